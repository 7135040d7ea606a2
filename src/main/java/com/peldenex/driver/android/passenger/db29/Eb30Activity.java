/*
 * Shows a static screen whose only work is inflating one layout resource during creation.
 */
package com.peldenex.driver.android.passenger.db29;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class Eb30Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base setup must run before the view is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_db29_activity_eb30);
    }

}

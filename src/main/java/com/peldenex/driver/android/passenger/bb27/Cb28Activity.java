/*
 * Shows a static screen: the layout resource is inflated once when the activity is created, and
 * nothing else runs.
 */
package com.peldenex.driver.android.passenger.bb27;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class Cb28Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base setup must come before setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_bb27_activity_cb28);
    }

}

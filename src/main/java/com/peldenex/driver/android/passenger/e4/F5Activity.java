/*
 * Shows a fixed screen whose only behavior is inflating one layout resource at creation time.
 */
package com.peldenex.driver.android.passenger.e4;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class F5Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base setup has to run before setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_e4_activity_f5);
    }

}

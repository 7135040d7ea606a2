/*
 * Shows a fixed screen: the layout resource is inflated once at creation, and the class does
 * nothing more.
 */
package com.peldenex.driver.android.passenger.f5;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class F5Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires this base call on every onCreate override.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_f5_activity_f5);
    }

}

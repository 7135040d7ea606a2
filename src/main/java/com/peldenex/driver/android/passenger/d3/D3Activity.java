/*
 * Shows a static screen: creation inflates this package's layout resource and nothing more.
 */
package com.peldenex.driver.android.passenger.d3;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class D3Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android throws if this superclass call is left out.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_d3_activity_d3);
    }

}

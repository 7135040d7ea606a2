/*
 * Shows a static screen: creation inflates this package's layout resource and nothing else
 * happens.
 */
package com.peldenex.driver.android.passenger.e4;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class E4Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android throws if this base call is skipped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_e4_activity_e4);
    }

}

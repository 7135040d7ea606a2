/*
 * Shows a static screen: creation inflates this package's own layout and nothing else happens.
 */
package com.peldenex.driver.android.passenger.c2;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class C2Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate is required here, or Android throws.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_c2_activity_c2);
    }

}

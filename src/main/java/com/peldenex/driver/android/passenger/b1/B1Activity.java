/*
 * Shows a static screen: on creation it inflates its one layout resource and adds no other
 * behavior.
 */
package com.peldenex.driver.android.passenger.b1;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class B1Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android throws if an Activity skips super.onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_b1_activity_b1);
    }

}

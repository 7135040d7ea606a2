/*
 * Displays one fixed layout resource as its content when the activity is created, adding no
 * fields, state or input handlers.
 */
package com.peldenex.driver.android.passenger.q16;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class R17Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_q16_activity_r17);
    }
}

/*
 * Displays one fixed layout resource as its content when the activity is created, adding no
 * fields, state or input handlers.
 */
package com.peldenex.driver.android.passenger.s18;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class T19Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_s18_activity_t19);
    }
}

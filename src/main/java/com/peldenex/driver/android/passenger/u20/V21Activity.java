/*
 * Displays one fixed layout resource as its content when the activity is created, adding no
 * fields, state or input handlers.
 */
package com.peldenex.driver.android.passenger.u20;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class V21Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_u20_activity_v21);
    }
}

/*
 * Shows a fixed screen by inflating one layout in onCreate, with no other callbacks or fields.
 */
package com.peldenex.driver.android.passenger.cb28;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class Eb30Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Skipping super.onCreate makes Android throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_cb28_activity_eb30);
    }

}

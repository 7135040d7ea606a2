/*
 * Shows a static screen by inflating a single layout when the activity is created, with no further
 * logic.
 */
package com.peldenex.driver.android.passenger.c2;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class E4Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Omitting this base call makes Android throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_c2_activity_e4);
    }

}

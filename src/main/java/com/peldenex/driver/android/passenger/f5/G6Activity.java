/*
 * Shows a static screen whose only work is inflating one layout when the activity is created.
 */
package com.peldenex.driver.android.passenger.f5;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class G6Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Skipping the superclass onCreate makes Android throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_f5_activity_g6);
    }

}

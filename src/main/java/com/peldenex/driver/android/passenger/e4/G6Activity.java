/*
 * Shows a static screen by inflating a single layout in onCreate, with no state or other logic.
 */
package com.peldenex.driver.android.passenger.e4;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class G6Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate is required, or Android throws.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_e4_activity_g6);
    }

}

/*
 * Shows a static screen by inflating one layout resource at creation, with no state or extra
 * logic.
 */
package com.peldenex.driver.android.passenger.d3;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class F5Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate is required, or Android throws.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_d3_activity_f5);
    }

}

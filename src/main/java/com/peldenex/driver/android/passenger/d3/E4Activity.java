/*
 * Shows a fixed screen whose only behavior is inflating a single layout when created.
 */
package com.peldenex.driver.android.passenger.d3;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class E4Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Base Activity setup has to precede setting the content view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_d3_activity_e4);
    }

}

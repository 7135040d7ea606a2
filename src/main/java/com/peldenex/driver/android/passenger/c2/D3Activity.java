/*
 * Shows a fixed screen whose only behavior is inflating one layout resource at creation.
 */
package com.peldenex.driver.android.passenger.c2;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class D3Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base Activity setup has to run before the view is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_c2_activity_d3);
    }

}

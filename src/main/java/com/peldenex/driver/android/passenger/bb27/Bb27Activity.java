/*
 * Shows a fixed screen whose only work is inflating its layout resource during creation.
 */
package com.peldenex.driver.android.passenger.bb27;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class Bb27Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires this base call on every onCreate override.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_bb27_activity_bb27);
    }

}

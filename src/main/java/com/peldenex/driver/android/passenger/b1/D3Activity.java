/*
 * Shows a static screen: creation inflates one layout and the activity does nothing more.
 */
package com.peldenex.driver.android.passenger.b1;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class D3Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Skipping super.onCreate makes Android throw at startup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_b1_activity_d3);
    }

}

/*
 * Shows a fixed screen by inflating a single layout when created, with no fields or other
 * callbacks.
 */
package com.peldenex.driver.android.passenger.db29;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class Fb31Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Leaving out super.onCreate makes Android throw.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_db29_activity_fb31);
    }

}

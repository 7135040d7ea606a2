/*
 * Shows a static screen whose only work is inflating its layout at creation time.
 */
package com.peldenex.driver.android.passenger.cb28;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class Db29Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base setup must run before setContentView is called.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_cb28_activity_db29);
    }

}

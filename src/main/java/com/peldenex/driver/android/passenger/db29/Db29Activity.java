/*
 * Shows a fixed screen: onCreate inflates its layout, and the class does nothing else.
 */
package com.peldenex.driver.android.passenger.db29;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class Db29Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires this base call in every onCreate override.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_db29_activity_db29);
    }

}

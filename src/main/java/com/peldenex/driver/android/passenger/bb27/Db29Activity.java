/*
 * Shows a fixed screen by inflating one layout in onCreate, with no state or other callbacks.
 */
package com.peldenex.driver.android.passenger.bb27;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class Db29Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android throws if the superclass onCreate is not called.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_bb27_activity_db29);
    }

}

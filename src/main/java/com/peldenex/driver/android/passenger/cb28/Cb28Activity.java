/*
 * Shows a fixed screen: onCreate inflates one layout resource, and the class holds no state.
 */
package com.peldenex.driver.android.passenger.cb28;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class Cb28Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate on every override of onCreate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_cb28_activity_cb28);
    }

}

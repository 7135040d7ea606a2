/*
 * Shows a fixed screen by inflating a single layout resource when the activity is created, with no
 * other logic.
 */
package com.peldenex.driver.android.passenger.b1;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class C2Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class setup must run before the content view is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_b1_activity_c2);
    }

}

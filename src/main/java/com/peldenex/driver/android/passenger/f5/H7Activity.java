/*
 * Shows a fixed screen by inflating a single layout resource at creation, with no fields or extra
 * callbacks.
 */
package com.peldenex.driver.android.passenger.f5;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

public class H7Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base Activity setup must run before the content view is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_peldenex_driver_android_passenger_f5_activity_h7);
    }

}

package com.autonavi.business.activity;

import android.app.Activity;
import android.os.Bundle;

import com.peldenex.driver.android.passenger.R;

/**
 * The launcher: the app's main screen, a container that the script pages are shown in.
 */
public class NewMapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_map);
    }
}

package com.autonavi.common.utils;

import android.util.Log;

/**
 * The app's log calls.
 */
public class Logs {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.jni.ajx3.log;

import android.util.Log;

/** The engine's log. */
public class LogManager {

    public static void jsErrorLog(String message) {
        Log.e("ajx", message);
    }
}

/*
 * Debug hooks for the script runtime that have no effect here: the instance and action methods
 * return without doing anything, and the queries report debugging and performance tracing as off.
 */
package com.autonavi.minimap.ajx3;

import android.app.Activity;
import android.net.Uri;

public class AjxDebugUtils {
    public static final String FILE_ERROR_LOG_NAME = "z_JsErrorLog";

    public AjxDebugUtils(Activity mActivity) {
    }

    public static boolean isAjx3DebugOpen() {
        return false;
    }

    public void bindAjx3DebugService() {
    }

    public void unBindAjx3DebugService() {
    }

    public static void handleQrCode(String code) {
    }

    public static void debug(boolean b) {
    }

    /**
     * The only query that returns true, and it does so whatever the runtime state.
     */
    public static boolean getLastReadSourceFromAjx() {
        return true;
    }

    public static void showErrorMsg(String errorType, String message) {
    }

    public boolean handleAjxDebugScheme(Uri uri) {
        return false;
    }

    public static boolean isPerformanceOpen() {
        return false;
    }
}

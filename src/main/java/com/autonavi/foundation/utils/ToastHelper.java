package com.autonavi.foundation.utils;

import android.widget.Toast;

import com.autonavi.amap.app.AMapAppGlobal;

/** Short notices at the bottom of the screen. */
public class ToastHelper {

    public static void showToast(String message) {
        Toast.makeText(AMapAppGlobal.getApplication(), message, Toast.LENGTH_SHORT).show();
    }
}

package com.autonavi.services.account.util;

import android.content.Context;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

/**
 * Process-wide singleton holding only the application context, so keeping it does not hold an
 * activity alive.
 */
public class RPSDKManager {

    private Context mContext;
    private static RPSDKManager mInstance;

    /**
     * Not synchronized; concurrent first calls can each build an instance, and the last assigned
     * one wins.
     */
    public static RPSDKManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RPSDKManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private RPSDKManager(Context context) {
        mContext = context;
    }

    /**
     * The face methods here have empty bodies and never invoke the callback.
     */
    public void initialize(Context context) {
    }

    public void faceAuthenticate(String params, JsFunctionCallback callback) {
    }

    public void verify(String params, JsFunctionCallback callback) {
    }

    private void verifyInner(String params, JsFunctionCallback callback) {
    }
}

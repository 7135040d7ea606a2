/*
 * Wraps a face verification library behind a single, lazily created instance. Both public verify
 * methods hand the parameter string to the library, and the library's listener passes the result
 * code and message on to the script callback.
 */
package com.autonavi.services.account.util;

import android.content.Context;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.realperson.sdk.FaceVerifier;

public class RPSDKManager {

    private Context mContext;
    private static RPSDKManager mInstance;

    public static RPSDKManager getInstance(Context context) {
        if (mInstance == null) {
            // The application context is stored instead of the caller's, so the long-lived
            // instance holds no reference to an activity.
            mInstance = new RPSDKManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private RPSDKManager(Context context) {
        mContext = context;
    }

    /**
     * The face methods run through the verification service; the callback gets its result code and
     * message.
     */
    public void initialize(Context context) {
        FaceVerifier.init(context);
    }

    public void faceAuthenticate(String params, JsFunctionCallback callback) {
        verifyInner(params, callback);
    }

    public void verify(String params, JsFunctionCallback callback) {
        verifyInner(params, callback);
    }

    private void verifyInner(String params, final JsFunctionCallback callback) {
        FaceVerifier.verify(params, new FaceVerifier.Listener() {
            @Override
            public void onFinish(int result, String message) {
                // The callback is invoked from the library's listener, so the result arrives
                // whenever the library finishes, not before verifyInner returns.
                callback.callback(result, message);
            }
        });
    }
}

/* Stand-in for the real-person face verification service (a sign-in kind of service that can't be had
   here): it has no camera and can't see a face, so every verification it runs answers not verified. */
package com.realperson.sdk;

import android.content.Context;

public class FaceVerifier {

    /** The face was not verified. */
    public static final int RESULT_NOT_VERIFIED = 2;
    /** No verification ran: the service is not set up, or the request has no verify token. */
    public static final int RESULT_ERROR = -1;

    /** Gets the outcome of one verification. */
    public interface Listener {
        void onFinish(int result, String message);
    }

    private static volatile Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** Runs a verification for the verify token the app's server issued. */
    public static void verify(String verifyToken, Listener listener) {
        if (sContext == null) {
            listener.onFinish(RESULT_ERROR, "not initialized");
            return;
        }
        if (verifyToken == null || verifyToken.isEmpty()) {
            listener.onFinish(RESULT_ERROR, "no verify token");
            return;
        }
        listener.onFinish(RESULT_NOT_VERIFIED, "face not verified");
    }
}

/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3.sdk;

import android.content.Context;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;

/**
 * The engine's start: it keeps the app's delegate, tells it when the engine is up and then opens
 * the one script service context, which the service script runs in.
 */
public class AjxDelegate {

    private static final AjxDelegate INSTANCE = new AjxDelegate();

    private Context mContext;
    private IAjxDelegateListener mListener;
    private IAjxContext mServiceContext;

    public static AjxDelegate getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AjxFileInfo fileInfo, IAjxDelegateListener listener) {
        mContext = context;
        mListener = listener;
        listener.onEngineInitialized(0);
        mServiceContext = Ajx.getInstance().createServiceContext("path://service.js");
    }

    public Context getContext() {
        return mContext;
    }

    public IAjxDelegateListener getListener() {
        return mListener;
    }

    public IAjxContext getServiceContext() {
        return mServiceContext;
    }
}

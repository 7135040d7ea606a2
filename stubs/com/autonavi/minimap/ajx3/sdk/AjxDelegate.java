/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3.sdk;

import android.content.Context;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;

/** The engine's start: it keeps the app's delegate and tells it when the engine is up. */
public class AjxDelegate {

    private static final AjxDelegate INSTANCE = new AjxDelegate();

    private Context mContext;
    private IAjxDelegateListener mListener;

    public static AjxDelegate getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AjxFileInfo fileInfo, IAjxDelegateListener listener) {
        mContext = context;
        mListener = listener;
        listener.onEngineInitialized(0);
    }

    public Context getContext() {
        return mContext;
    }

    public IAjxDelegateListener getListener() {
        return mListener;
    }
}

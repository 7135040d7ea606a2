/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3.context;

import android.content.Context;

/** A script context the engine opens: its script and the Android context it runs in. */
public abstract class AjxContext implements IAjxContext {

    private final Context mContext;
    private final String mJsPath;
    private String mRuntimeException;

    protected AjxContext(Context context, String jsPath) {
        mContext = context;
        mJsPath = jsPath;
    }

    @Override
    public Context getNativeContext() {
        return mContext;
    }

    @Override
    public String getJsPath() {
        return mJsPath;
    }

    @Override
    public void setRuntimeException(String info) {
        mRuntimeException = info;
    }

    public String getRuntimeException() {
        return mRuntimeException;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + mJsPath + ")";
    }
}

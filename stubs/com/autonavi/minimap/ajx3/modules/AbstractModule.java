/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3.modules;

import android.content.Context;

import com.autonavi.minimap.ajx3.context.IAjxContext;

/** Base of every script module: made by the engine for one context. */
public abstract class AbstractModule {

    private final IAjxContext mContext;

    public AbstractModule(IAjxContext context) {
        mContext = context;
    }

    public IAjxContext getContext() {
        return mContext;
    }

    public Context getNativeContext() {
        return mContext.getNativeContext();
    }

    /** Called by the engine when the module's context goes away. */
    public void onModuleDestroy() {
    }
}

/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3.context;

import android.content.Context;

/** A script context: the page or service a module belongs to. */
public interface IAjxContext {

    Context getNativeContext();

    String getJsPath();

    void setRuntimeException(String info);
}

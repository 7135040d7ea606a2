package com.autonavi.common;

/** An answer that comes later: the result, or the error that stopped it. */
public interface Callback<T> {

    void callback(T result);

    void error(Throwable throwable, boolean isCallbackError);
}

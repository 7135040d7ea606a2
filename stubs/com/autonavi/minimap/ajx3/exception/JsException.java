/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3.exception;

/** An error answered to a script callback: a code and a message. */
public class JsException extends RuntimeException {

    private final int mCode;

    public JsException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "JsException(" + mCode + ", " + getMessage() + ")";
    }
}

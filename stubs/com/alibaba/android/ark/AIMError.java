/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

/** Why a call failed: a code and a reason. */
public class AIMError {

    public static final int INVALID_PARAM = 400;
    public static final int NO_PERMISSION = 403;
    public static final int NOT_FOUND = 404;

    public final int code;
    public final String reason;

    public AIMError(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }
}

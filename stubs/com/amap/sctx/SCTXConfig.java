/* Stand-in for the route-sharing SDK (its route engine and server can't be had here). */
package com.amap.sctx;

/** Service-wide settings. */
public class SCTXConfig {

    private static boolean sKeepAliveEnable;

    /** Whether the service keeps a long connection open. */
    public static void setKeepAliveEnable(boolean enable) {
        sKeepAliveEnable = enable;
    }
}

package com.autonavi.foundation.utils;

/**
 * App-wide switches. sctxLongLinkEnable keeps the route-sharing service's long connection; the cloud
 * config's "SCTX" switch turns it on (0 or missing is off).
 */
public class ApplicationUtil {

    public static boolean sctxLongLinkEnable = false;
}

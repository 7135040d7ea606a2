/*
 * Holds the app's custom Android permission names as string constants, grouped in the nested
 * permission class so that code refers to a field instead of repeating the full name.
 */
package com.autonavi.minimap;

public final class Manifest {
    /**
     * Each field is a compile-time constant, so code that uses it gets the string value copied in
     * when compiled.
     */
    public static final class permission {
        public static final String ACCESS_DATA = "com.peldenex.driver.android.passenger.protected_provider.ACCESS_DATA";
        public static final String ACCESS_DATA_SERVICE = "com.peldenex.driver.android.passenger.permission.ACCESS_DATA_SERVICE";
        public static final String C2D_MESSAGE = "com.peldenex.driver.android.passenger.permission.C2D_MESSAGE";
        public static final String INNER_BROADCAST = "com.peldenex.driver.android.passenger.permission.INNER_BROADCAST";
        public static final String MIPUSH_RECEIVE = "com.peldenex.driver.android.passenger.permission.MIPUSH_RECEIVE";
        public static final String RECV_MESSAGE = "com.peldenex.driver.android.passenger.permission.RECV_MESSAGE";
    }
}

package com.autonavi.foundation.utils;

/**
 * Whether the app runs as an SDK build; MapApplication sets it with each config read.
 */
public class LocalRes {

    public static boolean isSDK = false;
}

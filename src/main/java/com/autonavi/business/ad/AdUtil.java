package com.autonavi.business.ad;

/** Whether the open screen (the splash ad) is showing; the splash managers set it while they show. */
public class AdUtil {

    public static boolean isShowSplash = false;
}

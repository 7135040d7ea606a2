package com.autonavi.business.ajx3.upgrade;

import org.json.JSONObject;

import unnamed.SdkLogger;

/** Action events (a page, the action on it and its data) for the online action log. */
public class Ajx3ActionLogUtil {

    public static void actionEventOnline(String pageId, String actionId, JSONObject data) {
        SdkLogger.log("action", pageId + "/" + actionId, data);
    }
}

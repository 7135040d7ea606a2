/* Stand-in for the app's config and report server (a server that can't be had here): it keeps the
   cloud config in memory, pushes changes to the subscriber, and keeps the reports posted to it. */
package com.autonavi.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {

    /** Told of each config value the server changes. */
    public interface ConfigSubscriber {
        void onConfigChanged(String key, String value);
    }

    private static final Map<String, String> CONFIG = new HashMap<>();
    private static final List<JSONObject> REPORTS = new ArrayList<>();
    private static ConfigSubscriber sSubscriber;

    public static synchronized String getConfig(String key) {
        return CONFIG.get(key);
    }

    public static synchronized void subscribe(ConfigSubscriber subscriber) {
        sSubscriber = subscriber;
    }

    /** Changes a config value on the server, which pushes it to the subscriber. */
    public static void setConfig(String key, String value) {
        ConfigSubscriber subscriber;
        synchronized (AppServer.class) {
            CONFIG.put(key, value);
            subscriber = sSubscriber;
        }
        if (subscriber != null) {
            subscriber.onConfigChanged(key, value);
        }
    }

    /** Receives a report; answers 200 once kept, 400 for a report without a type or body. */
    public static synchronized int post(String type, String name, JSONObject body) {
        if (type == null || body == null) {
            return 400;
        }
        try {
            REPORTS.add(new JSONObject().put("type", type).put("name", name).put("body", body));
        } catch (org.json.JSONException e) {
            return 400;
        }
        return 200;
    }

    public static synchronized List<JSONObject> getReports() {
        return new ArrayList<>(REPORTS);
    }
}

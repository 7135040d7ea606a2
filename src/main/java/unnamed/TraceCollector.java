/*
 * Lazily creates one shared TraceCollector and forwards each report to a static TraceClient, which
 * is created and initialised with an app id and collection endpoint when the class loads.
 */
package unnamed;

import android.content.Context;

import java.util.Properties;

public class TraceCollector {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    public static volatile TraceCollector instance;

    public static TraceClient client;

    static {
        client = new TraceClient();
        client.init("YOUR_APP_ID", "https://tracev6.webank.com/rcrm-codcs/mob-data-collect");
    }

    public static TraceCollector getInstance() {
        if (instance == null) {
            synchronized (TraceCollector.class) {
                if (instance == null) {
                    instance = new TraceCollector();
                }
            }
        }

        return instance;
    }

    public void report(Context context, String appKey, String event, Properties properties) {
        client.track(context, appKey, event, properties);
    }
}

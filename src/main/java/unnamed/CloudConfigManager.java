package unnamed;

import com.autonavi.server.AppServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the live cloud config values by key, as the config server serves and pushes them, and tells
 * the listeners of each key when its value changes.
 */
public class CloudConfigManager implements AppServer.ConfigSubscriber {

    /** The status listeners get with a changed value. */
    public static final int STATUS_CHANGED = 1;

    private static final CloudConfigManager INSTANCE = new CloudConfigManager();

    private final Map<String, String> mValues = new HashMap<>();
    private final Map<String, List<CloudConfigListener>> mListeners = new HashMap<>();

    private CloudConfigManager() {
        AppServer.subscribe(this);
    }

    public static CloudConfigManager getInstance() {
        return INSTANCE;
    }

    /** The live value, or null when the server has none. */
    public synchronized String getConfig(String key) {
        String value = mValues.get(key);
        if (value == null) {
            value = AppServer.getConfig(key);
            if (value != null) {
                mValues.put(key, value);
            }
        }
        return value;
    }

    public synchronized void addListener(String key, CloudConfigListener listener) {
        List<CloudConfigListener> listeners = mListeners.get(key);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mListeners.put(key, listeners);
        }
        listeners.add(listener);
    }

    @Override
    public void onConfigChanged(String key, String value) {
        List<CloudConfigListener> listeners;
        synchronized (this) {
            mValues.put(key, value);
            listeners = mListeners.containsKey(key) ? new ArrayList<>(mListeners.get(key)) : new ArrayList<CloudConfigListener>();
        }
        for (CloudConfigListener listener : listeners) {
            listener.onConfigChanged(STATUS_CHANGED, value);
        }
    }
}

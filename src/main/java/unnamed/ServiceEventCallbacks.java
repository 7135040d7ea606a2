/*
 * Keeps the script callbacks registered for each biz type and fans every service event out to all
 * of them. The concurrent map and copy-on-write lists let add and remove run while dispatch is
 * iterating. dispatch ignores the biz type: each event reaches every registered callback of every
 * type.
 */
package unnamed;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The scripts' service event callbacks, by biz type; dispatch(event, data) calls every one.
 */
public class ServiceEventCallbacks {

    private static final ServiceEventCallbacks INSTANCE = new ServiceEventCallbacks();
    private final Map<String, List<JsFunctionCallback>> callbacksByBizType = new ConcurrentHashMap<>();

    public static ServiceEventCallbacks getInstance() {
        return INSTANCE;
    }

    /**
     * Duplicates are not filtered here: adding the same callback twice makes dispatch call it
     * twice, and one remove takes out only one of the two.
     */
    public void add(String bizType, JsFunctionCallback callback) {
        List<JsFunctionCallback> callbacks = callbacksByBizType.get(bizType);
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
            callbacksByBizType.put(bizType, callbacks);
        }
        callbacks.add(callback);
    }

    public void remove(String bizType, JsFunctionCallback callback) {
        List<JsFunctionCallback> callbacks = callbacksByBizType.get(bizType);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    public void dispatch(String event, String data) {
        for (List<JsFunctionCallback> callbacks : callbacksByBizType.values()) {
            for (JsFunctionCallback callback : callbacks) {
                callback.callback(event, data);
            }
        }
    }
}

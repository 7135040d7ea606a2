package unnamed;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The scripts' service event callbacks, by biz type; a(event, data) calls every one.
 */
public class bl {

    private static final bl INSTANCE = new bl();
    private final Map<String, List<JsFunctionCallback>> b = new ConcurrentHashMap<>();

    public static bl a() {
        return INSTANCE;
    }

    public void a(String bizType, JsFunctionCallback callback) {
        List<JsFunctionCallback> callbacks = b.get(bizType);
        if (callbacks == null) {
            callbacks = new CopyOnWriteArrayList<>();
            b.put(bizType, callbacks);
        }
        callbacks.add(callback);
    }

    public void b(String bizType, JsFunctionCallback callback) {
        List<JsFunctionCallback> callbacks = b.get(bizType);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    public void a(String event, String data) {
        for (List<JsFunctionCallback> callbacks : b.values()) {
            for (JsFunctionCallback callback : callbacks) {
                callback.callback(event, data);
            }
        }
    }
}

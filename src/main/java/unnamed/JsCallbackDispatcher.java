/*
 * Process-wide registry of JavaScript function callbacks, kept in two lists that are filled and
 * emptied separately, each broadcasting the same JSON string on its own dispatch call. It also
 * stores a navigation controller, a map view holder and route overlay options so other code can
 * fetch them from the shared instance; these stay null until their setters run.
 */
package unnamed;

import com.amap.sctx.RouteOverlayOptions;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.ArrayList;
import java.util.List;

public class JsCallbackDispatcher {
    /**
     * Created lazily with double-checked locking; volatile makes the constructed object visible to
     * threads that skip the lock.
     */
    public static volatile JsCallbackDispatcher instance;
    public List<JsFunctionCallback> callbacks;
    public List<JsFunctionCallback> pendingCallbacks;
    public MapViewHolder overlayListener;
    public DriveNaviController layer;
    public RouteOverlayOptions overlayOptions;

    public JsCallbackDispatcher() {
        callbacks = new ArrayList<JsFunctionCallback>();
        pendingCallbacks = new ArrayList<JsFunctionCallback>();
    }

    public static JsCallbackDispatcher getInstance() {
        if (instance == null) {
            synchronized (JsCallbackDispatcher.class) {
                if (instance == null) {
                    instance = new JsCallbackDispatcher();
                }
            }
        }
        return instance;
    }

    public DriveNaviController getLayer() {
        return layer;
    }
    public MapViewHolder getOverlayListener() {
        return overlayListener;
    }
    public RouteOverlayOptions getOverlayOptions() {
        return overlayOptions;
    }

    /**
     * Null is never stored, but duplicates are, so a callback added twice is called twice per
     * dispatch, and one remove call drops only its first occurrence.
     */
    public void addCallback(JsFunctionCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(JsFunctionCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    public void addPendingCallback(JsFunctionCallback callback) {
        if (callback != null) {
            pendingCallbacks.add(callback);
        }
    }

    public void removePendingCallback(JsFunctionCallback callback) {
        if (callback != null) {
            pendingCallbacks.remove(callback);
        }
    }

    public void dispatchCallbacks(String jsonValue) {
        if (callbacks.size() == 0) {
            return;
        }
        // One try wraps the whole loop, so an exception from any callback stops delivery to the
        // callbacks after it; a callback that adds to or removes from this list during dispatch
        // ends the loop the same way.
        try {
            for (JsFunctionCallback callback : callbacks) {
                if (callback != null) {
                    callback.callback(jsonValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same delivery rules as dispatchCallbacks, applied to the pending list only.
     */
    public void dispatchPendingCallbacks(String jsonValue) {
        if (pendingCallbacks.size() == 0) {
            return;
        }
        try {
            for (JsFunctionCallback callback : pendingCallbacks) {
                if (callback != null) {
                    callback.callback(jsonValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOverlayListener(MapViewHolder listener) {
        this.overlayListener = listener;
    }

    public void setLayer(DriveNaviController layer) {
        this.layer = layer;
    }

    public void setOverlayOptions(RouteOverlayOptions options) {
        this.overlayOptions = options;
    }
}

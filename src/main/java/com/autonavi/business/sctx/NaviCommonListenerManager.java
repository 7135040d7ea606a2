/*
 * A process-wide list of script callbacks; invokeAjxCallback passes each one the event name. The
 * copy-on-write list iterates over a snapshot, so a callback may add or remove listeners during a
 * broadcast without breaking the loop.
 */
package com.autonavi.business.sctx;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The scripts' common navigation listeners; each is told the name of every navigation event. */
public class NaviCommonListenerManager {

    private static final NaviCommonListenerManager INSTANCE = new NaviCommonListenerManager();

    private final List<JsFunctionCallback> mListeners = new CopyOnWriteArrayList<>();

    public static NaviCommonListenerManager getInstance() {
        return INSTANCE;
    }

    public void addCommonListener(JsFunctionCallback listener) {
        // Nulls are skipped, but duplicates are kept: a callback added twice is called twice, and
        // each remove drops one copy.
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeCommonListener(JsFunctionCallback listener) {
        mListeners.remove(listener);
    }

    public void invokeAjxCallback(String event) {
        for (JsFunctionCallback listener : mListeners) {
            listener.callback(event);
        }
    }
}

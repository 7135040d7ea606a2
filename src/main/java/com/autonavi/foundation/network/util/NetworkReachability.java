/*
 * Classifies the active network as NONE, WIFI or MOBILE and tells listeners when that kind
 * changes. The first add registers a connectivity receiver on the application context and records
 * the current kind as the baseline. Each broadcast is compared with the last kind, and listeners
 * hear only real changes. The listener list and the last kind are shared static state, guarded by
 * the class lock.
 */
package com.autonavi.foundation.network.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The device's network: whether it is connected, and listeners told when its kind changes. */
public class NetworkReachability {

    public enum NetworkType {
        NONE, WIFI, MOBILE
    }

    public interface NetworkStateChangeListener {
        void networkStateChanged(NetworkType type);
    }

    private static final List<NetworkStateChangeListener> sListeners = new ArrayList<>();
    private static Context sWatched;
    private static NetworkType sLastType;

    public static boolean isConnected(Context context) {
        return getNetworkType(context) != NetworkType.NONE;
    }

    static NetworkType getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetworkType.NONE;
        }
        // Any connected type other than Wi-Fi counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }

    /** The first listener starts watching the application's network; each is told of every later change of kind. */
    public static synchronized void addNetworkChangeListener(Context context, NetworkStateChangeListener listener) {
        sListeners.add(listener);
        final Context app = context.getApplicationContext();
        // Contexts of one app share the application context, so later adds only join the list and
        // no second receiver is registered.
        if (sWatched == app) {
            return;
        }
        sWatched = app;
        // The baseline is the kind at registration, so the first broadcast notifies only if the
        // kind has changed since then.
        sLastType = getNetworkType(app);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkType type = getNetworkType(app);
                List<NetworkStateChangeListener> listeners;
                // The check and the copy happen under the lock, but listeners are called outside
                // it, so a listener may add or remove listeners during a notification.
                synchronized (NetworkReachability.class) {
                    // For example, going from WIFI to MOBILE notifies with MOBILE; a further
                    // broadcast while still on MOBILE returns here.
                    if (type == sLastType) {
                        return;
                    }
                    sLastType = type;
                    listeners = new ArrayList<>(sListeners);
                }
                for (NetworkStateChangeListener l : listeners) {
                    l.networkStateChanged(type);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized void removeNetworkChangeListener(NetworkStateChangeListener listener) {
        // Removal only stops notifications; the receiver stays registered even when the list is
        // empty.
        sListeners.remove(listener);
    }
}

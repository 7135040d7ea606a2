/*
 * Keeps one shared list of listeners of any type; each notify method walks the list and calls only
 * the entries that implement its matching interface, so one object can receive several notices by
 * implementing several interfaces. The list is copy-on-write, so a listener may add or remove
 * listeners while it is being notified; the running loop keeps seeing the list as it was when it
 * began.
 */
package com.autonavi.services.account.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered listeners of login and bind outcomes; a listener implements the notices it
 * waits for.
 */
public class AccountStateDispatcher {

    public interface LoginCompleteListener {
        void onLoginComplete(boolean success);
    }

    public interface LoginCancelListener {
        void onLoginCancel();
    }

    public interface MobileCancelListener {
        void onMobileCancel();
    }

    public interface BindCancelListener {
        void onBindCancel();
    }

    private static final AccountStateDispatcher INSTANCE = new AccountStateDispatcher();

    /**
     * Typed as Object so that any mix of the four interfaces fits; adding the same listener twice
     * makes it notified twice, and removeListener drops only one of those entries.
     */
    private final List<Object> mListeners = new CopyOnWriteArrayList<>();

    public static AccountStateDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(Object listener) {
        mListeners.add(listener);
    }

    public void removeListener(Object listener) {
        mListeners.remove(listener);
    }

    public void notifyLoginCompleteListeners(boolean success) {
        for (Object listener : mListeners) {
            if (listener instanceof LoginCompleteListener) {
                ((LoginCompleteListener) listener).onLoginComplete(success);
            }
        }
    }

    public void notifyLoginCancelListeners() {
        for (Object listener : mListeners) {
            if (listener instanceof LoginCancelListener) {
                ((LoginCancelListener) listener).onLoginCancel();
            }
        }
    }

    public void notifyMobileCancelListeners() {
        for (Object listener : mListeners) {
            if (listener instanceof MobileCancelListener) {
                ((MobileCancelListener) listener).onMobileCancel();
            }
        }
    }

    public void notifyBindCancelListeners() {
        for (Object listener : mListeners) {
            if (listener instanceof BindCancelListener) {
                ((BindCancelListener) listener).onBindCancel();
            }
        }
    }
}

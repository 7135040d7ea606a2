package com.autonavi.business.wing;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's bundle services by the interface they serve; the application registers them at start.
 */
public class BundleServiceManager {

    private static final BundleServiceManager INSTANCE = new BundleServiceManager();

    private final Map<Class<?>, Object> mServices = new HashMap<>();

    public static BundleServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void registerBundleService(Class<T> type, T service) {
        mServices.put(type, service);
    }

    /** The service registered for the interface, or null. */
    public synchronized <T> T getBundleService(Class<T> type) {
        return type.cast(mServices.get(type));
    }
}

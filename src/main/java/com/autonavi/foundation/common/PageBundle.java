/*
 * A string-keyed map of page arguments; putString and putObject share one map, so putting a key
 * again replaces its value of any type.
 */
package com.autonavi.foundation.common;

import java.util.HashMap;

/**
 * The arguments a page is started with.
 */
public class PageBundle {

    private final HashMap<String, Object> mValues = new HashMap<>();

    public void putObject(String key, Object value) {
        mValues.put(key, value);
    }

    public Object getObject(String key) {
        return mValues.get(key);
    }

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public String getString(String key) {
        Object value = mValues.get(key);
        // A missing key or a non-String value reads as null; for example, after putObject(key, 5),
        // getString(key) gives null.
        return value instanceof String ? (String) value : null;
    }
}

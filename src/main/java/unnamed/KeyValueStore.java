/*
 * Wraps one named shared-preferences file of the application. Reads return the stored value or the
 * given default. Each write, remove or clear is its own edit, applied in the background.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.amap.app.AMapAppGlobal;

import java.util.Map;

/**
 * A named key-value store kept in the app's shared preferences.
 */
public class KeyValueStore {

    /** The app's named stores. */
    public enum PrefsSource {
        save_property_data,
        save_map_data,
        naviRoutePaths,
        save_mult_cp
    }

    private final SharedPreferences mPrefs;

    public KeyValueStore(PrefsSource source) {
        // The enum constant's name is the file name, so renaming a constant switches to another
        // file.
        this(source.name());
    }

    public KeyValueStore(String name) {
        // Opens the file through AMapAppGlobal's application, which must be available by the time
        // a store is made.
        mPrefs = AMapAppGlobal.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        // A key stored with another type makes SharedPreferences throw ClassCastException.
        return mPrefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPrefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply returns at once: readers in this process see the value straight away, and the disk
        // write follows later.
        mPrefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }

    public Map<String, ?> getAll() {
        // The returned map must not be modified.
        return mPrefs.getAll();
    }

    /** Writes the store to disk now, after the writes made so far. */
    public void finish() {
        // Commits an empty edit, which blocks the calling thread; the success flag commit returns
        // is dropped.
        mPrefs.edit().commit();
    }

    public void clear() {
        // Removes every key of this file only; other named stores keep theirs.
        mPrefs.edit().clear().apply();
    }
}

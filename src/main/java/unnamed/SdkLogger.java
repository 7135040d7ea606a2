package unnamed;

import android.util.Log;

/**
 * The app's event log: free lines, per-page records and typed events, written to the system log.
 */
public class SdkLogger {

    private static final String TAG = "SdkLogger";
    private static final SdkLogger INSTANCE = new SdkLogger();

    public static SdkLogger getInstance() {
        return INSTANCE;
    }

    public static SdkLogger getLogger() {
        return INSTANCE;
    }

    /** One line, with an optional detail. */
    public void log(String message, Object detail) {
        Log.i(TAG, detail == null ? message : message + " " + detail);
    }

    /** A page's performance record. */
    public void record(String data, String pageName) {
        Log.i(TAG, "record " + pageName + " " + data);
    }

    /** A typed event: its source, its name and its data. */
    public static void log(String source, String name, Object data) {
        Log.i(TAG, source + "/" + name + " " + data);
    }
}

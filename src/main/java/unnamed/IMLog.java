package unnamed;

import android.util.Log;

/**
 * The IM log: info information, warn warnings, error errors.
 */
public class IMLog {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}

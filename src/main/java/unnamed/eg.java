package unnamed;

import android.util.Log;

/**
 * The IM log: b information, c warnings, d errors.
 */
public class eg {

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.e(tag, msg);
    }
}

package unnamed;

import android.util.Log;

/**
 * Trace lines of the engine's start and page opens.
 */
public class AjxTrace {

    public static void log(String message) {
        Log.d("AjxTrace", message);
    }
}

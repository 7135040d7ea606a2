package unnamed;

import com.autonavi.server.AppServer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends engine errors and other reports to the app's report server.
 */
public class AjxErrorReporter {

    public static void reportOpenFailed(int errorCode) {
        try {
            post("ajx_error", "open_failed", new JSONObject().put("errorCode", errorCode), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void reportReadFailed(String filename, String errorMsg) {
        try {
            post("ajx_error", "read_failed", new JSONObject().put("filename", filename).put("message", errorMsg), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Posts a report; the listener, when given, gets the server's status. */
    public static void post(String type, String name, JSONObject body, NetCallbacks.ResponseListener listener) {
        int status = AppServer.post(type, name, body);
        if (listener != null) {
            listener.onResponse(status, 0, type + "/" + name, "utf-8");
        }
    }
}

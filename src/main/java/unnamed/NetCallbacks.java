/*
 * Holds the callback interface through which a network request reports its outcome.
 */
package unnamed;

/**
 * Network request callbacks.
 */
public class NetCallbacks {

    public interface ResponseListener {
        void onResponse(int statusCode, int requestType, String msg, String encode);
    }
}

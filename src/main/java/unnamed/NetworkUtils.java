/*
 * Answers whether the device has a network connection by delegating to the platform's reachability
 * helper.
 */
package unnamed;

import android.content.Context;

import com.autonavi.foundation.network.util.NetworkReachability;

/**
 * Network state.
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        return NetworkReachability.isConnected(context);
    }
}

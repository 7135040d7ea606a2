/*
 * Supplies scan code with a camera manager and a handler, and receives decoded face images.
 */
package unnamed;

import android.os.Handler;

public interface ScanHandlerHost {
    void onFaceImageDecode(String dataURL, int duration);

    ScanCameraManager getCameraManager();

    Handler getScanHandler();
}

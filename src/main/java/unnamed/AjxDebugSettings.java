package unnamed;

import android.widget.Toast;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * Debug-build helpers: script errors are shown on screen.
 */
public class AjxDebugSettings {

    public static void showError(String title, String message) {
        Toast.makeText(AMapAppGlobal.getApplication(), title + "\n" + message, Toast.LENGTH_LONG).show();
    }
}

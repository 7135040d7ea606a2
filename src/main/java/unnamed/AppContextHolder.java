package unnamed;

import android.content.Context;

import com.autonavi.amap.app.AMapAppGlobal;

/** The application's context, for code that has none at hand. */
public class AppContextHolder {

    public static Context getContext() {
        return AMapAppGlobal.getApplication();
    }
}

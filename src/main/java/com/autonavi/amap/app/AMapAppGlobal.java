package com.autonavi.amap.app;

import android.app.Activity;
import android.app.Application;

/**
 * Where the code reads the running application and the activity on top; the application sets both.
 */
public class AMapAppGlobal {

    private static Application sApplication;
    private static Activity sTopActivity;

    public static Application getApplication() {
        return sApplication;
    }

    public static void setApplication(Application application) {
        sApplication = application;
    }

    public static Activity getTopActivity() {
        return sTopActivity;
    }

    public static void setTopActivity(Activity activity) {
        sTopActivity = activity;
    }
}

package com.autonavi.business.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.sdk.AjxDelegate;

import unnamed.AjxDelegateImpl;
import unnamed.PerformanceStats;

/**
 * The app's Application: keeps itself and the activity on top where the code reads them
 * (AMapAppGlobal), reads the config its subclass gives, opens the app's stores and hands the script
 * engine its delegate.
 */
public abstract class BaseMapApplication extends Application {

    public abstract boolean isSupportImmersive();

    public abstract ApplicationConfig getApplicationConfig();

    @Override
    public void onCreate() {
        super.onCreate();
        AMapAppGlobal.setApplication(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AMapAppGlobal.setTopActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AMapAppGlobal.setTopActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (AMapAppGlobal.getTopActivity() == activity) {
                    AMapAppGlobal.setTopActivity(null);
                }
            }
        });
        getApplicationConfig();
        PerformanceStats.getInstance().initPrefs();
        AjxDelegate.getInstance().init(this, new AjxFileInfo(), new AjxDelegateImpl());
    }
}

/*
 * Supplies the application's configuration by one of two paths. If the build reports itself as an
 * SDK, the config comes from getConfig. Otherwise a fresh ApplicationConfig is filled with fixed
 * literals. Each call also records the chosen mode in the shared static LocalRes.isSDK flag.
 */
package com.autonavi.business.application;

import com.autonavi.foundation.utils.LocalRes;

public class MapApplication extends BaseMapApplication {

    @Override
    public boolean isSupportImmersive() {
        return true;
    }

    /**
     * 是否为SDK版本
     */
    protected boolean isSdk() {
        // The base class is not the SDK variant. Overriding this to return true switches
        // getApplicationConfig to the getConfig path.
        return false;
    }

    /**
     * Consulted only when isSdk returns true. This base version returns null, so the SDK path
     * yields null unless it is overridden.
     */
    protected ApplicationConfig getConfig() {
        return null;
    }

    @Override
    public ApplicationConfig getApplicationConfig() {
        // The flag is set on both branches before returning, so readers of LocalRes.isSDK see the
        // mode of the latest call.
        if (isSdk()) {
            LocalRes.isSDK = true;
            return getConfig();
        } else {
            LocalRes.isSDK = false;
        }
        // A new instance is built on every call, so changes made to one returned config do not
        // carry over to the next.
        ApplicationConfig applicationConfig = new ApplicationConfig();
        applicationConfig.setEmAppKey("YOUR_EM_APP_KEY");
        //推送appKey和appSecret
        applicationConfig.setCloudPushAppKey("YOUR_CLOUD_PUSH_APP_KEY");
        applicationConfig.setCloudPushAppSecret("YOUR_CLOUD_PUSH_APP_SECRET");
        applicationConfig.setXiaomiPushId("1");
        applicationConfig.setXiaomiPushKey("11");
        applicationConfig.setOppoPushKey("YOUR_OPPO_PUSH_KEY");
        applicationConfig.setOppoPushSecret("YOUR_OPPO_PUSH_SECRET");
        //第三方平台  wxApi
        applicationConfig.setWechatAppId("YOUR_WECHAT_APP_ID");
        //第三方平台qqApi
        applicationConfig.setTencentAppId("YOUR_TENCENT_APP_ID");
        applicationConfig.setDingTalkAppId("YOUR_DINGTALK_APP_ID");
        applicationConfig.setAmapOpenSdkKey("YOUR_AMAP_OPEN_SDK_KEY");
        return applicationConfig;
    }

}

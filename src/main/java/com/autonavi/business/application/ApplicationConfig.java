/*
 * Holds the credentials and ids for third-party login, sharing and push services as plain mutable
 * strings, written through setters and read through getters that fill in defaults on demand. Most
 * getters replace a null field with an empty string and log an error. Each getter stores that
 * default in the field, so the error is logged at most once per field until a setter stores null
 * again. The emAppKey getter falls back to a fixed non-empty literal instead. The last getter
 * checks emptiness rather than null and logs nothing.
 */
package com.autonavi.business.application;

import android.text.TextUtils;

import com.autonavi.common.utils.Logs;

/**
 * 版本配置，依需求进行扩展
 */
public class ApplicationConfig {

    /**
     * Log tag for the missing-value errors reported by the getters.
     */
    private static final String TAG = "ApplicationConfig";

    private String dingTalkAppId;
    private String wechatAppId;
    private String tencentAppId;
    private String cloudPushAppKey;
    private String cloudPushAppSecret;
    private String xiaomiPushId;//小米push appid
    private String xiaomiPushKey;//小米push appkey
    private String oppoPushKey;//oppo push appkey
    private String oppoPushSecret;//oppo push appsecret
    private String emAppKey;
    private String amapOpenSdkKey;

    public String getDingTalkAppId() {
        // Only null counts as missing here, so an empty string stored through the setter is
        // returned as is without logging. Because the default is written back, the first read of a
        // null field logs and returns "", and a second read returns "" silently.
        if (dingTalkAppId == null) {
            Logs.e(TAG, "DingTalkAppId must not null!");
            dingTalkAppId = "";
        }
        return dingTalkAppId;
    }

    public void setDingTalkAppId(String dingTalkAppId) {
        this.dingTalkAppId = dingTalkAppId;
    }

    public String getWechatAppId() {
        if (wechatAppId == null) {
            Logs.e(TAG, "WechatAppId must not null!");
            wechatAppId = "";
        }
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getTencentAppId() {
        if (tencentAppId == null) {
            Logs.e(TAG, "TecentAppId must not null!");
            tencentAppId = "";
        }
        return tencentAppId;
    }

    public void setTencentAppId(String tencentAppId) {
        this.tencentAppId = tencentAppId;
    }


    public String getCloudPushAppKey() {
        if (cloudPushAppKey == null) {
            Logs.e(TAG, "CloudPushAppKey must not null!");
            cloudPushAppKey = "";
        }
        return cloudPushAppKey;
    }

    public void setCloudPushAppKey(String cloudPushAppKey) {
        this.cloudPushAppKey = cloudPushAppKey;
    }

    public String getCloudPushAppSecret() {
        if (cloudPushAppSecret == null) {
            Logs.e(TAG, "CloudPushAppSecret must not null!");
            cloudPushAppSecret = "";
        }
        return cloudPushAppSecret;
    }

    public void setCloudPushAppSecret(String cloudPushAppSecret) {
        this.cloudPushAppSecret = cloudPushAppSecret;
    }

    public String getXiaomiPushId() {
        if (xiaomiPushId == null) {
            Logs.e(TAG, "XiaomiPushId must not null!");
            xiaomiPushId = "";
        }
        return xiaomiPushId;
    }

    public void setXiaomiPushId(String xiaomiPushId) {
        this.xiaomiPushId = xiaomiPushId;
    }

    public String getXiaomiPushKey() {
        if (xiaomiPushKey == null) {
            Logs.e(TAG, "XiaomiPushKey must not null!");
            xiaomiPushKey = "";
        }
        return xiaomiPushKey;
    }

    public void setXiaomiPushKey(String xiaomiPushKey) {
        this.xiaomiPushKey = xiaomiPushKey;
    }


    public String getOppoPushKey() {
        if (oppoPushKey == null) {
            Logs.e(TAG, "OppoPushKey must not null!");
            oppoPushKey = "";
        }
        return oppoPushKey;
    }

    public void setOppoPushKey(String oppoPushKey) {
        this.oppoPushKey = oppoPushKey;
    }


    public String getOppoPushSecret() {
        if (oppoPushSecret == null) {
            Logs.e(TAG, "OppoPushSecret must not null!");
            oppoPushSecret = "";
        }
        return oppoPushSecret;
    }

    public void setOppoPushSecret(String oppoPushSecret) {
        this.oppoPushSecret = oppoPushSecret;
    }

    public String getEmAppKey() {
        if (emAppKey == null) {
            Logs.e(TAG, "EmAppKey must not null!");
            // Unlike the other null checks, this one falls back to a non-empty literal. Callers
            // therefore get an empty key from this getter only if one was set explicitly.
            emAppKey = "YOUR_EM_APP_KEY";
        }
        return emAppKey;
    }

    public void setEmAppKey(String emAppKey) {
        this.emAppKey = emAppKey;
    }

    public String getAmapOpenSdkKey() {
        // TextUtils.isEmpty treats both null and "" as missing, so an empty string stored through
        // the setter is also replaced by the fixed literal, with no error logged.
        if (TextUtils.isEmpty(amapOpenSdkKey)) {
            amapOpenSdkKey = "YOUR_AMAP_OPEN_SDK_KEY";
        }

        return amapOpenSdkKey;
    }

    /**
     * Null or "" may be stored; the getter substitutes its default on the next read.
     */
    public void setAmapOpenSdkKey(String amapOpenSdkKey) {
        this.amapOpenSdkKey = amapOpenSdkKey;
    }
}

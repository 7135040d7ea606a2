/*
 * Applies remote configuration that arrives as key/data string pairs. onConfigItem routes each key
 * to a handler. The "native" key carries one JSON object, and onConfigItem passes it through a
 * fixed sequence of sync methods. Each sync method reads one section of that object and writes the
 * result into KeyValueStore instances (mostly the APP_Cloud_Config source), into static fields of
 * GlobalSwitches, or into the NaviCloudConfig and NaviSwitchConfig singletons. Some handlers reset
 * a value to a default when its section is missing, while others leave the previous value
 * untouched, so a missing key does not mean the same thing everywhere. Two flags, one on the
 * instance and one static, keep certain side effects from repeating.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.server.aos.serverkey;
import com.valdevia.app.BaseMapApplication;
import com.marswin89.marsdaemon.proc.GuardService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.KeyValueStore.PrefsSource;

/**
 * A single-constant enum, so INSTANCE acts as a process-wide singleton and its instance field
 * keeps its value for as long as the process runs.
 */
public enum CloudConfigSync {

    INSTANCE;

    /**
     * Set on the first "naviDegradationConfig" item and never cleared in this class, so only that
     * first payload can change the degradation switch.
     */
    public boolean naviDegradeHandled = false;

    /**
     * A missing "encrypt" section, or a missing key inside it, resets the matching value to 0
     * instead of keeping the old one. For example, {"encrypt":{"valid":1}} sets valid to 1 and
     * level to 0.
     */
    public final void syncEncryptConfig(JSONObject jsonObj) {
        JSONObject encryptConfig = jsonObj.optJSONObject("encrypt");
        if (encryptConfig != null) {
            if (encryptConfig.has("valid")) {
                int valid = encryptConfig.optInt("valid", 0);
                NaviCloudConfig.getInstance().setEncryptValid(valid);
            } else {
                NaviCloudConfig.getInstance().setEncryptValid(0);
            }
            if (encryptConfig.has("level")) {
                int level = encryptConfig.optInt("level", 0);
                NaviCloudConfig.getInstance().setLevel(level);
            } else {
                NaviCloudConfig.getInstance().setLevel(0);
            }
        } else {
            NaviCloudConfig.getInstance().setEncryptValid(0);
            NaviCloudConfig.getInstance().setLevel(0);
        }
    }

    public final void syncDsmConfig(JSONObject jsonObj) {
        // Both flags are written on every call, so a payload without ANDROID_DSMG2 turns off
        // values stored by an earlier payload.
        KeyValueStore mAjxStoreCfg = new KeyValueStore(PrefsSource.APP_Cloud_Config);
        JSONObject dsmConfig = jsonObj.optJSONObject("ANDROID_DSMG2");
        if (dsmConfig == null) {
            mAjxStoreCfg.putBoolean("codeCdsm", false);
            mAjxStoreCfg.putBoolean("codeGdsm", false);
        } else {
            boolean ico = dsmConfig.optBoolean("cdsm2", false);
            mAjxStoreCfg.putBoolean("codeCdsm", ico);
            // The static flag is set before the task is submitted, so later calls with cdsm2 true
            // skip the background key calls. A false cdsm2 never resets the flag.
            if (!keyFetchStarted && ico) {
                keyFetchStarted = true;
                BaseMapApplication.getExecutorService().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the application's executor rather than on the caller's thread;
                        // the two calls run in this order.
                        serverkey.cdf();
                        serverkey.csf();
                    }
                });
            }
            boolean igo = dsmConfig.optBoolean("gdsm2", false);
            mAjxStoreCfg.putBoolean("codeGdsm", igo);
        }
    }

    /**
     * Behaves like syncEncryptConfig: an absent section or key resets the switch to 0 and the
     * content to the empty string, so stale TTS text does not survive a payload that omits it.
     */
    public final void syncSafetyTts(JSONObject jsonObj) {
        JSONObject safetyTtsConfig = jsonObj.optJSONObject("SAFETYTTS");
        if (safetyTtsConfig != null) {
            if (safetyTtsConfig.has("ttsSwitch")) {
                int ttsSwitch = safetyTtsConfig.optInt("ttsSwitch", 0);
                NaviCloudConfig.getInstance().setTtsSwitch(ttsSwitch);
            } else {
                NaviCloudConfig.getInstance().setTtsSwitch(0);
            }
            if (safetyTtsConfig.has("ttsContent")) {
                String ttsContent = safetyTtsConfig.optString("ttsContent", "");
                NaviCloudConfig.getInstance().setTtsContent(ttsContent);
            } else {
                NaviCloudConfig.getInstance().setTtsContent("");
            }
        } else {
            NaviCloudConfig.getInstance().setTtsSwitch(0);
            NaviCloudConfig.getInstance().setTtsContent("");
        }

    }

    /**
     * An absent section or key clears the station TTS content to the empty string.
     */
    public final void syncStationTts(JSONObject jsonObj) {
        JSONObject stationTtsConfig = jsonObj.optJSONObject("STATIONTTS");
        if (stationTtsConfig != null) {
            if (stationTtsConfig.has("ttsContent")) {
                String ttsContent = stationTtsConfig.optString("ttsContent", "");
                NaviCloudConfig.getInstance().setStationTtsContent(ttsContent);
            } else {
                NaviCloudConfig.getInstance().setStationTtsContent("");
            }
        } else {
            NaviCloudConfig.getInstance().setStationTtsContent("");
        }
    }


    /**
     * Without an SCTX section, neither the stored flag nor the global switch changes. Only a value
     * of exactly 1 enables the long link; 0, 2 or a missing key all store false.
     */
    public final void syncSctxConfig(JSONObject jsonObj) {
        JSONObject sctxConfig = jsonObj.optJSONObject("SCTX");
        if (sctxConfig != null) {
            int v = sctxConfig.optInt("sctxLongLinkEnable", 0);
            KeyValueStore ajxStoreSCTX = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            ajxStoreSCTX.putBoolean("sctxLongLinkEnable", v == 1);
            GlobalSwitches.sctxLongLinkEnabled = (v == 1);
            LogHelper.getInstance().log("CloudConfig.syncAjxCloudConfig(sctxLongLinkEnable," + GlobalSwitches.sctxLongLinkEnabled + ")", null);
        }
    }

    /**
     * Reads a top-level key, not one under COMMON. When the key is present but its value cannot be
     * read as an int, optInt stores 0.
     */
    public final void syncSdkExceptionSwitch(JSONObject jsonObj) {
        String key = "sdkExceptionSwitch";
        if (jsonObj.has(key)) {
            KeyValueStore ajxStoreSdkExceptionSwitch = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            int sdkExceptionSwitch = jsonObj.optInt(key);
            ajxStoreSdkExceptionSwitch.putInt(key, sdkExceptionSwitch);
        }
    }

    /**
     * Static, unlike naviDegradeHandled, and volatile so that a write made on one thread is seen
     * by syncDsmConfig calls on others.
     */
    public static volatile boolean keyFetchStarted = false;

    /**
     * The item is logged before validation, so empty or "{}" payloads still show up in the log and
     * then return without changing anything.
     */
    public void onConfigItem(String key, String data) {
        LogHelper.getInstance().log("CloudConfig.syncAjxCloudConfig key:" + key + " value：" + data + "", null);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(data) || "{}".equals(data)) {
            return;
        }
        switch (key) {
            // This case parses the payload once and passes the same object through every step
            // below. Any exception from a step is caught by the shared handler and skips every
            // later step, so the order decides which settings still get applied after a failure. A
            // data string that is not a JSON object fails at the constructor, and no step runs.
            case "native": {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(data);
                    syncMultiCloud(jsonObj);
                    syncSctxConfig(jsonObj);
                    syncHotFix(jsonObj);
                    syncDebugSwitch(jsonObj);
                    syncBuryPoint(jsonObj);
                    syncEncryptConfig(jsonObj);
                    syncSafetyTts(jsonObj);
                    syncStationTts(jsonObj);
                    syncInstallSpace(jsonObj);
                    syncEtaMode(jsonObj);
                    syncAudioInQueue(jsonObj);
                    syncCurrentTimeCheck(jsonObj);
                    syncPatchValid(jsonObj);
                    syncNaviCustomCloud(jsonObj);
                    // Missing or non-boolean values read as false, and that false is stored,
                    // overwriting an earlier true.
                    boolean leoricEnabled = jsonObj.optBoolean("androidNativeLeoricEnabled");
                    KeyValueStore nativeStore;
                    nativeStore = new KeyValueStore(PrefsSource.APP_Cloud_Config);
                    nativeStore.putBoolean("androidNativeLeoricEnabled", leoricEnabled);
                    syncDsmConfig(jsonObj);
                    syncGuardService(jsonObj);
                    syncDebugEnabled(jsonObj);
                    syncAutotrack(jsonObj);
                    syncPictureMaxLength(jsonObj);
                    syncNewSpEnable(jsonObj);
                    syncSdkExceptionSwitch(jsonObj);
                    syncWebUrlWhite(jsonObj);
                    syncEtravelRemark(jsonObj);
                    syncUploadFailingDelay(jsonObj);
                    syncYawThreshold(jsonObj);
                    syncYawUploadCoefficient(jsonObj);
                    syncNotCommonYawUpload(jsonObj);
                    this.syncRouteUploadNotGaode(jsonObj);
                    syncUrlWhiteList(jsonObj);
                    syncPermissionDialog(jsonObj);
                    syncHighYawTips(jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case "modeSetting": {
                KeyValueStore store;
                // This case and the other raw-string cases below store the payload text as given,
                // without parsing it.
                store = new KeyValueStore(PrefsSource.SharedPreferences);
                store.putString("modeSetting", data);
            }
            break;
            case "disableHardwareAccelerated": {
                KeyValueStore hw;
                hw = new KeyValueStore(PrefsSource.APP_Cloud_Config);
                hw.putString("disableHardwareAccelerated", data);
            }
            break;
            case "alcConfig": {
                KeyValueStore store;
                store = new KeyValueStore(PrefsSource.ALC_Cloud_Config);
                store.putString("alc_record_control", data);
            }
            break;
            case "naviDegradationConfig": {
                // The flag is set before parsing, so a malformed first payload still blocks every
                // later degradation item in this process.
                if (!naviDegradeHandled) {
                    naviDegradeHandled = true;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int sw = jsonObject.optInt("sw", 0);
                        // Only "sw" equal to 1 enables degradation. A missing "sw" defaults to 0
                        // and disables it.
                        NaviSwitchConfig.getInstance().setNaviDegradationEnabled(sw == 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            case "rmodeSwitch": {
                KeyValueStore store = new KeyValueStore(PrefsSource.SharedPreferences);
                store.putString("rmodeSwitch", data);
            }
            break;
            case "mywalltebtn_show": {
                KeyValueStore store = new KeyValueStore(PrefsSource.SharedPreferences);
                store.putString("myWalletBtnVisibility", data);
            }
            break;
            // Unlike the degradation case, this case has no once-only guard, so each item
            // overwrites the tachometer switch.
            case "pulseTachometerConfig": {
                try {
                    JSONObject config = new JSONObject(data);
                    int sw = config.optInt("sw", 0);
                    NaviSwitchConfig.getInstance().setPulseTachometerEnabled(sw == 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case "screenSave": {
                // Only the exact string "1" enables it; "true" or " 1" disable it.
                boolean screenSaveEnabled = "1".equals(data);
                LockScreenSaveManager ajxLockScreenSaveMgr = LockScreenSaveManager.getInstance(AMapAppGlobal.getApplication());
                ajxLockScreenSaveMgr.setEnabled(screenSaveEnabled);
            }
            break;
            case "hearingCheck": {
                KeyValueStore shareStore = new KeyValueStore(PrefsSource.SharedPreferences);
                shareStore.putString("hearingCheck", data);
            }
            break;
            case "hijackSave": {
                KeyValueStore ajxStore = new KeyValueStore(PrefsSource.SharedPreferences);
                // Stored as a boolean under a prefixed key, unlike the neighbouring cases that
                // keep the raw string.
                ajxStore.putBoolean("ajx_hijackSave", "1".equals(data));
            }
            break;
            case "accessibility": {
                // The current global value is ORed in, so within a process a "0" item cannot
                // switch accessibility off once it is on. A stored whitelist flag forces it on as
                // well. For example, data "0", global false and whitelist true gives true.
                boolean accessibilityEnabled = "1".equals(data) || GlobalSwitches.accessibilityEnabled;
                KeyValueStore ajxStore = new KeyValueStore(PrefsSource.SharedPreferences);
                if (ajxStore.getBoolean("ajx_accessibility_whiteList", false)) {
                    GlobalSwitches.accessibilityEnabled = true;
                    accessibilityEnabled = true;
                }
                ajxStore.putBoolean("ajx_accessibility", accessibilityEnabled);
                GlobalSwitches.accessibilityEnabled = accessibilityEnabled;
            }
            break;
            case "sctxConfig": {
                // Returns instead of breaking once SCTX is marked started; nothing follows the
                // switch, so the effect is the same. The started flag is set before parsing, so
                // only the first sctxConfig item is parsed.
                if (SctxStatus.getInstance().isSctxStarted()) {
                    return;
                }
                SctxStatus.getInstance().setSctxStarted(true);
                try {
                    JSONObject config = new JSONObject(data);
                    // The cloud key carries a "_v2" suffix, but the value is stored under the key
                    // without it.
                    boolean isOptimized = config.optBoolean("sctxOptimizationSw_android_v2", false);
                    KeyValueStore ajxStoreSCTX = new KeyValueStore(PrefsSource.APP_Cloud_Config);
                    ajxStoreSCTX.putBoolean("sctxOptimizationSw_android", isOptimized);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case "_error_": {
                try {
                    JSONObject error = new JSONObject(data);
                    // A missing or non-numeric "encrypt_error" reads as 0 and falls outside the
                    // range. Only codes 1001 to 1201 inclusive reset the encryption settings, the
                    // same way as a missing "encrypt" section in syncEncryptConfig. A parse
                    // failure is silently ignored.
                    int encryptError = error.optInt("encrypt_error");
                    if (encryptError > 1000 && encryptError < 1202) {
                        NaviCloudConfig.getInstance().setEncryptValid(0);
                        NaviCloudConfig.getInstance().setLevel(0);
                    }
                } catch (JSONException e) {

                }
            }
            break;
            case "whiteDiuList": {
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    JSONArray imeiArray = jsonObj.optJSONArray("accessibility");
                    KeyValueStore whiteStore = new KeyValueStore(PrefsSource.SharedPreferences);
                    // Both stored flags and the global switch are cleared before matching, so a
                    // device that has dropped off the list loses accessibility. If anything below
                    // throws, those cleared values stay in place.
                    whiteStore.putBoolean("ajx_accessibility", false);
                    whiteStore.putBoolean("ajx_accessibility_whiteList", false);

                    GlobalSwitches.accessibilityEnabled = false;
                    // "accessibilityAll" equal to 1 enables accessibility for every device without
                    // checking the array.
                    if (jsonObj.has("accessibilityAll") && jsonObj.getInt("accessibilityAll") == 1) {
                        whiteStore.putBoolean("ajx_accessibility_whiteList", true);
                        whiteStore.putBoolean("ajx_accessibility", true);
                        GlobalSwitches.accessibilityEnabled = true;
                    } else if (imeiArray != null) {
                        String imei = DeviceInfo.getDeviceId();
                        String key_userid = DeviceInfo.getUserId();
                        for (int i = 0; i < imeiArray.length(); i++) {
                            String imei_c = (String) imeiArray.opt(i);
                            // The device id is compared when it is non-empty; the user id is used
                            // only when the device id is empty. The loop stops at the first match.
                            if (!TextUtils.isEmpty(imei)) {
                                if (imei.equals(imei_c)) {
                                    whiteStore.putBoolean("ajx_accessibility", true);
                                    whiteStore.putBoolean("ajx_accessibility_whiteList", true);
                                    GlobalSwitches.accessibilityEnabled = true;
                                    break;
                                }
                            } else {
                                if (!TextUtils.isEmpty(key_userid)) {
                                    if (key_userid.equals(imei_c)) {
                                        whiteStore.putBoolean("ajx_accessibility", true);
                                        whiteStore.putBoolean("ajx_accessibility_whiteList", true);
                                        GlobalSwitches.accessibilityEnabled = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }

    /**
     * Only ever switches the feature on. A false or missing "sw", or a missing section, leaves the
     * previous global switch and list unchanged. A missing "list" becomes the empty string.
     */
    public final void syncWebUrlWhite(JSONObject jsonObj) {
        JSONObject webWhiteUrlConfig = jsonObj.optJSONObject("webUrlWhite");
        if (webWhiteUrlConfig != null) {
            if (webWhiteUrlConfig.has("sw")) {
                boolean whiteUrlEnabled = webWhiteUrlConfig.optBoolean("sw", false);
                if (whiteUrlEnabled) {
                    GlobalSwitches.webUrlWhiteEnabled = true;
                    GlobalSwitches.webUrlWhiteList = webWhiteUrlConfig.optString("list");
                }
            }
        }
    }

    /**
     * The stored key is "highYawTipDistance", not the cloud key "highYawTipsDistance". The default
     * of 10 applies only when the key exists but its value is not an int.
     */
    public final void syncHighYawTips(JSONObject jsonObj) {
        if (jsonObj.has("COMMON")) {
            KeyValueStore store = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            JSONObject commonConfig = jsonObj.optJSONObject("COMMON");
            if (commonConfig != null && commonConfig.has("highYawTipsDistance")) {
                int highYawTipsDistance = commonConfig.optInt("highYawTipsDistance", 10);
                store.putInt("highYawTipDistance", highYawTipsDistance);
            }
        }
    }

    /**
     * The value is written only when "minSpace" is present; otherwise the stored value stays as it
     * was.
     */
    public final void syncInstallSpace(JSONObject jsonObj) {
        JSONObject installSpaceObj = jsonObj.optJSONObject("ANDROID_INSTALL_SPACE");
        if (installSpaceObj != null) {
            if (installSpaceObj.has("minSpace")) {// 可安装空间信息
                KeyValueStore store = new KeyValueStore(PrefsSource.APP_Cloud_Config);
                int minSpaceSW = installSpaceObj.optInt("minSpace");
                store.putInt("app_min_space", minSpaceSW);
            }
        }
    }

    /**
     * Always assigns the global: a missing COMMON section, a missing key or any value other than 1
     * gives false.
     */
    public final void syncCurrentTimeCheck(JSONObject jsonObj) {
        JSONObject common = jsonObj.optJSONObject("COMMON");
        GlobalSwitches.currentTimeCheck = common != null && common.optInt("currentTimeCheck") == 1;
    }

    /**
     * Whenever COMMON exists, a value is stored. A missing "etaMode" stores 0 and overwrites any
     * earlier mode.
     */
    public final void syncEtaMode(JSONObject jsonObj) {
        JSONObject common = jsonObj.optJSONObject("COMMON");
        if (common != null) {
            int etaMode = common.optInt("etaMode");
            KeyValueStore store = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            store.putInt("etaMode", etaMode);
        }
    }

    /**
     * As with the other COMMON readers, nothing is written unless the key is present, so the
     * default of 1 matters only for non-int values.
     */
    public final void syncNotCommonYawUpload(JSONObject jsonObj) {
        if (jsonObj.has("COMMON")) {
            KeyValueStore store = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            JSONObject commonConfig = jsonObj.optJSONObject("COMMON");
            if (commonConfig != null && commonConfig.has("isUploadNotCommonYawRoute")) {
                int notCommonYawUpload = commonConfig.optInt("isUploadNotCommonYawRoute", 1);
                store.putInt("isUploadNotCommonYawRoute", notCommonYawUpload);
            }
        }
    }

    /**
     * The cloud key and the stored key have different names; callers reading the setting must use
     * the stored name.
     */
    public final void syncRouteUploadNotGaode(JSONObject jsonObj) {
        if (jsonObj.has("COMMON")) {
            KeyValueStore store = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            JSONObject commonConfig = jsonObj.optJSONObject("COMMON");
            if (commonConfig != null && commonConfig.has("isUploadRoute530")) {
                int uploadRouteNotGaoDe = commonConfig.optInt("isUploadRoute530", 1);
                store.putInt("isUploadRouteOnNotGaode", uploadRouteNotGaoDe);
            }
        }
    }

    /**
     * Only the presence of "multiCloudsSW535" gates the write. The other three values then fall
     * back to their defaults when absent. For example, COMMON {"multiCloudsSW535":1} stores switch
     * 1, frequency 60, roll 600 and host switch 0.
     */
    public final void syncMultiCloud(JSONObject jsonObj) {
        if (jsonObj.has("COMMON")) {
            KeyValueStore store = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            JSONObject commonConfig = jsonObj.optJSONObject("COMMON");
            if (commonConfig != null && commonConfig.has("multiCloudsSW535")) {
                store.putInt("multiCloudSW", commonConfig.optInt("multiCloudsSW535", 0));
                store.putInt("multiCloudFrequency", commonConfig.optInt("multiCloudsInterval535", 60));
                store.putInt("multiCloudRoll", commonConfig.optInt("multiCloudsRollback535", 600));
                store.putInt("multiCloudsHostSW", commonConfig.optInt("multiCloudsHostSW535", 0));
            }
        }
    }

    /**
     * Updated only when the key is present; values other than 1 turn queuing off, and an absent
     * key keeps the previous global value.
     */
    public final void syncAudioInQueue(JSONObject jsonObj) {
        JSONObject common = jsonObj.optJSONObject("COMMON");
        if (common != null && common.has("isAudioInQueue")) {
            GlobalSwitches.audioInQueue = common.optInt("isAudioInQueue") == 1;
        }

    }

    /**
     * The value comes from the "PATCHSW" section, despite the local variable name; it is stored
     * only when "isLaunchValid" is present.
     */
    public final void syncPatchValid(JSONObject jsonObj) {
        JSONObject common = jsonObj.optJSONObject("PATCHSW");
        if (common != null && common.has("isLaunchValid")) {
            KeyValueStore ajxStoreIsLaunchValid = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            int isLaunchValidSW = common.optInt("isLaunchValid");
            ajxStoreIsLaunchValid.putInt("ajx_patch_valid_type", isLaunchValidSW);
        }

    }

    /**
     * Writes to the APP_NAVI_CONFIG source, not APP_Cloud_Config, and stores the content string
     * without parsing it.
     */
    public final void syncNaviCustomCloud(JSONObject jsonObj) {
        JSONObject common = jsonObj.optJSONObject("AMapNaviCustomCloud");
        if (common != null && common.has("cloudContent")) {
            KeyValueStore storeNavi = new KeyValueStore(PrefsSource.APP_NAVI_CONFIG);
            String cloudContent = common.optString("cloudContent");
            storeNavi.putString("AMapNaviCustomConfig_content", cloudContent);
        }

    }

    /**
     * The global changes only when the key is present; otherwise the previous remark value stays.
     */
    public final void syncEtravelRemark(JSONObject jsonObj) {
        JSONObject common = jsonObj.optJSONObject("COMMON");
        if (common != null && common.has("etravelRemark")) {
            GlobalSwitches.etravelRemark = common.optInt("etravelRemark", 0);
        }
    }

    /**
     * The default of 30 is used only when the key exists with a value that cannot be read as an
     * int.
     */
    public final void syncUploadFailingDelay(JSONObject jsonObj) {
        if (jsonObj.has("COMMON")) {
            KeyValueStore store = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            JSONObject commonConfig = jsonObj.optJSONObject("COMMON");
            if (commonConfig != null && commonConfig.has("uploadFailingRouteDelayTime")) {
                int uploadFailingRouteDelayTime = commonConfig.optInt("uploadFailingRouteDelayTime", 30);
                store.putInt("uploadFailingRouteDelayTime", uploadFailingRouteDelayTime);
            }
        }
    }

    /**
     * The default of 6 applies only to a present but non-int value; an absent key writes nothing.
     */
    public final void syncYawThreshold(JSONObject jsonObj) {
        if (jsonObj.has("COMMON")) {
            KeyValueStore store = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            JSONObject commonConfig = jsonObj.optJSONObject("COMMON");
            if (commonConfig != null && commonConfig.has("yawThreshold")) {
                int yawThreshold = commonConfig.optInt("yawThreshold", 6);
                store.putInt("yawThreshold", yawThreshold);
            }
        }
    }

    /**
     * The default of 30 applies only to a present but non-int value; an absent key writes nothing.
     */
    public final void syncYawUploadCoefficient(JSONObject jsonObj) {
        if (jsonObj.has("COMMON")) {
            KeyValueStore store = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            JSONObject commonConfig = jsonObj.optJSONObject("COMMON");
            if (commonConfig != null && commonConfig.has("yawUploadTimeCoefficient")) {
                int yawUploadTimeCoefficient = commonConfig.optInt("yawUploadTimeCoefficient", 30);
                store.putInt("yawUploadTimeCoefficient", yawUploadTimeCoefficient);
            }
        }
    }

    /**
     * The stored key is "img_max_length", not the cloud key name.
     */
    public final void syncPictureMaxLength(JSONObject jsonObj) {
        JSONObject common = jsonObj.optJSONObject("COMMON");
        if (common != null && common.has("pictureMaxLength")) {
            KeyValueStore ajxStorePictureMaxLength = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            int pictureMaxLengthSW = common.optInt("pictureMaxLength");
            ajxStorePictureMaxLength.putInt("img_max_length", pictureMaxLengthSW);
        }
    }

    /**
     * Unlike most COMMON readers, an absent section or key writes 0, so the new-store setting
     * turns off unless every payload asserts it.
     */
    public final void syncNewSpEnable(JSONObject jsonObj) {
        JSONObject common = jsonObj.optJSONObject("COMMON");
        if (common != null && common.has("androidNewSpEnable")) {
            int androidNewSpEnable = common.optInt("androidNewSpEnable");
            KeyValueStore store = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            store.putInt("androidNewSpEnable", androidNewSpEnable);
        } else {
            KeyValueStore store = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            store.putInt("androidNewSpEnable", 0);
        }
    }

    /**
     * A missing YYHOT section leaves both the global switch and the stored flag unchanged.
     */
    public final void syncHotFix(JSONObject jsonObj) throws JSONException {
        JSONObject hotFix = jsonObj.optJSONObject("YYHOT");
        if (hotFix != null) {
            // Starts from true and turns false if the device model equals any entry. The loop does
            // not break, but once the value is false nothing sets it back to true.
            GlobalSwitches.hotFixEnabled = true;
            JSONArray deviceArray = hotFix.optJSONArray("AndroidHTAbilityDisable");
            if (deviceArray != null) {
                for (int i = 0; i < deviceArray.length(); i++) {
                    if (DeviceInfo.getDeviceModel().contentEquals(deviceArray.get(i).toString())) {
                        GlobalSwitches.hotFixEnabled = false;
                    }
                }

            }
            KeyValueStore ajxStoreNative = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            ajxStoreNative.putBoolean("androidNativeHotFixEnabled", GlobalSwitches.hotFixEnabled);
            LogHelper.getInstance().log("CloudConfig.syncAjxCloudConfig(androidNativeHotFixEnabled," + GlobalSwitches.hotFixEnabled + ")", null);
        }
    }

    /**
     * Runs on every call and always writes both values. The switch is true only when
     * payWhiteConfig.switch is true. If the switch is on but "urls" is missing, the switch is
     * stored as true with an empty url string.
     */
    public final void syncUrlWhiteList(JSONObject jsonObj) {
        KeyValueStore urlStore = new KeyValueStore(PrefsSource.APP_Cloud_Config);
        boolean sw = false;
        JSONArray urls = null;
        if (jsonObj != null && jsonObj.has("payWhiteConfig")) {
            JSONObject urlSwObj = jsonObj.optJSONObject("payWhiteConfig");
            if (urlSwObj != null && urlSwObj.optBoolean("switch")) {
                sw = true;
                urls = urlSwObj.optJSONArray("urls");
            }

        }
        urlStore.putBoolean("urlSW", sw);
        if (urls == null) {
            urlStore.putRawString("urls", "");
        } else {
            urlStore.putRawString("urls", urls.toString());
        }
    }

    /**
     * Stored as a boolean: only 1 gives true.
     */
    public final void syncPermissionDialog(JSONObject jsonObj) {
        JSONObject common = jsonObj.optJSONObject("COMMON");
        if (common != null && common.has("permissionDesDialogShow")) {
            KeyValueStore ajxStorePermissionDialogShow = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            int permissionDialogShowSW = common.optInt("permissionDesDialogShow");
            ajxStorePermissionDialogShow.putBoolean("permissionDesDialogShow", permissionDialogShowSW == 1);
        }
    }

    /**
     * The flag is inverted when applied: 0 enables auto tracking, and any other value disables it.
     * For example, 1 stores 1 and turns tracking off.
     */
    public final void syncAutotrack(JSONObject jsonObj) {
        JSONObject common = jsonObj.optJSONObject("COMMON");
        if (common != null && common.has("autotrackDisable")) {
            KeyValueStore storeCloudConfig = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            int autotrackSW = common.optInt("autotrackDisable");
            storeCloudConfig.putInt("autotrackDisable", autotrackSW);
            AutoTrackManager.getInstance().setAutotrackEnabled(autotrackSW == 0);
        }
    }

    public final void syncDebugEnabled(JSONObject jsonObj) {
        JSONObject common = jsonObj.optJSONObject("COMMON");
        if (common != null && common.has("checkDebugEnabled")) {
            KeyValueStore ajxStorekeyCheckDebugEnabled = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            int checkDebugEnabledSW = common.optInt("checkDebugEnabled");
            ajxStorekeyCheckDebugEnabled.putInt("checkDebugEnabled", checkDebugEnabledSW);
        }
    }

    /**
     * A missing section resets both collection types to 0, but within a present section a missing
     * key keeps the old value, unlike syncEncryptConfig, which resets it.
     */
    public final void syncBuryPoint(JSONObject jsonObj) {
        JSONObject buryPoint = jsonObj.optJSONObject("BURYPOINT");
        if (buryPoint != null) {
            if (buryPoint.has("openBasicCollect")) {
                int openBasicCollect = buryPoint.optInt("openBasicCollect", 0);
                NaviCloudConfig.getInstance().setBaseCloudType(openBasicCollect);
            }
            if (buryPoint.has("openNetworkCollect")) {
                int openNetworkCollect = buryPoint.optInt("openNetworkCollect", 0);
                NaviCloudConfig.getInstance().setNetCloudType(openNetworkCollect);
            }
        } else {
            NaviCloudConfig.getInstance().setBaseCloudType(0);
            NaviCloudConfig.getInstance().setNetCloudType(0);
        }

    }

    /**
     * The global is cleared first, so a user no longer listed loses debug mode. It becomes true
     * when the user id matches any entry, and the result is always persisted.
     */
    public final void syncDebugSwitch(JSONObject jsonObj) {
        GlobalSwitches.debugEnabled = false;
        JSONArray sdkDebugArray = jsonObj.optJSONArray("sdkDebugSW");
        if (sdkDebugArray != null) {
            for (int i = 0; i < sdkDebugArray.length(); i++) {
                try {
                    if (DeviceInfo.getUserId().contentEquals(sdkDebugArray.get(i).toString())) {
                        GlobalSwitches.debugEnabled = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        KeyValueStore storeCloudConfig = new KeyValueStore(PrefsSource.APP_Cloud_Config);
        storeCloudConfig.putBoolean("androidNativeDebugEnabled", GlobalSwitches.debugEnabled);
    }

    public final void syncGuardService(JSONObject jsonObj) {
        JSONObject common = jsonObj.optJSONObject("COMMON");
        if (common != null && common.has("androidNativeGuardServiceEnabled")) {
            KeyValueStore storeCloudConfig = new KeyValueStore(PrefsSource.APP_Cloud_Config);
            int enable = common.optInt("androidNativeGuardServiceEnabled");
            // The old value must be read before it is overwritten, because the service is started
            // only on a false-to-true change. For example, stored false and cloud value 1 starts
            // it; stored true and value 1 does not.
            boolean old = storeCloudConfig.getBoolean("androidNativeGuardServiceEnabled", false);
            storeCloudConfig.putBoolean("androidNativeGuardServiceEnabled", enable == 1);
            // 第一次开启启动一下守护服务
            if (!old && enable == 1) {
                GuardService.start(AMapAppGlobal.getApplication());
            }
        }
    }
}

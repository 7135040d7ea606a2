/*
 * Starts the script engine at app start and chooses which bundle directory it loads from. initAjx
 * first resolves that directory and sets the debug flags. It then starts the engine delegate with
 * the shared AjxDelegateImpl and registers custom views, fonts, the message bridge, the camera, an
 * action listener and image loaders. Directory state lives in static fields set during resolution,
 * and refreshAjxDirectory repeats the same resolution later. One pending callback can be stored,
 * and runPendingCallback runs it at most once.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.debug.AjxDebugConstant;
import com.autonavi.minimap.ajx3.sdk.AjxDelegate;
import com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener;
import com.autonavi.minimap.ajx3.util.LogHelper;
import com.autonavi.minimap.ajx3.widget.AjxViewSizeProvider;
import com.autonavi.minimap.ajx3.widget.view.timepicker.TimePickerView;
import com.valdevia.ajx3.customqr.CustomQRView;
import com.valdevia.ajx3.facescan.Ajx3FaceScanView;
import com.valdevia.ajx3.ocr.Ajx3OcrScanView;
import com.valdevia.ajx3.views.Ajx3Barchart;
import com.valdevia.ajx3.views.Ajx3BubbleView;
import com.valdevia.ajx3.views.Ajx3CircleChart;
import com.valdevia.ajx3.views.Ajx3CustomTrafficProgressView;
import com.valdevia.ajx3.views.Ajx3DriverWayView;
import com.valdevia.ajx3.views.Ajx3LineChart;
import com.valdevia.ajx3.views.Ajx3LoadingView;
import com.valdevia.ajx3.views.Ajx3Lottie;
import com.valdevia.ajx3.views.Ajx3NavBar;
import com.valdevia.ajx3.views.Ajx3NextTurnTipView;
import com.valdevia.ajx3.views.Ajx3OfflineLabel;
import com.valdevia.ajx3.views.Ajx3RatingBar;
import com.valdevia.ajx3.views.Ajx3SpeedView;
import com.valdevia.ajx3.views.Ajx3Switch;
import com.valdevia.ajx3.views.Ajx3SwitchX;
import com.valdevia.ajx3.views.Ajx3WaveView;
import com.valdevia.ajx3.views.Ajx3WebView;
import com.valdevia.ajx3.views.Ajx3ZoomInIntersectionView;
import com.valdevia.ajx3.views.AjxPhoto;
import com.valdevia.ajx3.views.AjxQRView;
import com.valdevia.ajx3.views.AjxSMapView;
import com.valdevia.ajx3.views.AjxScaleImg;
import com.google.zxing.ajx3.AjxCameraManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AjxInitializer {
    /**
     * Set true when resolveAjxDirectory records a current directory not yet mapped for this
     * version. Set false when there is no current directory or the version already has a mapping.
     * Other outcomes leave it unchanged.
     */
    public static boolean currentDirectoryActive = false;
    public static boolean registered = false;
    public static PendingCallback pendingCallback = null;
    public static boolean engineReady = false;
    public static String currentDirectory = null;
    /**
     * Set when the stored version map held entries but the assets no longer have a current
     * directory; nothing here resets it to false.
     */
    public static boolean hasStaleVersionMap = false;
    /**
     * The single delegate instance handed to the engine in initAjx.
     */
    public static IAjxDelegateListener delegateListener = new AjxDelegateImpl();

    public interface PendingCallback {
        void onComplete();
    }

    /**
     * Runs the pending callback rather than dropping it, and that also clears it.
     */
    public static void clearPendingCallback() {
        runPendingCallback();
    }

    public static void runPendingCallback() {
        // The field is nulled only after onComplete returns, so a new pending callback stored
        // during onComplete is cleared as well.
        if (pendingCallback != null) {
            pendingCallback.onComplete();
            pendingCallback = null;
        }
    }

    /**
     * Maps the stored version-to-directory JSON to the asset path for the current version key.
     * Returns null when the input is empty, is not valid JSON, or has no non-empty entry for that
     * key.
     */
    public static String getAjxDirectoryForVersion(String versionMapJson) {
        if (TextUtils.isEmpty(versionMapJson)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(versionMapJson);
            String key = AjxVersionKeys.currentVersionKey();
            String dirName = root.optString(key);
            if (TextUtils.isEmpty(dirName)) {
                return null;
            }
            return "ajx_file_current/" + dirName;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the base directory unless the assets hold exactly one entry under the current
     * directory. Example: stored map {"v1":"dirA"}, one asset dir "dirB", current key "v2". There
     * is no entry for v2, so the map becomes {"v1":"dirA","v2":"dirB"}, the active flag is set
     * true and "ajx_file_current/dirB" is returned.
     */
    public static String resolveAjxDirectory(Context context) {
        KeyValueStore prefs = new KeyValueStore(KeyValueStore.PrefsSource.NativeTinkerUpdate);
        String versionMapJson = prefs.getString("BD_VERSION_TO_AJX_DIRECTORY", "");
        List<String> dirList = new ArrayList<>();
        List<String> versionList = new ArrayList<>();
        JSONArray keys;
        // Directory names and version keys are collected only to test whether the stored map had
        // any entries. A malformed map is logged and treated as empty.
        if (!TextUtils.isEmpty(versionMapJson)) {
            try {
                JSONObject versionMap = new JSONObject(versionMapJson);
                keys = versionMap.names();
                if (keys != null) {
                    for (int i = 0; i < keys.length(); i++) {
                        String key = keys.getString(i);
                        String value = versionMap.getString(key);
                        if (!TextUtils.isEmpty(value)) {
                            dirList.add(value);
                        }
                        if (!TextUtils.isEmpty(key)) {
                            versionList.add(key);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            String[] currentDirs = context.getAssets().list("ajx_file_current");
            // With no current directory in the assets, a non-empty stored map no longer applies,
            // so it is cleared and flagged as stale.
            if (currentDirs == null || currentDirs.length == 0) {
                if (dirList.size() != 0 || versionList.size() != 0) {
                    hasStaleVersionMap = true;
                    prefs.putString("BD_VERSION_TO_AJX_DIRECTORY", "");
                }
                currentDirectoryActive = false;
                return "ajx_file_base";
            }
            if (currentDirs.length == 1) {
                // Only whether the current version already has a mapping matters. The returned
                // directory is always the single asset entry, even when the mapped name differs.
                String mappedDir = getAjxDirectoryForVersion(versionMapJson);
                if (TextUtils.isEmpty(mappedDir)) {
                    currentDirectoryActive = true;
                    JSONObject newMap = new JSONObject();
                    // Entries for other versions are kept when the new one is added. A stored map
                    // that is not valid JSON throws here, and resolution falls back to the base
                    // directory.
                    if (!TextUtils.isEmpty(versionMapJson)) {
                        newMap = new JSONObject(versionMapJson);
                    }
                    newMap.put(AjxVersionKeys.currentVersionKey(), currentDirs[0]);
                    prefs.putString("BD_VERSION_TO_AJX_DIRECTORY", newMap.toString());
                    return "ajx_file_current/" + currentDirs[0];
                }
                currentDirectoryActive = false;
                return "ajx_file_current/" + currentDirs[0];
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        // Reached when there are two or more current directories, or after a caught error.
        return "ajx_file_base";
    }

    public static String resolveJsRoot() {
        // A base.js under the root path on mounted external storage takes precedence over both
        // asset locations.
        if (Environment.getExternalStorageState().equals("mounted")) {
            String basePath = AjxPaths.rootPath + "base.js";
            if (new File(basePath).exists()) {
                return basePath;
            }
        }
        // The asset URL follows currentDirectory, so it reflects the last resolution that chose a
        // current directory.
        if (currentDirectory != null && currentDirectory.contains("ajx_file_current")) {
            return "asset://" + currentDirectory + "/";
        }
        return "asset://ajx_file_base/";
    }

    public static void preload() {
    }

    public static void initAjx(Context context) {
        // The engine manager is initialized before the directory is resolved and set on it.
        AjxEngineManager.getInstance().init(context);
        Context appContext = context.getApplicationContext();
        boolean debugEnabled = AjxDebugSettings.isDebugEnabled();
        // Both debug flags are set before the delegate starts, so the delegate's error callbacks
        // already branch on them.
        AjxRuntimeConfig.isDebug = debugEnabled;
        AjxFileInfo.isDebug = debugEnabled;
        String ajxDir = resolveAjxDirectory(appContext);
        // The engine and currentDirectory are updated only when a current directory is chosen.
        // Choosing the base directory leaves both as they were.
        if (ajxDir.contains("ajx_file_current")) {
            AjxEngineManager.getInstance().setCurrentDirectory(ajxDir);
            currentDirectory = ajxDir;
        }
        AjxDebugConstant.UIAUTOMATOR_ALLOWED = false;
        if (debugEnabled) {
            resolveJsRoot();
            LogHelper.init(true, appContext);
        }
        String engineUrl = AjxEngineManager.getInstance().getEngineUrl();
        String engineVersion = AjxEngineManager.getInstance().getEngineVersion();
        AjxFileInfo info = new AjxFileInfo(ajxDir, engineVersion, engineUrl);
        // The start time is stamped immediately before the delegate starts; onEngineInitialized
        // stamps the matching end time.
        PagePerfMonitor.getInstance().setAjxEngineStart(System.currentTimeMillis());
        AjxDelegate.getInstance().init(context, info, delegateListener);
        if (!AjxDebugSettings.isReadSourceEnabled()) {
            AjxFileInfo.debugSetReadSource(false);
        }
        Ajx.getInstance().registerView("datepicker", TimePickerView.class);
        Ajx.getInstance().registerView("circlechart", Ajx3CircleChart.class);
        Ajx.getInstance().registerView("linechart", Ajx3LineChart.class);
        Ajx.getInstance().registerView("switch", Ajx3Switch.class);
        Ajx.getInstance().registerView("switchx", Ajx3SwitchX.class);
        Ajx.getInstance().registerView("loading", Ajx3LoadingView.class);
        Ajx.getInstance().registerView("navbar", Ajx3NavBar.class);
        Ajx.getInstance().registerView("miniwebview", Ajx3WebView.class);
        Ajx.getInstance().registerView("bubbleview", Ajx3BubbleView.class);
        Ajx.getInstance().registerView("waveview", Ajx3WaveView.class);
        Ajx.getInstance().registerView("offlinelabel", Ajx3OfflineLabel.class);
        Ajx.getInstance().registerView("rating", Ajx3RatingBar.class);
        Ajx.getInstance().registerView("barchart", Ajx3Barchart.class);
        Ajx.getInstance().registerView("lottie", Ajx3Lottie.class);
        Ajx.getInstance().registerView("facescan", Ajx3FaceScanView.class);
        Ajx.getInstance().registerView("ocrscan", Ajx3OcrScanView.class);
        // The scan tag gets CustomQRView for one channel id, and every other channel uses
        // AjxQRView.
        if (TextUtils.equals(AppConfig.getChannelId(), "3001")) {
            Ajx.getInstance().registerView("scan", CustomQRView.class);
        } else {
            Ajx.getInstance().registerView("scan", AjxQRView.class);
        }
        Ajx.getInstance().registerView("photo", AjxPhoto.class);
        Ajx.getInstance().registerView("scaleimg", AjxScaleImg.class);
        Ajx.getInstance().registerView("smapview", AjxSMapView.class);
        Ajx.getInstance().registerView("navispeed", Ajx3SpeedView.class);
        Ajx.getInstance().registerView("navitrafficprogress", Ajx3CustomTrafficProgressView.class);
        Ajx.getInstance().registerView("navidriveway", Ajx3DriverWayView.class);
        Ajx.getInstance().registerView("crossindicateimg", Ajx3ZoomInIntersectionView.class);
        Ajx.getInstance().registerView("naviturnimage", Ajx3NextTurnTipView.class);
        Ajx.getInstance().registerCustomTypeface("yyNumber_Regular", "font/yyNumber_Regular-Regular.otf");
        Ajx.getInstance().registerCustomTypeface("AlibabaSans102-Bd", "font/AlibabaSans102-Bd.otf");
        Ajx.getInstance().registerCustomTypeface("AlibabaSans102-Md", "font/AlibabaSans102-Md.otf");
        Ajx.getInstance().registerCustomTypeface("AlibabaSans102-Rg", "font/AlibabaSans102-Rg.otf");
        Ajx.getInstance().registerCustomTypeface("Alibaba-PuHuiTi", "font/Alibaba-PuHuiTi-Heavy.otf");
        AjxViewSizeProvider.register(AjxViewSizeFactory.create(context));
        Ajx.getInstance().setEagleEyeEnable(false);
        Ajx.getInstance().setPerformanceLogEnabled(false);
        AjxMessageBridge.getInstance().init();
        AjxMessageBridge.getInstance().setMessageInterface(Ajx.getInstance().getAjx3ModuleMessageInterfaceInstance());
        AjxCameraManager.init(context);
        registered = true;
        Ajx.getInstance().registerActionListener(new AjxActionListener());
        // One loader instance serves both the http and https image schemes.
        AjxImageLoaderImpl imageLoader = new AjxImageLoaderImpl(AMapAppGlobal.getApplication().getApplicationContext());
        Ajx.getInstance().registerImageLoader("im_http", imageLoader);
        Ajx.getInstance().registerImageLoader("im_https", imageLoader);
    }

    public static void logEngineInitialized() {
        AjxTrace.log("AjxInit.onEngineInitialized");
    }

    public static boolean isCurrentDirectoryActive() {
        return currentDirectoryActive;
    }

    public static boolean hasStaleVersionMap() {
        return hasStaleVersionMap;
    }

    /**
     * Repeats initAjx's directory step on its own, with the same rule: only a current directory is
     * pushed to the engine.
     */
    public static void refreshAjxDirectory(Context context) {
        String ajxDir = resolveAjxDirectory(context);
        if (ajxDir.contains("ajx_file_current")) {
            AjxEngineManager.getInstance().setCurrentDirectory(ajxDir);
            currentDirectory = ajxDir;
        }
    }
}

/*
 * Gathers version information for diagnostics. getSdkVersions returns a JSON object text keyed by
 * short SDK names, with one version string per SDK. getAjx3Version returns multi-line text, one
 * labelled line per Ajx engine, package, MagicMirror, base and patch version.
 */
package com.autonavi.business.ae;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.navi.AMapNavi;
import com.amap.api.services.core.SearchUtils;
import com.amap.sctx.SCTXConfig;
import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.platform.ackor.AjxFileInfo;

import org.json.JSONObject;

/**
 * 透传AE的工具类
 */

public class AEUtil {
    public static final boolean IS_DEBUG = false;
    public static final boolean IS_AE = true;

    public static boolean isAjx3Debug;

    /**
     * 获取各个SDK 版本号
     */
    public static String getSdkVersions() {
        JSONObject versions = new JSONObject();
        // All five puts share one try block. If any getter throws, that key and every key after it
        // are skipped, and the method still returns the keys added so far, or "{}" if the first
        // one failed.
        try {
            versions.put("SCTX", SCTXConfig.getVersion());
            versions.put("Map", MapsInitializer.getVersion());
            versions.put("Navi", AMapNavi.getVersion());
            versions.put("Search", SearchUtils.getVersion());
            versions.put("alipay", new PayTask(AMapAppGlobal.getTopActivity()).getVersion());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return versions.toString();
    }

    /**
     * 返回ajx引擎版本号，aar版本号
     */
    private static String getAjx3Version() {
        StringBuffer result = new StringBuffer();
        // ajx引擎版本：
        result.append("\najx引擎版本号: " + Ajx.getInstance().getAjxEngineVersion());

        // aar版本号:
        String aarVersion = "10.10.208.28.28";
        if (!TextUtils.isEmpty(aarVersion)) {
            result.append("\najx aar版本号: " + aarVersion);
        }
        result.append("\najx MagicMirror版本号: " + Ajx.getInstance().getAjxMagicMirrorVersion());
        String baseVersion = null;
        if (TextUtils.isEmpty(baseVersion)) {
            baseVersion = AjxFileInfo.getAllAjxFileBaseVersion();
            if (!TextUtils.isEmpty(baseVersion)) {
                // Each ';' in the joined list becomes ";\n" so every entry gets its own line, e.g.
                // "a;b" turns into "a;\nb".
                baseVersion = baseVersion.replaceAll(";", ";\n");
            }
        }
        // If the lookup returned null, string concatenation prints the word "null" here.
        result.append("\nbase ajx版本号: " + baseVersion);
        String patchVersion = AjxFileInfo.getAllAjxLatestPatchVersion();
        if (!TextUtils.isEmpty(patchVersion)) {
            result.append("\ndiff ajx版本号: " + patchVersion.replaceAll(";", ";\n"));
        }
        return result.toString();
    }
}

/* Stand-in for the script engine (a host program that can't be had here): it runs no script. */
package com.autonavi.minimap.ajx3.sdk;

import android.view.View;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.loader.AjxLoadExecutor;
import com.autonavi.minimap.ajx3.loader.action.AjxHttpLoadAction;
import com.autonavi.minimap.ajx3.loader.picasso.Cache;
import com.autonavi.minimap.ajx3.loader.picasso.Downloader;

import org.json.JSONObject;

/** What the engine asks of, and tells, the app. */
public interface IAjxDelegateListener {

    AjxHttpLoadAction getAjxHttpLoadAction();

    Cache getAjxImageCache();

    AjxLoadExecutor getAjxImageLoadExecutor();

    String getCloudConfig(String key);

    String getModuleClassName(String moduleName);

    Downloader getPicassoImageDownloader();

    String getPreLoadJs();

    boolean hasModuleRegistered(String moduleName, Class cls);

    void onAddAjx3ViewLayer(String url, String layerId, Object data, long extra);

    void onAjxContextCreate(IAjxContext iAjxContext);

    void onAjxFileOpenFailed(int errorCode, String errorMsg);

    void onAjxFileReadFailed(String filename, String errorMsg);

    void onEngineInitialized(int i);

    void onJsPrint(String level, String tag, String message);

    void onJsServiceOpenPage(int index, String url, String moduleName, Object data, String action, String params, String callbackId, String extras, long time);

    void onRemoveAjx3ViewLayer(String layerId);

    void onRuntimeException(IAjxContext iAjxContext, int exType, String url, String info);

    void trackScrollStopMoving(View view);

    void trackViewOnClick(View view);

    void actionLogV2(String pageId, String buttonId, JSONObject params);
}

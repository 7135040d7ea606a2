/*
 * Answers the script engine's callbacks for the host app. It hands out the shared HTTP and image
 * loaders, serves cloud config with a stored fallback, sends load errors to a dialog in debug
 * builds or to a reporter otherwise, and opens pages. It also owns a map of overlay view layers
 * keyed by layer id. onAddAjx3ViewLayer creates a layer and attaches it to the current page.
 * Either onRemoveAjx3ViewLayer or the layer's back callback later removes it from the map,
 * releases it and detaches it from the page it was added to. Both removal paths take the layer out
 * of the map first, so whichever runs second finds nothing and does nothing.
 */
package unnamed;

import android.view.View;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.common.imageloader.ImageLoader;
import com.autonavi.jni.ajx3.log.LogManager;
import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.AjxServiceContext;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.loader.AjxLoadExecutor;
import com.autonavi.minimap.ajx3.loader.action.AjxHttpLoadAction;
import com.autonavi.minimap.ajx3.loader.picasso.Cache;
import com.autonavi.minimap.ajx3.loader.picasso.Downloader;
import com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener;
import com.valdevia.ajx3.modules.ModuleLocalStorage;
import com.valdevia.ajx3.modules.ModuleLog;
import com.valdevia.ajx3.utils.ModuleWhiteList;

import java.util.HashMap;

import org.json.JSONObject;

public final class AjxDelegateImpl implements IAjxDelegateListener {
    /**
     * Holds live layers by layer id. An id stays here from its add until a remove call or a back
     * press, and while it is present a second add with the same id is ignored.
     */
    public HashMap<String, AjxViewLayer> viewLayers = new HashMap<>();
    public AjxHttpLoader httpLoadAction;
    public AjxPageContainer currentPageContainer;
    /**
     * Created once in the constructor and shared: the HTTP loader is built around it, and
     * getAjxImageLoadExecutor returns this same instance.
     */
    public AjxImageLoadExecutor imageLoadExecutor;

    public AjxDelegateImpl() {
        this.currentPageContainer = null;
        this.imageLoadExecutor = new AjxImageLoadExecutor();
        this.httpLoadAction = new AjxHttpLoader(this.imageLoadExecutor);
    }

    /**
     * Static accessor so that ViewBackCallback can remove its layer from this delegate's map.
     */
    public static HashMap<String, AjxViewLayer> getViewLayers(AjxDelegateImpl ajxDelegateImpl) {
        return ajxDelegateImpl.viewLayers;
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public AjxHttpLoadAction getAjxHttpLoadAction() {
        return this.httpLoadAction;
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public Cache getAjxImageCache() {
        // Builds a new cache wrapper on each call, over the app image loader's memory cache.
        return new AjxImageCache(ImageLoader.with(AMapAppGlobal.getApplication()).getMemoryCache());
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public AjxLoadExecutor getAjxImageLoadExecutor() {
        return this.imageLoadExecutor;
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public String getCloudConfig(final String key) {
        // A live value wins and is written to storage. When the manager has none, the last stored
        // value is returned, which is null if nothing was ever saved for the key.
        String config = CloudConfigManager.getInstance().getConfig(key);
        if (config != null) {
            CloudConfigStorage.save(AMapAppGlobal.getApplication(), key, config);
        } else {
            config = CloudConfigStorage.load(AMapAppGlobal.getApplication(), key);
        }
        // Keep the stored copy in sync with later config updates.
        CloudConfigManager.getInstance().addListener(key, new CloudConfigListener() {
            @Override
            public void onConfigChanged(int status, String value) {
                CloudConfigStorage.save(AMapAppGlobal.getApplication(), key, value);
            }
        });
        return config;
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public String getModuleClassName(String moduleName) {
        return ModuleWhiteList.getClassName(moduleName);
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public Downloader getPicassoImageDownloader() {
        return new AjxImageDownloader();
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public String getPreLoadJs() {
        return AppConfig.preloadJs;
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public boolean hasModuleRegistered(String moduleName, Class cls) {
        return ModuleWhiteList.check(moduleName, cls);
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public void onAddAjx3ViewLayer(String url, String layerId, Object data, long extra) {
        AjxPageContainer page = AjxPageManager.getCurrentPage();
        // Nothing happens when there is no current page or when the page manager refuses a new
        // layer.
        if (page != null && AjxPageManager.canAddLayer()) {
            // The page of the latest add; each layer keeps the page it lies on, so that
            // onRemoveAjx3ViewLayer can detach it later.
            this.currentPageContainer = page;
            AjxViewLayer ajxViewLayer = this.viewLayers.get(layerId);
            // An existing id is left untouched, so repeated adds with one id create a single
            // layer, and the url and data of the later calls are dropped.
            if (ajxViewLayer == null) {
                AjxViewLayer newLayer = new AjxViewLayer(page.getContext(), url, layerId, data);
                // The back callback captures this layer id and page, so a back press can undo the
                // add without going through onRemoveAjx3ViewLayer.
                newLayer.getView().setBackCallBack(new ViewBackCallback(this, layerId, page));
                newLayer.page = page;
                page.addLayer(newLayer);
                this.viewLayers.put(layerId, newLayer);
            }
        }
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public void onAjxContextCreate(IAjxContext iAjxContext) {
        // Only service contexts get the app, log and local storage modules set up here, followed
        // by a synchronous local storage read of the cloud config init item; a context of any
        // other type gets none of these.
        if (iAjxContext instanceof AjxServiceContext) {
            Ajx.getInstance().getModuleIns(iAjxContext, "ajx.app");
            Ajx.getInstance().getModuleIns(iAjxContext, "logService");
            ((ModuleLocalStorage) Ajx.getInstance().getModuleIns(iAjxContext, "ajx.localStorage")).getItemSync("cloudServiceData_1", "cloudConfigInit");
        }
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public void onAjxFileOpenFailed(int errorCode, String errorMsg) {
        // Release builds report only the error code and return. Debug builds show both code and
        // message instead, and report nothing.
        if (!AjxRuntimeConfig.isDebug) {
            AjxErrorReporter.reportOpenFailed(errorCode);
            return;
        }
        AjxDebugSettings.showError("Error: open ajx error! ", "errorCode = " + errorCode + " , message: " + errorMsg);
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public void onAjxFileReadFailed(String filename, String errorMsg) {
        // Release builds report the file name and message and also write a JS error log line;
        // debug builds only show the error.
        if (!AjxRuntimeConfig.isDebug) {
            AjxErrorReporter.reportReadFailed(filename, errorMsg);
            LogManager.jsErrorLog("Error: load ajx resource error: " + filename);
            return;
        }
        AjxDebugSettings.showError("Error: load ajx resource error!", "filename = " + filename + " \n " + errorMsg);
    }

    /**
     * In SaaS mode, the local constants
     * file is loaded only when there is no network connection.
     */
    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public void onEngineInitialized(int i) {
        // Records the engine end time, which pairs with the start time that initAjx records just
        // before starting the delegate.
        PagePerfMonitor.getInstance().setAjxEngineEnd(System.currentTimeMillis());
        AjxTrace.log("AjxInit.onEngineInitialized");
        if (AjxFeatureSwitch.isSaasMode()) {
            // A connected device returns here, so the bundled constants are read only when
            // offline.
            if (NetworkUtils.isConnected(AMapAppGlobal.getApplication())) {
                return;
            }
            // The bundled constants are decoded with the platform default charset and re-parsed by
            // the engine manager. Warmup and restoring the stored product id follow.
            String saasJson = new String(AjxFileInfo.getFileDataByPath("path://ajx_bundle_driver_resource/saas/const/const_app.json"));
            SdkLogger.getInstance().log("AjxInit onEngineInitialized reAnalysisJson sassJson:" + saasJson, null);
            AjxEngineManager.getInstance().reAnalysisJson(saasJson, "onEngineInitialized");
            AjxWarmup.run();
            KeyValueStore prefs = new KeyValueStore(KeyValueStore.PrefsSource.save_mult_cp);
            String productId = prefs.getString("productId", "");
            ProductIdStore.set(productId);
        }
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public void onJsPrint(String level, String tag, String message) {
        // The level argument is not passed on; every print reaches the SDK logger as tag and
        // message only.
        SdkLogger.getInstance().log(tag, message);
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public void onJsServiceOpenPage(int index, String url, String moduleName, Object data, String action, String params, String callbackId, String extras, long time) {
        AjxTrace.log("AjxInit.onJsServiceOpenPage " + url);
        // Starts the page's performance record and stamps the service open time before the page
        // handler runs, so the open time comes before any page work.
        PagePerfMonitor.getInstance().startPageRecord(url);
        PagePerfMonitor.getInstance().setServiceOpenPageTime(url, System.currentTimeMillis());
        PageOpenHandler.openPage(url, moduleName, data, action, params, callbackId, extras);
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public void onRemoveAjx3ViewLayer(String layerId) {
        // Removing from the map first makes a repeated call a no-op, as well as a call that comes
        // after the back callback already ran.
        AjxViewLayer layer = this.viewLayers.remove(layerId);
        if (layer != null) {
            layer.release();
            // Uses the page stored on the layer rather than currentPageContainer, since later adds
            // may have moved that field to another page.
            AjxPageContainer ajxPageContainer = layer.page;
            if (ajxPageContainer != null) {
                ajxPageContainer.removeLayer(layer);
            }
        }
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public void onRuntimeException(IAjxContext iAjxContext, int exType, String url, String info) {
        SdkLogger.getInstance().log("AjxInit onRuntimeException:exType:" + exType + " url" + url + " info:" + info, null);
        // The context keeps the error info. A null context ends handling right after the log line.
        if (iAjxContext != null) {
            iAjxContext.setRuntimeException(info);
        }
        if (iAjxContext == null) {
            return;
        }
        // Any exception while fetching the log module or forwarding the error is swallowed, so
        // this callback does not throw back into the engine.
        try {
            ModuleLog moduleLog = (ModuleLog) Ajx.getInstance().getModuleIns(iAjxContext, "logService");
            if (moduleLog != null) {
                moduleLog.transJsErrorMsg(exType, info, url);
            }
        } catch (Exception e) {
        }
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public void trackScrollStopMoving(View view) {
        TrackingManager.getInstance().trackScrollStopMoving(view);
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public void trackViewOnClick(View view) {
        TrackingManager.getInstance().trackViewOnClick(view);
    }

    @Override // com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener
    public void actionLogV2(String pageId, String buttonId, JSONObject params) {
    }
}

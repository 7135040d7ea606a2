/*
 * Exposes account actions to the script layer under the module name "account". Scripts call the
 * annotated methods to store or clear the login token in shared preferences, open web pages whose
 * URLs come from configuration, notify account-state listeners of cancellations, and start face
 * verification. Login stores the token, binds push through the account service when one is
 * registered, and then tells login listeners that it succeeded. The face methods initialize the
 * verifier before each request and pass the script callback through, so the result comes back to
 * the script.
 */
package com.autonavi.services.account.ajx;

import com.amap.api.navi.AmapNaviPage;
import com.autonavi.business.pages.fragmentcontainer.page.utils.AMapPageUtil;
import com.autonavi.business.webivew.api.IWebViewService;
import com.autonavi.business.webivew.config.WebViewPageConfig;
import com.autonavi.business.webivew.presenter.BaseWebViewPresenter;
import com.autonavi.business.wing.BundleServiceManager;
import com.autonavi.foundation.network2.app.ConfigerHelper;
import com.autonavi.foundation.utils.MapSharePreference;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;
import com.autonavi.services.account.api.IAccountService;
import com.autonavi.services.account.network.AccountStateDispatcher;
import com.autonavi.services.account.util.RPSDKManager;

@AjxModule("account")
public class ModuleAccount extends AbstractModule {
    private static int ERROR = -2;

    public ModuleAccount(IAjxContext ajxContext) {
        super(ajxContext);
    }

    @AjxMethod("onLogin")
    public void onLogin(String param) {
        // The parameter string is stored as the token without being parsed.
        saveLoginInfo(param);
    }

    @AjxMethod("onLogout")
    public void onLogout() {
        // Clearing writes an empty string to the key instead of removing it; the open route
        // navigation screen is then closed.
        clearLoginInfo();
        AmapNaviPage.getInstance().exitRouteActivity();
    }

    private void saveLoginInfo(String param) {
        MapSharePreference sharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        // The token is stored before the push bind and the listener notification below, so both of
        // those steps run after it is saved.
        sharePreference.put("login_token_key", param);
        sharePreference.commit();

        IAccountService bundleService = BundleServiceManager.getInstance().getBundleService(IAccountService.class);
        // With no account service registered, push binding is skipped but listeners are still told
        // the login completed.
        if (bundleService != null) {
            bundleService.bindPushService();
        }

        AccountStateDispatcher.getInstance().notifyLoginCompleteListeners(true);
    }

    private void clearLoginInfo() {
        MapSharePreference sharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
        sharePreference.put("login_token_key", "");
        sharePreference.commit();
    }

    @AjxMethod("openUserLevelWebView")
    public void openUserLevelWebView() {
        // The URL is read from configuration by key on every call.
        String url = ConfigerHelper.getInstance().getKeyValue("user_level_url");
        WebViewPageConfig config = new WebViewPageConfig(url);
        // This page differs from the check-in page below only in this presenter, which overrides
        // isShowTitle to return false.
        config.setWebViewPresenter(new BaseWebViewPresenter() {
            @Override
            public boolean isShowTitle() {
                return false;
            }
        });
        IWebViewService bundleService = BundleServiceManager.getInstance().getBundleService(IWebViewService.class);
        // Without a registered web view service the call does nothing.
        if(bundleService!=null){
            bundleService.openWebViewPage(AMapPageUtil.getPageContext(),config);
        }
    }

    @AjxMethod("openUserCheckinWebView")
    public void openUserCheckinWebView() {
        String url = ConfigerHelper.getInstance().getKeyValue("user_checkin_url");
        WebViewPageConfig config = new WebViewPageConfig(url);
        config.setWebViewPresenter(new BaseWebViewPresenter());
        IWebViewService bundleService = BundleServiceManager.getInstance().getBundleService(IWebViewService.class);
        if(bundleService!=null){
            bundleService.openWebViewPage(AMapPageUtil.getPageContext(),config);
        }
    }

    @AjxMethod("onCancelLogin")
    public void onCancelLogin(){
        // Cancelling login notifies two groups of listeners, login-cancel first and then
        // mobile-cancel.
        AccountStateDispatcher.getInstance().notifyLoginCancelListeners();
        AccountStateDispatcher.getInstance().notifyMobileCancelListeners();
    }

    @AjxMethod("onCancelThirdPartyBind")
    public void onCancelThirdPartyBind(String param){
        AccountStateDispatcher.getInstance().notifyBindCancelListeners();
    }

    @AjxMethod("ajxToFaceDetectInit")
    public void ajxToFaceDetectInit(){
        // Only initializes the verifier; the register and scan methods below repeat the
        // initialization themselves, so they do not depend on this being called first.
        RPSDKManager rpsdkManager=RPSDKManager.getInstance(getNativeContext());
        rpsdkManager.initialize(getNativeContext());
    }

    @AjxMethod("faceDetectRegister")
    public void faceDetectRegister(String params, JsFunctionCallback callback) {
        RPSDKManager rpsdkManager=RPSDKManager.getInstance(getNativeContext());
        rpsdkManager.initialize(getNativeContext());
        // Register and scan reach the same verification call inside the manager, so the two differ
        // only in the method name scripts use.
        rpsdkManager.faceAuthenticate(params,callback);
    }

    @AjxMethod("faceDetectScan")
    public void faceDetectScan(String params, JsFunctionCallback callback){
        RPSDKManager rpsdkManager=RPSDKManager.getInstance(getNativeContext());
        rpsdkManager.initialize(getNativeContext());
        rpsdkManager.verify(params,callback);
    }
}

package com.autonavi.minimap.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.autonavi.business.application.MapApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * What the WeChat callback screens (WXEntryActivity, WXPayEntryActivity) do: hand the intent WeChat
 * opened them with to the WeChat SDK, which calls the screen back. A request from WeChat opens the
 * app; an answer (sign-in, payment or share result) becomes the screen's result. Either way the
 * screen closes.
 */
public class WxPayEntryActivityUtil {

    public static void finish(Activity activity) {
        // onResp sets the result before it finishes the screen: nothing is left to hand on here.
    }

    public static void onCreate(Bundle savedInstanceState, Activity activity, IWXAPIEventHandler handler) {
        onNewIntent(activity.getIntent(), activity, handler);
    }

    public static boolean onCreatePanelMenu(int featureId, Menu menu) {
        // A callback screen shows no options menu.
        return false;
    }

    public static void onNewIntent(Intent intent, Activity activity, IWXAPIEventHandler handler) {
        String appId = ((MapApplication) activity.getApplication()).getApplicationConfig().getWechatAppId();
        if (!WXAPIFactory.createWXAPI(activity, appId).handleIntent(intent, handler)) {
            activity.finish();
        }
    }

    public static void onReq(BaseReq req, Activity activity) {
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
        activity.finish();
    }

    public static void onResp(BaseResp resp, Activity activity) {
        Intent data = new Intent().putExtra("errCode", resp.errCode).putExtra("errStr", resp.errStr);
        activity.setResult(resp.errCode == BaseResp.ErrCode.ERR_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        activity.finish();
    }
}

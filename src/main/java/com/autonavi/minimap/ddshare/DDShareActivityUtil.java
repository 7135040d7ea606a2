package com.autonavi.minimap.ddshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.autonavi.business.application.MapApplication;

/**
 * What the DingTalk callback screen (DDShareActivity) does: hand the intent DingTalk opened it with
 * to the share SDK, which calls the screen back. A request from DingTalk opens the app; a share
 * result becomes the screen's result. Either way the screen closes.
 */
public class DDShareActivityUtil {

    public static void finish(Activity activity) {
        // onResp sets the result before it finishes the screen: nothing is left to hand on here.
    }

    public static void onCreate(Bundle savedInstanceState, Activity activity, IDDAPIEventHandler handler) {
        String appId = ((MapApplication) activity.getApplication()).getApplicationConfig().getDingTalkAppId();
        if (!DDShareApiFactory.createDDShareApi(activity, appId).handleIntent(activity.getIntent(), handler)) {
            activity.finish();
        }
    }

    public static boolean onCreatePanelMenu(int featureId, Menu menu) {
        // A callback screen shows no options menu.
        return false;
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

/*
 * Acts as the WeChat Open SDK payment callback activity, forwarding finish, onCreate, onNewIntent,
 * panel menu creation, requests and responses to WxPayEntryActivityUtil. In onCreate and
 * onNewIntent it passes itself twice, once as the activity and once as the IWXAPIEventHandler. Its
 * body matches the other entry activity line for line and keeps no state.
 */
package com.peldenex.driver.android.passenger.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.autonavi.minimap.wxpay.WxPayEntryActivityUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调入口，所有处理都交给 WxPayEntryActivityUtil
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
    @Override
    public void finish() {
        // The helper is called first, and only then the platform finish.
        WxPayEntryActivityUtil.finish(this);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxPayEntryActivityUtil.onCreate(savedInstanceState, this, this);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // The helper's boolean is returned unchanged, so it alone decides whether the menu is
        // shown.
        return WxPayEntryActivityUtil.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WxPayEntryActivityUtil.onNewIntent(intent, this, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        WxPayEntryActivityUtil.onReq(req, this);
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        WxPayEntryActivityUtil.onResp(resp, this);
    }
}

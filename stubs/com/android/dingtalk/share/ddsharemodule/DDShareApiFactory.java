// Stands in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule); DingTalk can't be
// had here. The intent DingTalk sends holds the extras "appid" (the app it is for), and for a share
// result "errCode" (without it, the intent is a request) and "errStr".
package com.android.dingtalk.share.ddsharemodule;

import android.content.Context;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public class DDShareApiFactory {

    public static IDDShareApi createDDShareApi(Context context, String appId) {
        return (intent, handler) -> {
            if (intent == null || appId == null || !appId.equals(intent.getStringExtra("appid"))) {
                return false;
            }
            if (!intent.hasExtra("errCode")) {
                handler.onReq(new BaseReq());
                return true;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra("errStr");
            handler.onResp(resp);
            return true;
        };
    }
}

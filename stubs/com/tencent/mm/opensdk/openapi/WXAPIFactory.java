// Stands in for the WeChat open SDK (com.tencent.mm.opensdk). WeChat, its sign-in and its payment
// can't be had here. The intent WeChat sends holds the extras "appid" (the app it is for), and for an
// answer "errCode" (without it, the intent is a request), "errStr" and "command" ("auth", "pay" or
// "share"). No sign-in is granted and no payment is made: those answers are refused / unpaid.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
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
            String command = intent.getStringExtra("command");
            if ("pay".equals(command)) {
                resp.errCode = BaseResp.ErrCode.ERR_COMM;
                resp.errStr = "unpaid";
            } else if ("auth".equals(command)) {
                resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
                resp.errStr = "sign-in refused";
            }
            handler.onResp(resp);
            return true;
        };
    }
}

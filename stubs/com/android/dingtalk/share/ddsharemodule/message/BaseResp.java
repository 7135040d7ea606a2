// Stands in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule): DingTalk's answer to
// a share this app sent.
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
    }

    public int errCode;
    public String errStr;
}

// Stands in for the WeChat open SDK (com.tencent.mm.opensdk): WeChat's answer to a request this app
// sent (sign-in, payment or share).
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
}

// Stands in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule): a request DingTalk
// sends to this app.
package com.android.dingtalk.share.ddsharemodule.message;

public class BaseReq {
}

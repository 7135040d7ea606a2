// Stands in for the WeChat open SDK (com.tencent.mm.opensdk): a request WeChat sends to this app.
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
}

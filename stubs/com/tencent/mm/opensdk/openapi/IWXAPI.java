// Stands in for the WeChat open SDK (com.tencent.mm.opensdk): the app's link to WeChat.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    /** Reads a message WeChat sent in an intent and hands it to the handler; false if it holds none for this app. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

// Stands in for DingTalk's share SDK (com.android.dingtalk.share.ddsharemodule): the app's link to DingTalk.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

public interface IDDShareApi {

    /** Reads a message DingTalk sent in an intent and hands it to the handler; false if it holds none for this app. */
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}

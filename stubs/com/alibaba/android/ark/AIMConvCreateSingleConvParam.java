/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

/** A one-to-one conversation to open: its biz type, its two users and its extension. */
public class AIMConvCreateSingleConvParam {

    public String bizType;
    public ArrayList<AIMUserId> uids;
    public HashMap<String, String> ext;
}

/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

/** A conversation as one user sees it. */
public class AIMConversation {

    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_GROUP = 2;
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DISMISSED = 1;
    /** The user has left it or was removed. */
    public static final int STATUS_OUT = 2;

    public String cid;
    public int type;
    public String bizType;
    public String title;
    public String icon;
    public String ownerUid;
    public ArrayList<AIMUserId> userids = new ArrayList<>();
    public int memberCount;
    /** Messages of others the user has not read. */
    public int redPoint;
    public String draft;
    public int status;
    public long modifyTime;
    public HashMap<String, String> extension;
    public AIMMessage lastMsg;
}

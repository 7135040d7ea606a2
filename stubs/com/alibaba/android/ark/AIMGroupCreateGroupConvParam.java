/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;

/** A group to make: its members besides the session user (who owns it, as creatorNick), title, icon, biz type, extension. */
public class AIMGroupCreateGroupConvParam {

    public ArrayList<AIMUserId> uids = new ArrayList<>();
    public String title;
    public String icon;
    public String bizType;
    public String creatorNick;
    public HashMap<String, String> ext;
}

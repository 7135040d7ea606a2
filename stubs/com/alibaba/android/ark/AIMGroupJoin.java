/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

import java.util.ArrayList;

/** Users the session user (operatorNick) adds to a group. */
public class AIMGroupJoin {

    public String operatorNick;
    public String cid;
    public ArrayList<AIMGroupUserInfo> users;

    public AIMGroupJoin(String operatorNick, String cid, ArrayList<AIMGroupUserInfo> users) {
        this.operatorNick = operatorNick;
        this.cid = cid;
        this.users = users;
    }
}

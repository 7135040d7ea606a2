/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

import java.util.ArrayList;

/** Users the session user (operatorNick), the group's owner, removes from it. */
public class AIMGroupKick {

    public String operatorNick;
    public String cid;
    public ArrayList<AIMUserId> users;

    public AIMGroupKick(String operatorNick, String cid, ArrayList<AIMUserId> users) {
        this.operatorNick = operatorNick;
        this.cid = cid;
        this.users = users;
    }
}

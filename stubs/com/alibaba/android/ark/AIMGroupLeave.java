/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

/** The session user (named operatorNick in the group) leaves the group. */
public class AIMGroupLeave {

    public String operatorNick;
    public String cid;

    public AIMGroupLeave(String operatorNick, String cid) {
        this.operatorNick = operatorNick;
        this.cid = cid;
    }
}

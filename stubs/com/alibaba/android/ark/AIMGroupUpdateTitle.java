/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

/** The session user (named operatorNick in the group) gives the group a title. */
public class AIMGroupUpdateTitle {

    public String operatorNick;
    public String cid;
    public String title;

    public AIMGroupUpdateTitle(String operatorNick, String cid, String title) {
        this.operatorNick = operatorNick;
        this.cid = cid;
        this.title = title;
    }
}

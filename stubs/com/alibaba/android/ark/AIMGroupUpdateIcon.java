/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

/** The session user (named operatorNick in the group) gives the group an icon. */
public class AIMGroupUpdateIcon {

    public String operatorNick;
    public String cid;
    public String icon;

    public AIMGroupUpdateIcon(String operatorNick, String cid, String icon) {
        this.operatorNick = operatorNick;
        this.cid = cid;
        this.icon = icon;
    }
}

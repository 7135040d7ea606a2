/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

/** A user to add to a group, with the nick they get there. */
public class AIMGroupUserInfo {

    public AIMUserId uid;
    public String nick;

    public AIMGroupUserInfo(AIMUserId uid, String nick) {
        this.uid = uid;
        this.nick = nick;
    }
}

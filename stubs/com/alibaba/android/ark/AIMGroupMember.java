/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

/** A member of a conversation. */
public class AIMGroupMember {

    public static final int ROLE_OWNER = 1;
    public static final int ROLE_NORMAL = 3;

    public String cid;
    public AIMUserId uid;
    public int role;
    public long createdAt;
    public String groupNick;

    AIMGroupMember(String cid, AIMUserId uid, int role, long createdAt, String groupNick) {
        this.cid = cid;
        this.uid = uid;
        this.role = role;
        this.createdAt = createdAt;
        this.groupNick = groupNick;
    }
}

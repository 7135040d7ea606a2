/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

/** A user of the chat service. */
public class AIMUserId {

    public String uid;

    public AIMUserId(String uid) {
        this.uid = uid;
    }
}

/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/** A message: localid from its making, mid once the server took it. */
public class AIMMessage {

    public static final int STATUS_SENT = 0;
    public static final int STATUS_FAILED = 1;

    public String cid;
    public String localid;
    public String mid;
    public AIMUserId sender;
    public long createdAt;
    public int status;
    public boolean isRecall;
    public AIMMsgContent content;
    public HashMap<String, String> extension;
    public HashMap<String, String> localExtension = new HashMap<>();
    final Set<String> readBy = new HashSet<>();
}

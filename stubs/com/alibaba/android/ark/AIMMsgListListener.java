/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

import java.util.ArrayList;

/** The answer to a message list call: the messages, oldest first, and whether older ones remain. */
public interface AIMMsgListListener {

    void OnSuccess(ArrayList<AIMMessage> messages, boolean hasMore);

    void OnFailure(AIMError error);
}

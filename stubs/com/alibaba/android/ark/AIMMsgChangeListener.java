/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

import java.util.List;

/** Told of the messages added to, removed from or changed in the session user's conversations. */
public interface AIMMsgChangeListener {

    void OnAdded(List<AIMMessage> messages);

    void OnRemoved(List<AIMMessage> messages);

    void OnChanged(List<AIMMessage> messages);
}

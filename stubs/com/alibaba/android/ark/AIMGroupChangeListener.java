/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

import java.util.List;

/** Told of the changes to the session user's groups. */
public interface AIMGroupChangeListener {

    void OnTitleChanged(List<AIMConversation> conversations);

    void OnIconChanged(List<AIMConversation> conversations);

    void OnMemberCountChanged(List<AIMConversation> conversations);

    void OnDismissed(List<String> cids);

    void OnMembersAdded(List<AIMGroupMember> members);

    void OnMembersRemoved(List<AIMGroupMember> members);
}

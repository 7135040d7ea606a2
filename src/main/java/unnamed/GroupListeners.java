/*
 * Receives the chat service's group events and fans each one out to the listeners in two static
 * sets that every instance shares. Changed groups first pass through the loaded-conversation
 * cache, so listeners get the cached Chat objects, updated. Groups whose status is no longer
 * normal are dropped from the cache but still reported. Member events are converted to GroupMember
 * lists. The copy-on-write sets let listeners be added or removed while an event is being
 * delivered.
 */
package unnamed;

import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMGroupChangeListener;
import com.alibaba.android.ark.AIMGroupMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's group listeners: changeListeners hear group changes, memberListeners member changes. It hears the session's group
 * service and tells them, with the groups as Chats of the loaded conversations.
 */
public class GroupListeners implements AIMGroupChangeListener {

    public static final Set<GroupChangeListener> changeListeners = new CopyOnWriteArraySet<>();
    public static final Set<GroupMemberListener> memberListeners = new CopyOnWriteArraySet<>();

    @Override
    public void OnTitleChanged(List<AIMConversation> conversations) {
        for (GroupChangeListener listener : changeListeners) {
            // toChats runs once per listener, so each listener gets its own list and the cache is
            // updated again each time; with no listeners the cache is not touched.
            listener.OnTitleChanged(toChats(conversations));
        }
    }

    @Override
    public void OnIconChanged(List<AIMConversation> conversations) {
        for (GroupChangeListener listener : changeListeners) {
            listener.OnIconChanged(toChats(conversations));
        }
    }

    @Override
    public void OnMemberCountChanged(List<AIMConversation> conversations) {
        for (GroupChangeListener listener : changeListeners) {
            listener.OnMemberCountChanged(toChats(conversations));
        }
    }

    @Override
    public void OnDismissed(List<String> cids) {
        for (GroupChangeListener listener : changeListeners) {
            // Dismissed groups come as ids only and go to listeners unchanged, without touching
            // the cache.
            listener.OnDismissed(cids);
        }
    }

    @Override
    public void OnMembersAdded(List<AIMGroupMember> members) {
        for (GroupMemberListener listener : memberListeners) {
            // Members are converted anew for each listener, as with the group changes.
            listener.OnAdded(ConversationUtils.toGroupMembers(members));
        }
    }

    @Override
    public void OnMembersRemoved(List<AIMGroupMember> members) {
        for (GroupMemberListener listener : memberListeners) {
            listener.OnRemoved(ConversationUtils.toGroupMembers(members));
        }
    }

    private static List<Chat> toChats(List<AIMConversation> conversations) {
        List<Chat> chats = new ArrayList<>();
        for (AIMConversation conversation : conversations) {
            // Uses the singleton IMService's cache, so a group not yet loaded gets a new Chat
            // added there.
            chats.add(IMService.getInstance().conversations.update(conversation));
        }
        return chats;
    }
}

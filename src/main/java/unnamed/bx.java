package unnamed;

import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMGroupChangeListener;
import com.alibaba.android.ark.AIMGroupMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The app's group listeners: b hears group changes, c member changes. It hears the session's group
 * service and tells them, with the groups as Chats of the loaded conversations.
 */
public class bx implements AIMGroupChangeListener {

    public static final Set<cj> b = new CopyOnWriteArraySet<>();
    public static final Set<cm> c = new CopyOnWriteArraySet<>();

    @Override
    public void OnTitleChanged(List<AIMConversation> conversations) {
        for (cj listener : b) {
            listener.OnTitleChanged(a(conversations));
        }
    }

    @Override
    public void OnIconChanged(List<AIMConversation> conversations) {
        for (cj listener : b) {
            listener.OnIconChanged(a(conversations));
        }
    }

    @Override
    public void OnMemberCountChanged(List<AIMConversation> conversations) {
        for (cj listener : b) {
            listener.OnMemberCountChanged(a(conversations));
        }
    }

    @Override
    public void OnDismissed(List<String> cids) {
        for (cj listener : b) {
            listener.OnDismissed(cids);
        }
    }

    @Override
    public void OnMembersAdded(List<AIMGroupMember> members) {
        for (cm listener : c) {
            listener.OnAdded(ConversationUtils.toGroupMembers(members));
        }
    }

    @Override
    public void OnMembersRemoved(List<AIMGroupMember> members) {
        for (cm listener : c) {
            listener.OnRemoved(ConversationUtils.toGroupMembers(members));
        }
    }

    private static List<Chat> a(List<AIMConversation> conversations) {
        List<Chat> chats = new ArrayList<>();
        for (AIMConversation conversation : conversations) {
            chats.add(IMService.getInstance().conversations.update(conversation));
        }
        return chats;
    }
}

/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session user's groups. Any member may rename the group, change its icon or add members; only the
 * owner may remove members or dismiss it, and the owner can't leave it. Answers and changes come back
 * before a call returns.
 */
public class AIMGroupService {

    private final AIMUserId mUser;
    private final List<AIMGroupChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public AIMGroupService(AIMUserId user) {
        mUser = user;
    }

    public void AddGroupChangeListener(AIMGroupChangeListener listener) {
        mListeners.add(listener);
    }

    /** Makes a group owned by the session user with the given members. */
    public void CreateGroupConversation(AIMGroupCreateGroupConvParam param, AIMListener<AIMConversation> listener) {
        AIMStore store = new AIMStore(AIMStore.nextGroupCid(), AIMConversation.TYPE_GROUP, param.bizType, param.ext);
        store.title = param.title;
        store.icon = param.icon;
        store.addMember(mUser, AIMGroupMember.ROLE_OWNER, param.creatorNick);
        for (AIMUserId uid : param.uids) {
            if (store.member(uid.uid) == null) {
                store.addMember(uid, AIMGroupMember.ROLE_NORMAL, null);
            }
        }
        listener.OnSuccess(store.view(mUser.uid));
    }

    public void Dismiss(String cid, AIMListener<AIMConversation> listener) {
        AIMStore store = group(cid, true, listener);
        if (store != null) {
            store.dismissed = true;
            for (AIMGroupChangeListener changes : mListeners) {
                changes.OnDismissed(Collections.singletonList(cid));
            }
            listener.OnSuccess(store.view(mUser.uid));
        }
    }

    public void Leave(AIMGroupLeave leave, AIMListener<AIMConversation> listener) {
        AIMStore store = group(leave.cid, false, listener);
        if (store == null) {
            return;
        }
        AIMGroupMember me = store.member(mUser.uid);
        if (me.role == AIMGroupMember.ROLE_OWNER) {
            listener.OnFailure(new AIMError(AIMError.NO_PERMISSION, "the owner can't leave, only dismiss the group."));
            return;
        }
        store.members.remove(me);
        membersChanged(store, Collections.singletonList(me), false);
        listener.OnSuccess(store.view(mUser.uid));
    }

    public void UpdateDefaultTitle(AIMGroupUpdateTitle update, AIMListener<AIMConversation> listener) {
        AIMStore store = group(update.cid, false, listener);
        if (store != null) {
            store.title = update.title;
            List<AIMConversation> changed = Collections.singletonList(store.view(mUser.uid));
            for (AIMGroupChangeListener changes : mListeners) {
                changes.OnTitleChanged(changed);
            }
            listener.OnSuccess(changed.get(0));
        }
    }

    public void UpdateIcon(AIMGroupUpdateIcon update, AIMListener<AIMConversation> listener) {
        AIMStore store = group(update.cid, false, listener);
        if (store != null) {
            store.icon = update.icon;
            List<AIMConversation> changed = Collections.singletonList(store.view(mUser.uid));
            for (AIMGroupChangeListener changes : mListeners) {
                changes.OnIconChanged(changed);
            }
            listener.OnSuccess(changed.get(0));
        }
    }

    /** Adds the users not in the group yet. */
    public void AddMembers(AIMGroupJoin join, AIMListener<Void> listener) {
        AIMStore store = group(join.cid, false, listener);
        if (store == null) {
            return;
        }
        List<AIMGroupMember> added = new ArrayList<>();
        for (AIMGroupUserInfo user : join.users) {
            if (store.member(user.uid.uid) == null) {
                added.add(store.addMember(user.uid, AIMGroupMember.ROLE_NORMAL, user.nick));
            }
        }
        membersChanged(store, added, true);
        listener.OnSuccess(null);
    }

    /** Removes the users that are in the group; the owner can't remove himself. */
    public void RemoveMembers(AIMGroupKick kick, AIMListener<AIMConversation> listener) {
        AIMStore store = group(kick.cid, true, listener);
        if (store == null) {
            return;
        }
        List<AIMGroupMember> removed = new ArrayList<>();
        for (AIMUserId uid : kick.users) {
            AIMGroupMember member = store.member(uid.uid);
            if (member != null && member.role != AIMGroupMember.ROLE_OWNER) {
                store.members.remove(member);
                removed.add(member);
            }
        }
        membersChanged(store, removed, false);
        listener.OnSuccess(store.view(mUser.uid));
    }

    /** The members from offset on, at most count, in the order they came. */
    public void ListLocalMembers(String cid, long offset, long count, AIMListener<ArrayList<AIMGroupMember>> listener) {
        AIMStore store = AIMStore.find(cid, mUser.uid);
        if (store == null) {
            listener.OnFailure(AIMStore.notFound("conversation"));
            return;
        }
        int from = (int) Math.min(offset, store.members.size());
        int to = (int) Math.min(from + count, store.members.size());
        listener.OnSuccess(new ArrayList<>(store.members.subList(from, to)));
    }

    public void ListAllMembers(String cid, AIMListener<ArrayList<AIMGroupMember>> listener) {
        ListLocalMembers(cid, 0, Integer.MAX_VALUE, listener);
    }

    /** The group cid, not dismissed, with the user in it (as its owner when ownerOnly), or null once the listener is told why not. */
    private AIMStore group(String cid, boolean ownerOnly, AIMListener<?> listener) {
        AIMStore store = AIMStore.find(cid, mUser.uid);
        if (store == null || store.type != AIMConversation.TYPE_GROUP || store.dismissed) {
            listener.OnFailure(AIMStore.notFound("group"));
            return null;
        }
        if (ownerOnly && store.member(mUser.uid).role != AIMGroupMember.ROLE_OWNER) {
            listener.OnFailure(new AIMError(AIMError.NO_PERMISSION, "only the owner can do this."));
            return null;
        }
        return store;
    }

    private void membersChanged(AIMStore store, List<AIMGroupMember> members, boolean added) {
        if (members.isEmpty()) {
            return;
        }
        List<AIMConversation> changed = Collections.singletonList(store.view(mUser.uid));
        for (AIMGroupChangeListener changes : mListeners) {
            if (added) {
                changes.OnMembersAdded(members);
            } else {
                changes.OnMembersRemoved(members);
            }
            changes.OnMemberCountChanged(changed);
        }
    }
}

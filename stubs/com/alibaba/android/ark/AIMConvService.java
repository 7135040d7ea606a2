/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** The session user's conversations. Answers come back before a call returns. */
public class AIMConvService {

    private final String mUid;

    public AIMConvService(AIMUserId user) {
        mUid = user.uid;
    }

    /** The user's conversations not hidden, latest changed first, from the one after cid (from the top when cid is empty), at most count. */
    public void ListLocalConversationsWithCid(String cid, int count, AIMListener<ArrayList<AIMConversation>> listener) {
        List<AIMStore> mine = new ArrayList<>();
        for (AIMStore store : AIMStore.CONVS.values()) {
            if (store.member(mUid) != null && !store.hiddenBy.contains(mUid)) {
                mine.add(store);
            }
        }
        Collections.sort(mine, (x, y) -> Long.compare(y.modifyTime, x.modifyTime));
        int from = 0;
        for (int i = 0; i < mine.size(); i++) {
            if (mine.get(i).cid.equals(cid)) {
                from = i + 1;
            }
        }
        ArrayList<AIMConversation> page = new ArrayList<>();
        for (int i = from; i < mine.size() && page.size() < count; i++) {
            page.add(mine.get(i).view(mUid));
        }
        listener.OnSuccess(page);
    }

    /** The conversation, also to a user who has left it or was removed. */
    public void GetConversation(String cid, AIMListener<AIMConversation> listener) {
        AIMStore store = cid == null ? null : AIMStore.CONVS.get(cid);
        if (store == null || !store.everIn.contains(mUid)) {
            listener.OnFailure(AIMStore.notFound("conversation"));
            return;
        }
        listener.OnSuccess(store.view(mUid));
    }

    /** Opens the one-to-one conversation of the two users (the same one again when it exists) and shows it again if hidden. */
    public void CreateSingleConversation(AIMConvCreateSingleConvParam param, AIMListener<AIMConversation> listener,
                                         HashMap<String, String> callbackCtx) {
        if (param.uids == null || param.uids.size() != 2 || param.uids.get(0).uid.equals(param.uids.get(1).uid)
                || (!mUid.equals(param.uids.get(0).uid) && !mUid.equals(param.uids.get(1).uid))) {
            listener.OnFailure(new AIMError(AIMError.INVALID_PARAM, "a single conversation is of the user and one other."));
            return;
        }
        String first = param.uids.get(0).uid;
        String second = param.uids.get(1).uid;
        String cid = first.compareTo(second) < 0 ? first + ":" + second : second + ":" + first;
        AIMStore store = AIMStore.CONVS.get(cid);
        if (store == null) {
            store = new AIMStore(cid, AIMConversation.TYPE_SINGLE, param.bizType, param.ext);
            for (AIMUserId uid : param.uids) {
                store.addMember(uid, AIMGroupMember.ROLE_NORMAL, null);
            }
        }
        store.hiddenBy.remove(mUid);
        listener.OnSuccess(store.view(mUid));
    }

    /** Takes the conversation out of the user's list until a new message comes. */
    public void Hide(String cid, AIMListener<Void> listener) {
        AIMStore store = AIMStore.find(cid, mUid);
        if (store == null) {
            listener.OnFailure(AIMStore.notFound("conversation"));
            return;
        }
        store.hiddenBy.add(mUid);
        listener.OnSuccess(null);
    }

    public void UpdateDraftMessage(String cid, String draft, AIMListener<Void> listener) {
        AIMStore store = AIMStore.find(cid, mUid);
        if (store == null) {
            listener.OnFailure(AIMStore.notFound("conversation"));
            return;
        }
        store.drafts.put(mUid, draft);
        listener.OnSuccess(null);
    }

    /** The conversation the user has open (none for ""): its messages count as read. */
    public void SetActiveCid(String cid) {
        AIMStore store = AIMStore.find(cid, mUid);
        if (store != null) {
            for (AIMMessage message : store.messages) {
                message.readBy.add(mUid);
            }
        }
    }

    /** Marks the user's messages of the conversation read, up to and with the message localid. */
    public void ClearRedPoint(String cid, String localid, AIMListener<Void> listener) {
        AIMStore store = AIMStore.find(cid, mUid);
        AIMMessage last = store == null ? null : store.message(localid);
        if (last == null) {
            listener.OnFailure(AIMStore.notFound(store == null ? "conversation" : "message"));
            return;
        }
        for (AIMMessage message : store.messages.subList(0, store.messages.indexOf(last) + 1)) {
            message.readBy.add(mUid);
        }
        listener.OnSuccess(null);
    }
}

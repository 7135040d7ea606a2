/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The messages of the session user's conversations. Answers and changes come back before a call returns. */
public class AIMMsgService {

    private final AIMUserId mUser;
    private final List<AIMMsgChangeListener> mListeners = new CopyOnWriteArrayList<>();

    public AIMMsgService(AIMUserId user) {
        mUser = user;
    }

    public void AddMsgChangeListener(AIMMsgChangeListener listener) {
        mListeners.add(listener);
    }

    /** Keeps the message and sends it: it fails (and stays, failed, for its sender) when the user is not in the conversation. */
    public void SendMessage(String cid, AIMMsgContent content, HashMap<String, String> extension, AIMMsgSendListener listener) {
        AIMStore store = cid == null ? null : AIMStore.CONVS.get(cid);
        if (store == null) {
            listener.OnFailure(AIMStore.notFound("conversation"));
            return;
        }
        AIMMessage message = new AIMMessage();
        message.cid = cid;
        message.localid = AIMStore.nextLocalId();
        message.sender = mUser;
        message.createdAt = AIMStore.now();
        message.content = content;
        message.extension = extension;
        store.messages.add(message);
        deliver(store, message, listener);
        for (AIMMsgChangeListener changes : mListeners) {
            changes.OnAdded(Collections.singletonList(message));
        }
    }

    /** Sends a failed message of the user again. */
    public void ResendMessage(AIMMsgReSendMessage resend, AIMMsgSendListener listener, HashMap<String, String> callbackCtx) {
        AIMStore store = resend.cid == null ? null : AIMStore.CONVS.get(resend.cid);
        AIMMessage message = store == null ? null : store.message(resend.localid);
        if (message == null || !message.sender.uid.equals(mUser.uid)) {
            listener.OnFailure(AIMStore.notFound("message"));
            return;
        }
        if (message.status != AIMMessage.STATUS_FAILED) {
            listener.OnFailure(new AIMError(AIMError.INVALID_PARAM, "message was sent already."));
            return;
        }
        deliver(store, message, listener);
        changed(message);
    }

    private void deliver(AIMStore store, AIMMessage message, AIMMsgSendListener listener) {
        if (store.dismissed || store.member(mUser.uid) == null) {
            message.status = AIMMessage.STATUS_FAILED;
            listener.OnFailure(new AIMError(AIMError.NO_PERMISSION, "not a member of the conversation."));
            return;
        }
        if (message.content.imageContent != null) {
            // the picture is kept at its local path: all of it is up at once
            listener.OnProgress(message, 1.0);
        }
        message.status = AIMMessage.STATUS_SENT;
        message.mid = "mid-" + message.localid;
        store.modifyTime = message.createdAt;
        store.hiddenBy.clear();
        listener.OnSuccess(message);
    }

    /** The count messages before cursor (a send time; below 0 for the latest), oldest first. */
    public void ListPreviousLocalMsgs(String cid, long cursor, int count, AIMMsgListListener listener) {
        AIMStore store = AIMStore.find(cid, mUser.uid);
        if (store == null) {
            listener.OnFailure(AIMStore.notFound("conversation"));
            return;
        }
        List<AIMMessage> before = new ArrayList<>();
        for (AIMMessage message : store.visible(mUser.uid)) {
            if (cursor < 0 || message.createdAt < cursor) {
                before.add(message);
            }
        }
        int from = Math.max(0, before.size() - Math.max(count, 0));
        listener.OnSuccess(new ArrayList<>(before.subList(from, before.size())), from > 0);
    }

    public void UpdateMessageToRead(String cid, List<String> localids) {
        AIMStore store = AIMStore.find(cid, mUser.uid);
        for (String localid : store == null ? Collections.<String>emptyList() : localids) {
            AIMMessage message = store.message(localid);
            if (message != null) {
                message.readBy.add(mUser.uid);
            }
        }
    }

    /** Deletes the messages from the conversation. */
    public void DeleteMessage(String cid, List<String> localids, AIMListener<Void> listener) {
        AIMStore store = AIMStore.find(cid, mUser.uid);
        if (store == null) {
            listener.OnFailure(AIMStore.notFound("conversation"));
            return;
        }
        List<AIMMessage> removed = new ArrayList<>();
        for (String localid : localids) {
            AIMMessage message = store.message(localid);
            if (message != null) {
                store.messages.remove(message);
                removed.add(message);
            }
        }
        if (!removed.isEmpty()) {
            for (AIMMsgChangeListener changes : mListeners) {
                changes.OnRemoved(removed);
            }
        }
        listener.OnSuccess(null);
    }

    /** Takes back a message the user sent, by its server id. */
    public void RecallMessage(String cid, String mid, AIMListener<Void> listener) {
        AIMStore store = AIMStore.find(cid, mUser.uid);
        AIMMessage recalled = null;
        for (AIMMessage message : store == null ? Collections.<AIMMessage>emptyList() : store.messages) {
            recalled = mid.equals(message.mid) ? message : recalled;
        }
        if (recalled == null) {
            listener.OnFailure(AIMStore.notFound("message"));
            return;
        }
        if (!recalled.sender.uid.equals(mUser.uid)) {
            listener.OnFailure(new AIMError(AIMError.NO_PERMISSION, "only the sender can recall a message."));
            return;
        }
        recalled.isRecall = true;
        changed(recalled);
        listener.OnSuccess(null);
    }

    public void UpdateLocalExtension(ArrayList<AIMMsgLocalExtensionUpdateInfo> infos, AIMListener<Void> listener) {
        List<AIMMessage> changed = new ArrayList<>();
        for (AIMMsgLocalExtensionUpdateInfo info : infos) {
            AIMStore store = AIMStore.find(info.cid, mUser.uid);
            AIMMessage message = store == null ? null : store.message(info.localid);
            if (message == null) {
                listener.OnFailure(AIMStore.notFound("message"));
                return;
            }
            changed.add(message);
        }
        for (int i = 0; i < infos.size(); i++) {
            changed.get(i).localExtension.putAll(infos.get(i).extension);
        }
        for (AIMMsgChangeListener changes : mListeners) {
            changes.OnChanged(changed);
        }
        listener.OnSuccess(null);
    }

    private void changed(AIMMessage message) {
        for (AIMMsgChangeListener changes : mListeners) {
            changes.OnChanged(Collections.singletonList(message));
        }
    }
}

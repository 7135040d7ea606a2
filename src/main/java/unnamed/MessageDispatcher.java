/*
 * One shared instance routes the chat service's message events to listeners registered per
 * conversation id. addListener and removeListener keep a concurrent map of copy-on-write lists, so
 * listeners can change while events are being delivered. OnAdded, OnRemoved and OnChanged each
 * convert a batch to IMMessage, record remote ids, group the messages by cid and call the matching
 * method on that cid's listeners. Send progress takes its own path through notifyProgress, which
 * SendListener feeds.
 */
package unnamed;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgChangeListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The conversations' message listeners, by cid: it hears the session's message service and tells each
 * conversation's listeners of its messages. remoteIds holds the chat service's ids of the messages heard,
 * by their own ids.
 */
public class MessageDispatcher implements AIMMsgChangeListener {

    private static final MessageDispatcher INSTANCE = new MessageDispatcher();
    public final Map<String, String> remoteIds = new ConcurrentHashMap<>();
    private final Map<String, List<MessageListener>> listeners = new ConcurrentHashMap<>();

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the cid's list on first use and skips a listener already present, so registering the
     * same listener twice still gives one call per event.
     */
    public void addListener(String cid, MessageListener listener) {
        List<MessageListener> cidListeners = listeners.get(cid);
        if (cidListeners == null) {
            cidListeners = new CopyOnWriteArrayList<>();
            listeners.put(cid, cidListeners);
        }
        if (!cidListeners.contains(listener)) {
            cidListeners.add(listener);
        }
    }

    /** Drops every listener of cid. */
    public void removeListeners(String cid) {
        listeners.remove(cid);
    }

    public void removeListener(String cid, MessageListener listener) {
        List<MessageListener> cidListeners = listeners.get(cid);
        if (cidListeners != null) {
            cidListeners.remove(listener);
        }
    }

    /** Tells the listeners of the progress's conversation. */
    public void notifyProgress(SendProgress progress) {
        List<MessageListener> cidListeners = listeners.get(progress.cid);
        // With no listeners for the cid, an empty list is walked, so progress for an unwatched
        // conversation goes nowhere.
        for (MessageListener listener : cidListeners == null ? new ArrayList<MessageListener>() : cidListeners) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void OnAdded(List<AIMMessage> messages) {
        dispatch(messages, 0);
    }

    @Override
    public void OnRemoved(List<AIMMessage> messages) {
        dispatch(messages, 1);
    }

    @Override
    public void OnChanged(List<AIMMessage> messages) {
        dispatch(messages, 2);
    }

    /**
     * event is 0 for added, 1 for removed and anything else for changed. Messages are grouped by
     * cid in first-seen order, so a batch [a in c1, b in c2, c in c1] gives c1's listeners [a, c]
     * in one call, then c2's listeners [b].
     */
    private void dispatch(List<AIMMessage> messages, int event) {
        Map<String, List<IMMessage>> byCid = new LinkedHashMap<>();
        for (AIMMessage message : messages) {
            IMMessage msg = new IMMessage(message);
            // Only messages carrying a remote id update remoteIds; a later event for the same
            // local id overwrites the earlier entry.
            if (msg.remoteMessageId != null) {
                remoteIds.put(msg.messageId, msg.remoteMessageId);
            }
            List<IMMessage> ofCid = byCid.get(msg.cid);
            if (ofCid == null) {
                ofCid = new ArrayList<>();
                byCid.put(msg.cid, ofCid);
            }
            ofCid.add(msg);
        }
        for (Map.Entry<String, List<IMMessage>> entry : byCid.entrySet()) {
            List<MessageListener> cidListeners = listeners.get(entry.getKey());
            for (MessageListener listener : cidListeners == null ? new ArrayList<MessageListener>() : cidListeners) {
                if (event == 0) {
                    listener.onAdded(entry.getValue());
                } else if (event == 1) {
                    listener.onRemoved(entry.getValue());
                } else {
                    listener.onChanged(entry.getValue());
                }
            }
        }
    }
}

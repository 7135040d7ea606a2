/*
 * Wraps one chat-library conversation for the IM layer: update copies its id, unread count and
 * latest message, toJSONObject builds its JSON, and the message calls go through the session's
 * message and conversation services. Each call checks its service first; a null service means the
 * user is signed out, and where there is a callback it gets a LoadError with code -4 and no
 * request is made. Each message that passes through here records its local-to-remote id pair in
 * remoteIds.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgContent;
import com.alibaba.android.ark.AIMMsgContentType;
import com.alibaba.android.ark.AIMMsgListListener;
import com.alibaba.android.ark.AIMMsgService;
import com.alibaba.android.ark.AIMUserId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A conversation of the signed-in user: its id, its unread count, its latest message, the session's
 * services (empty once signed out), the service ids of the messages seen here by their own ids.
 */
public class Chat {

    private static final String TAG = "IMConversation";

    public String cid;
    public int unreadCount;
    public IMMessage lastMessage;
    public final SessionServices services;
    /**
     * Filled by keepRemoteId from the latest message and from each loaded page; this class only
     * adds entries, and a repeated local id overwrites its earlier pair.
     */
    public final Map<String, String> remoteIds = new ConcurrentHashMap<>();
    /**
     * Kept so that toJSONObject can read the fields update does not copy, and so that
     * DraftListener can set the draft on it.
     */
    private AIMConversation conversation;

    public Chat(AIMConversation conversation, SessionServices services) {
        this.services = services;
        // The constructor reuses update, so the copied fields are filled the same way on creation
        // and on each refresh.
        update(conversation);
    }

    /** Takes the chat service's newer answer for this conversation. */
    public void update(AIMConversation conversation) {
        this.conversation = conversation;
        cid = conversation.cid;
        unreadCount = conversation.redPoint;
        // A conversation with no message yet leaves lastMessage null, and toJSONObject then omits
        // the key.
        lastMessage = conversation.lastMsg == null ? null : keepRemoteId(new IMMessage(conversation.lastMsg));
    }

    private IMMessage keepRemoteId(IMMessage message) {
        if (message.remoteMessageId != null) {
            remoteIds.put(message.messageId, message.remoteMessageId);
        }
        return message;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            JSONArray uids = new JSONArray();
            // Only each member's uid is written, giving a plain array of strings.
            for (AIMUserId uid : conversation.userids) {
                uids.put(uid.uid);
            }
            // unreadCount is this object's copy from the last update, not read again from the
            // conversation.
            json.put("cid", cid).put("type", conversation.type).put("bizType", conversation.bizType)
                    .put("title", conversation.title).put("icon", conversation.icon)
                    .put("ownerUid", conversation.ownerUid).put("memberCount", conversation.memberCount)
                    .put("userIds", uids).put("unreadCount", unreadCount).put("draft", conversation.draft)
                    .put("status", conversation.status).put("modifyTime", conversation.modifyTime);
            // The extension map becomes a nested object; when it is null the key is left out.
            if (conversation.extension != null) {
                json.put("extension", new JSONObject(conversation.extension));
            }
            if (lastMessage != null) {
                json.put("lastMessage", lastMessage.toJSONObject());
            }
        } catch (JSONException e) {
            // A JSON failure is logged and the object built so far is returned, so the caller
            // always gets a non-null, possibly partial object.
            IMLog.error(TAG, "toJSONObject error: " + e.getMessage());
        }
        return json;
    }

    /** Loads count messages sent before startPos (a send time; -1 for the latest), oldest first. */
    public void loadMessages(long startPos, int count, final MessageListCallback callback) {
        AIMMsgService msgService = services.msgService;
        // A null message service means signed out: the caller hears it through onError with code
        // -4, and no request is made.
        if (msgService == null) {
            callback.onError(new LoadError(-4, "you are not login."));
            IMLog.warn(TAG, String.format("%s, you are not login.", "loadMessages fail"));
            return;
        }
        // Each page of results goes through keepRemoteId, so every message's service id is
        // recorded before the callback sees the list; hasMore is passed on unchanged.
        msgService.ListPreviousLocalMsgs(cid, startPos, count, new AIMMsgListListener() {
            @Override
            public void OnSuccess(ArrayList<AIMMessage> messages, boolean hasMore) {
                ArrayList<IMMessage> list = new ArrayList<>();
                for (AIMMessage message : messages) {
                    list.add(keepRemoteId(new IMMessage(message)));
                }
                callback.onListLoaded(list, hasMore);
            }

            @Override
            public void OnFailure(AIMError error) {
                // The library error is wrapped in LoadError, so callers handle one error type on
                // either path.
                callback.onError(new LoadError(error));
            }
        });
    }

    /** Marks the messages read up to and with messageId. */
    public void clearRedPoint(String messageId, OperationCallback callback) {
        // Checks the conversation service rather than the message service, since the read mark
        // goes through it.
        if (services.convService == null) {
            callback.onError(new LoadError(-4, "you are not login."));
            IMLog.warn(TAG, String.format("%s, you are not login.", "clearRedPoint fail"));
            return;
        }
        OperationListener listener = new OperationListener(callback);
        // Tags the listener with this call's conversation and message ids.
        listener.label = "clearRedPoint: " + cid + "/" + messageId;
        services.convService.ClearRedPoint(cid, messageId, listener);
    }

    /** Marks these messages read; nothing answers. */
    public void readMessages(ArrayList<String> messageIds) {
        if (services.msgService == null) {
            IMLog.warn(TAG, String.format("%s, you are not login.", "readMessages fail"));
            return;
        }
        services.msgService.UpdateMessageToRead(cid, messageIds);
    }

    public void deleteMessages(List<String> messageIds, OperationCallback callback) {
        if (services.msgService == null) {
            callback.onError(new LoadError(-4, "you are not login."));
            IMLog.warn(TAG, String.format("%s, you are not login.", "deleteMessages fail"));
            return;
        }
        services.msgService.DeleteMessage(cid, messageIds, new OperationListener(callback));
    }

    /** Sends content with the extension ext; action names the call in the log. */
    public void sendMessage(IMMessageContent content, HashMap<String, String> ext, SendCallback callback, String action) {
        // action only shapes the warning text: for example, action "x" logs "x fail, you are not
        // login.".
        if (services.msgService == null) {
            callback.onError(new LoadError(-4, "you are not login."));
            IMLog.warn(TAG, String.format("%s, you are not login.", action + " fail"));
            return;
        }
        AIMMsgContent aim = new AIMMsgContent();
        // The library content type is looked up by the same enum constant name, so each
        // ContentType constant needs a library constant of that name, or valueOf throws
        // IllegalArgumentException.
        aim.contentType = AIMMsgContentType.valueOf(content.getContentType().name());
        // Each branch fills only the library field that matches the content's class, copying the
        // fields the library needs to send it.
        if (content instanceof TextContent) {
            aim.textContent = new AIMMsgContent.Text();
            aim.textContent.text = ((TextContent) content).text;
        } else if (content instanceof ImageContent) {
            ImageContent image = (ImageContent) content;
            aim.imageContent = new AIMMsgContent.Image();
            aim.imageContent.localPath = image.localPath;
            aim.imageContent.mimeType = image.mimeType;
            aim.imageContent.width = image.width;
            aim.imageContent.height = image.height;
            // The compression setting is sent as its numeric value.
            aim.imageContent.compressType = image.compressType.value;
        } else if (content instanceof GeoContent) {
            GeoContent geo = (GeoContent) content;
            aim.geoContent = new AIMMsgContent.Geo();
            aim.geoContent.picLocalPath = geo.imageLocalPath;
            aim.geoContent.latitude = geo.latitude;
            aim.geoContent.longitude = geo.longitude;
            aim.geoContent.locationName = geo.locationName;
        } else if (content instanceof CustomContent) {
            aim.customContent = new AIMMsgContent.Custom();
            aim.customContent.binaryData = ((CustomContent) content).binaryData;
            // subType becomes the library's custom type, sent with the raw bytes.
            aim.customContent.type = ((CustomContent) content).subType;
        }
        services.msgService.SendMessage(cid, aim, ext, new SendListener(callback));
    }

    /** Saves the draft on the conversation once the chat service took it. */
    public class DraftListener extends OperationListener {
        /**
         * The listener is an inner class so that it can reach the outer conversation; the draft is
         * held until the service answers.
         */
        private final String mDraft;

        public DraftListener(OperationCallback callback, String draft) {
            super(callback);
            this.mDraft = draft;
        }

        @Override
        public void OnSuccess(Void result) {
            // The draft is stored only on success, so a failed save leaves the earlier draft in
            // the conversation and in toJSONObject.
            Chat.this.conversation.draft = mDraft;
            // Stored before super hands the success on, so the callback already sees the new
            // draft.
            super.OnSuccess(result);
        }
    }

    /** Marks read up to the newest of the loaded messages that has an id; with none, nothing is to be read. */
    public static class ReadToLatest implements MessageListCallback {
        private final Chat mChat;
        private final OperationCallback mCallback;

        public ReadToLatest(Chat chat, OperationCallback callback) {
            this.mChat = chat;
            this.mCallback = callback;
        }

        @Override
        public void onListLoaded(ArrayList<IMMessage> messages, boolean hasMore) {
            // Walks from the end because the list comes oldest first: with ids [a, b, ""], the
            // empty last id is skipped and clearRedPoint runs for b, which marks a read too.
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(messages.get(i).messageId)) {
                    mChat.clearRedPoint(messages.get(i).messageId, mCallback);
                    // Returning here sends only one clearRedPoint request, for the newest id.
                    return;
                }
            }
            // Reached when no message had an id, an empty page included; the callback hears
            // success although no request was made.
            mCallback.onSuccess();
        }

        @Override
        public void onError(LoadError error) {
            // A load failure is passed on unchanged, so the caller gets one onError whichever step
            // failed.
            mCallback.onError(error);
        }
    }
}

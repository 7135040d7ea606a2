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
 * A conversation of the signed-in user: a its id, f its unread count, h its latest message, j the
 * session's services (empty once signed out), k the service ids of the messages seen here by their own ids.
 */
public class Chat {

    private static final String TAG = "IMConversation";

    public String a;
    public int f;
    public Message2 h;
    public final SessionServices j;
    public final Map<String, String> k = new ConcurrentHashMap<>();
    private AIMConversation b;

    public Chat(AIMConversation conversation, SessionServices services) {
        this.j = services;
        a(conversation);
    }

    /** Takes the chat service's newer answer for this conversation. */
    public void a(AIMConversation conversation) {
        b = conversation;
        a = conversation.cid;
        f = conversation.redPoint;
        h = conversation.lastMsg == null ? null : a(new Message2(conversation.lastMsg));
    }

    private Message2 a(Message2 message) {
        if (message.d != null) {
            k.put(message.c, message.d);
        }
        return message;
    }

    public JSONObject a() {
        JSONObject json = new JSONObject();
        try {
            JSONArray uids = new JSONArray();
            for (AIMUserId uid : b.userids) {
                uids.put(uid.uid);
            }
            json.put("cid", a).put("type", b.type).put("bizType", b.bizType).put("title", b.title)
                    .put("icon", b.icon).put("ownerUid", b.ownerUid).put("memberCount", b.memberCount)
                    .put("userIds", uids).put("unreadCount", f).put("draft", b.draft).put("status", b.status)
                    .put("modifyTime", b.modifyTime);
            if (b.extension != null) {
                json.put("extension", new JSONObject(b.extension));
            }
            if (h != null) {
                json.put("lastMessage", h.a());
            }
        } catch (JSONException e) {
            IMLog.error(TAG, "toJSONObject error: " + e.getMessage());
        }
        return json;
    }

    /** Loads count messages sent before startPos (a send time; -1 for the latest), oldest first. */
    public void a(long startPos, int count, final MessageListCallback callback) {
        AIMMsgService msgService = j.msgService;
        if (msgService == null) {
            callback.onError(new LoadError(-4, "you are not login."));
            IMLog.warn(TAG, String.format("%s, you are not login.", "loadMessages fail"));
            return;
        }
        msgService.ListPreviousLocalMsgs(a, startPos, count, new AIMMsgListListener() {
            @Override
            public void OnSuccess(ArrayList<AIMMessage> messages, boolean hasMore) {
                ArrayList<Message2> list = new ArrayList<>();
                for (AIMMessage message : messages) {
                    list.add(a(new Message2(message)));
                }
                callback.onListLoaded(list, hasMore);
            }

            @Override
            public void OnFailure(AIMError error) {
                callback.onError(new LoadError(error));
            }
        });
    }

    /** Marks the messages read up to and with messageId. */
    public void a(String messageId, OperationCallback callback) {
        if (j.convService == null) {
            callback.onError(new LoadError(-4, "you are not login."));
            IMLog.warn(TAG, String.format("%s, you are not login.", "clearRedPoint fail"));
            return;
        }
        OperationListener listener = new OperationListener(callback);
        listener.label = "clearRedPoint: " + a + "/" + messageId;
        j.convService.ClearRedPoint(a, messageId, listener);
    }

    /** Marks these messages read; nothing answers. */
    public void a(ArrayList<String> messageIds) {
        if (j.msgService == null) {
            IMLog.warn(TAG, String.format("%s, you are not login.", "readMessages fail"));
            return;
        }
        j.msgService.UpdateMessageToRead(a, messageIds);
    }

    public void a(List<String> messageIds, OperationCallback callback) {
        if (j.msgService == null) {
            callback.onError(new LoadError(-4, "you are not login."));
            IMLog.warn(TAG, String.format("%s, you are not login.", "deleteMessages fail"));
            return;
        }
        j.msgService.DeleteMessage(a, messageIds, new OperationListener(callback));
    }

    /** Sends content with the extension ext; action names the call in the log. */
    public void a(IMMessageContent content, HashMap<String, String> ext, SendCallback callback, String action) {
        if (j.msgService == null) {
            callback.onError(new LoadError(-4, "you are not login."));
            IMLog.warn(TAG, String.format("%s, you are not login.", action + " fail"));
            return;
        }
        AIMMsgContent aim = new AIMMsgContent();
        aim.contentType = AIMMsgContentType.valueOf(content.getContentType().name());
        if (content instanceof TextContent) {
            aim.textContent = new AIMMsgContent.Text();
            aim.textContent.text = ((TextContent) content).a;
        } else if (content instanceof ImageContent) {
            ImageContent image = (ImageContent) content;
            aim.imageContent = new AIMMsgContent.Image();
            aim.imageContent.localPath = image.a;
            aim.imageContent.mimeType = image.b;
            aim.imageContent.width = image.c;
            aim.imageContent.height = image.d;
            aim.imageContent.compressType = image.f.value;
        } else if (content instanceof GeoContent) {
            GeoContent geo = (GeoContent) content;
            aim.geoContent = new AIMMsgContent.Geo();
            aim.geoContent.picLocalPath = geo.a;
            aim.geoContent.latitude = geo.e;
            aim.geoContent.longitude = geo.f;
            aim.geoContent.locationName = geo.g;
        } else if (content instanceof CustomContent) {
            aim.customContent = new AIMMsgContent.Custom();
            aim.customContent.binaryData = ((CustomContent) content).a;
            aim.customContent.type = ((CustomContent) content).b;
        }
        j.msgService.SendMessage(a, aim, ext, new SendListener(callback));
    }

    /** Saves the draft on the conversation once the chat service took it. */
    public class DraftListener extends OperationListener {
        private final String mDraft;

        public DraftListener(OperationCallback callback, String draft) {
            super(callback);
            this.mDraft = draft;
        }

        @Override
        public void OnSuccess(Void result) {
            Chat.this.b.draft = mDraft;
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
        public void onListLoaded(ArrayList<Message2> messages, boolean hasMore) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(messages.get(i).c)) {
                    mChat.a(messages.get(i).c, mCallback);
                    return;
                }
            }
            mCallback.onSuccess();
        }

        @Override
        public void onError(LoadError error) {
            mCallback.onError(error);
        }
    }
}

/*
 * Wraps a chat service message, copying its ids and keeping the message itself so toJSONObject can
 * read the rest on demand.
 */
package unnamed;

import com.alibaba.android.ark.AIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message: its conversation's id, its own id, the chat service's id for it (null until sent).
 */
public class IMMessage {

    public final String cid;
    public final String messageId;
    public final String remoteMessageId;
    private final AIMMessage message;

    public IMMessage(AIMMessage message) {
        this.message = message;
        this.cid = message.cid;
        this.messageId = message.localid;
        this.remoteMessageId = message.mid;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            // A null remoteMessageId, as before sending, removes that key, since put with null
            // drops it; a JSONException stops the chain, keeping the keys already put.
            json.put("cid", cid).put("messageId", messageId).put("remoteMessageId", remoteMessageId)
                    .put("sender", message.sender.uid)
                    .put("createTime", message.createdAt).put("status", message.status).put("isRecall", message.isRecall)
                    .put("content", IMMessageContent.fromAIMContent(message.content).toJsonObject())
                    .put("localExtension", new JSONObject(message.localExtension));
            // Only extension is checked; when it is null no extension key is written.
            if (message.extension != null) {
                json.put("extension", new JSONObject(message.extension));
            }
        } catch (JSONException e) {
            // The error is only logged, and the partly filled object is still returned, never
            // null.
            IMLog.error("IMMessage", "toJSONObject error: " + e.getMessage());
        }
        return json;
    }
}

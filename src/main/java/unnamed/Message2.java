package unnamed;

import com.alibaba.android.ark.AIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message: a its conversation's id, c its own id, d the chat service's id for it (null until sent).
 */
public class Message2 {

    public final String a;
    public final String c;
    public final String d;
    private final AIMMessage b;

    public Message2(AIMMessage message) {
        this.b = message;
        this.a = message.cid;
        this.c = message.localid;
        this.d = message.mid;
    }

    public JSONObject a() {
        JSONObject json = new JSONObject();
        try {
            json.put("cid", a).put("messageId", c).put("remoteMessageId", d).put("sender", b.sender.uid)
                    .put("createTime", b.createdAt).put("status", b.status).put("isRecall", b.isRecall)
                    .put("content", IMMessageContent.fromAIMContent(b.content).toJsonObject())
                    .put("localExtension", new JSONObject(b.localExtension));
            if (b.extension != null) {
                json.put("extension", new JSONObject(b.extension));
            }
        } catch (JSONException e) {
            IMLog.error("IMMessage", "toJSONObject error: " + e.getMessage());
        }
        return json;
    }
}

package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How far a message's send has gone: its conversation's id, its id, the part done (0 to 1).
 */
public class SendProgress {

    public final String cid;
    public final String messageId;
    public final double progress;

    public SendProgress(String cid, String messageId, double progress) {
        this.cid = cid;
        this.messageId = messageId;
        this.progress = progress;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("cid", cid).put("messageId", messageId).put("progress", progress);
        } catch (JSONException e) {
            IMLog.error("IMMessage", "toJSONObject error: " + e.getMessage());
        }
        return json;
    }
}

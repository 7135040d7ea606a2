package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * How far a message's send has gone: a its conversation's id, b its id, c the part done (0 to 1).
 */
public class dx {

    public final String a;
    public final String b;
    public final double c;

    public dx(String cid, String messageId, double progress) {
        this.a = cid;
        this.b = messageId;
        this.c = progress;
    }

    public JSONObject a() {
        JSONObject json = new JSONObject();
        try {
            json.put("cid", a).put("messageId", b).put("progress", c);
        } catch (JSONException e) {
            IMLog.error("IMMessage", "toJSONObject error: " + e.getMessage());
        }
        return json;
    }
}

package unnamed;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMember implements Serializable {

    public String cid;
    public String uid;
    public int role;
    public long createTime;
    public String groupNick;

    /**
     * No argument is checked; null strings are stored as given.
     */
    public GroupMember(String cid, String uid, int role, long createTime, String groupNick) {
        this.cid = cid;
        this.uid = uid;
        this.role = role;
        this.createTime = createTime;
        this.groupNick = groupNick;
    }

    /**
     * Any put that throws stops the rest, so the returned object may hold only the fields before
     * it; failures are logged, never rethrown.
     */
    public JSONObject toJSONObject() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("cid", this.cid);
            jObject.put("uid", this.uid);
            jObject.put("role", this.role);
            jObject.put("createTime", this.createTime);
            jObject.put("groupNick", this.groupNick);
        } catch (JSONException e) {
            IMContentLog.b("IMGroupMember", "toJSONObject,msg:" + e.getMessage());
        }
        return jObject;
    }

    @NonNull
    @Override
    public String toString() {
        // The tag is wrapped in full-width lenticular brackets, so the label prints as
        // 【IMGroupMember】.
        return "\u3010IMGroupMember\u3011cid:" + this.cid + ",uid:" + this.uid + ",role:" + this.role + ",createTime:" + this.createTime + ",groupNick:" + this.groupNick;
    }
}

package unnamed;

import com.alibaba.android.ark.AIMMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of the app's own data: a its bytes, b its sub type.
 */
public class CustomContent extends IMMessageContent {

    public byte[] a;
    public int b;

    public CustomContent() {
    }

    public CustomContent(AIMMsgContent.Custom custom) {
        this.a = custom.binaryData;
        this.b = custom.type;
        this.contentType = ContentType.CONTENT_TYPE_CUSTOM;
    }

    @Override
    public void fillJson(JSONObject jo) throws JSONException {
        jo.put("stringData", a == null ? null : new String(a)).put("subType", b);
    }
}

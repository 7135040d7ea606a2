/*
 * Carries a custom message's raw bytes and sub type, copied from the chat service's Custom
 * content, and writes them into a script's JSON.
 */
package unnamed;

import com.alibaba.android.ark.AIMMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message of the app's own data: its bytes and its sub type.
 */
public class CustomContent extends IMMessageContent {

    public byte[] binaryData;
    public int subType;

    public CustomContent() {
    }

    public CustomContent(AIMMsgContent.Custom custom) {
        this.binaryData = custom.binaryData;
        this.subType = custom.type;
        this.contentType = ContentType.CONTENT_TYPE_CUSTOM;
    }

    @Override
    public void fillJson(JSONObject jo) throws JSONException {
        // The bytes go out as text decoded with the platform's default charset; null bytes give
        // null, which JSONObject.put treats as removing stringData.
        jo.put("stringData", binaryData == null ? null : new String(binaryData)).put("subType", subType);
    }
}

/*
 * Message content holding plain text: built from the chat service's text content, it marks itself
 * as a text message and writes its text to JSON under the key text.
 */
package unnamed;

import com.alibaba.android.ark.AIMMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text message.
 */
public class TextContent extends IMMessageContent {

    public String text;

    public TextContent() {
    }

    public TextContent(AIMMsgContent.Text text) {
        this.text = text.text;
        this.contentType = ContentType.CONTENT_TYPE_TEXT;
    }

    @Override
    public void fillJson(JSONObject jo) throws JSONException {
        jo.put("text", text);
    }
}

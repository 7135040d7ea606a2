package unnamed;

import com.alibaba.android.ark.AIMMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text message: a its text.
 */
public class TextContent extends IMMessageContent {

    public String a;

    public TextContent() {
    }

    public TextContent(AIMMsgContent.Text text) {
        this.a = text.text;
        this.contentType = ContentType.CONTENT_TYPE_TEXT;
    }

    @Override
    public void fillJson(JSONObject jo) throws JSONException {
        jo.put("text", a);
    }
}

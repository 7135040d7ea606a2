package unnamed;

import com.alibaba.android.ark.AIMMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A voice message: a its address, b its length in milliseconds.
 */
public class AudioContent extends IMMessageContent {

    public String a;
    public long b;

    public AudioContent(AIMMsgContent.Audio audio) {
        this.a = audio.url;
        this.b = audio.duration;
        this.contentType = ContentType.CONTENT_TYPE_AUDIO;
    }

    @Override
    public void fillJson(JSONObject jo) throws JSONException {
        jo.put("url", a).put("duration", b);
    }
}

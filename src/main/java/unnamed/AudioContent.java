/*
 * Wraps a chat-library audio message as IM content of the audio type, copying its url and
 * duration, and writes both into the message's JSON.
 */
package unnamed;

import com.alibaba.android.ark.AIMMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A voice message: its address and its length in milliseconds.
 */
public class AudioContent extends IMMessageContent {

    public String url;
    public long duration;

    public AudioContent(AIMMsgContent.Audio audio) {
        this.url = audio.url;
        this.duration = audio.duration;
        this.contentType = ContentType.CONTENT_TYPE_AUDIO;
    }

    @Override
    public void fillJson(JSONObject jo) throws JSONException {
        jo.put("url", url).put("duration", duration);
    }
}

package unnamed;

import com.alibaba.android.ark.AIMMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for message payloads built from AIMMsgContent; subclasses write their own fields into JSON.
 */
public abstract class IMMessageContent {

    public ContentType contentType = ContentType.CONTENT_TYPE_UNKNOWN;

    public static IMMessageContent fromAIMContent(AIMMsgContent c) {
        IMMessageContent im;
        // Every unhandled content type falls back to an empty TextContent, so this never returns
        // null.
        switch (c.contentType) {
            case CONTENT_TYPE_TEXT:
                im = new TextContent(c.textContent);
                break;
            case CONTENT_TYPE_GEO:
                im = new GeoContent(c.geoContent);
                break;
            case CONTENT_TYPE_IMAGE:
                im = new ImageContent(c.imageContent);
                break;
            case CONTENT_TYPE_AUDIO:
                im = new AudioContent(c.audioContent);
                break;
            case CONTENT_TYPE_CUSTOM:
                im = new CustomContent(c.customContent);
                break;
            default:
                im = new TextContent();
        }
        return im;
    }

    /**
     * 获取当前消息类型
     * @return 消息类型
     */
    public ContentType getContentType() {
        return this.contentType;
    }

    /**
     * 设置消息类型
     * @param type 消息类型
     */
    public void setContentType(ContentType type) {
        this.contentType = type;
    }

    /**
     * Errors are logged, not thrown, so a failed put yields a partial object that may lack
     * contentType.
     */
    public JSONObject toJsonObject() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("contentType", contentType.getValue());
            // Runs after contentType is written, so a subclass could overwrite that key.
            fillJson(jo);
        }catch (JSONException e) {
            IMContentLog.error("IMMessageContent","toJSONObject error: " + e.getMessage());
        }

        return jo;
    }


    public abstract void fillJson(JSONObject jo) throws JSONException;
}

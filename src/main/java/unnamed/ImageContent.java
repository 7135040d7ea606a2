/*
 * Holds a picture message copied from the chat service's Image content and writes it into a
 * script's JSON.
 */
package unnamed;

import com.alibaba.android.ark.AIMMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture message: its local path, mime type, width, height and how it is compressed.
 */
public class ImageContent extends IMMessageContent {

    public String localPath;
    public String mimeType;
    public int width;
    public int height;
    /**
     * Starts as UNKNOWN, so a content built with the empty constructor still has a type to write.
     */
    public ImageCompressType compressType = ImageCompressType.IMAGE_COMPRESS_TYPE_UNKNOWN;

    public ImageContent() {
    }

    public ImageContent(AIMMsgContent.Image image) {
        this.localPath = image.localPath;
        this.mimeType = image.mimeType;
        this.width = image.width;
        this.height = image.height;
        // A number other than -1, 0 or 1 maps to UNKNOWN; for example, 2 gives UNKNOWN.
        this.compressType = ImageCompressType.fromValue(image.compressType);
        this.contentType = ContentType.CONTENT_TYPE_IMAGE;
    }

    @Override
    public void fillJson(JSONObject jo) throws JSONException {
        // compressType goes out as its number, so UNKNOWN writes -1; width and height are written
        // even when 0.
        jo.put("localPath", localPath).put("mimeType", mimeType).put("width", width).put("height", height)
                .put("compressType", compressType.value);
    }
}

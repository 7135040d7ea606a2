package unnamed;

import com.alibaba.android.ark.AIMMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture message: a its local path, b its mime type, c width, d height, f how it is compressed.
 */
public class ImageContent extends IMMessageContent {

    public String a;
    public String b;
    public int c;
    public int d;
    public dl f = dl.IMAGE_COMPRESS_TYPE_UNKNOWN;

    public ImageContent() {
    }

    public ImageContent(AIMMsgContent.Image image) {
        this.a = image.localPath;
        this.b = image.mimeType;
        this.c = image.width;
        this.d = image.height;
        this.f = dl.a(image.compressType);
        this.contentType = ContentType.CONTENT_TYPE_IMAGE;
    }

    @Override
    public void fillJson(JSONObject jo) throws JSONException {
        jo.put("localPath", a).put("mimeType", b).put("width", c).put("height", d).put("compressType", f.value);
    }
}

package unnamed;

import com.alibaba.android.ark.AIMMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place message: a its picture's local path, e latitude, f longitude, g the place's name.
 */
public class GeoContent extends IMMessageContent {

    public String a;
    public double e;
    public double f;
    public String g;

    public GeoContent() {
    }

    public GeoContent(AIMMsgContent.Geo geo) {
        this.a = geo.picLocalPath;
        this.e = geo.latitude;
        this.f = geo.longitude;
        this.g = geo.locationName;
        this.contentType = ContentType.CONTENT_TYPE_GEO;
    }

    @Override
    public void fillJson(JSONObject jo) throws JSONException {
        jo.put("imageLocalPath", a).put("latitude", e).put("longitude", f).put("locationName", g);
    }
}

/*
 * Holds a place message copied from the chat service's Geo content and writes its four fields into
 * a script's JSON.
 */
package unnamed;

import com.alibaba.android.ark.AIMMsgContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place message: its picture's local path, latitude, longitude and the place's name.
 */
public class GeoContent extends IMMessageContent {

    public String imageLocalPath;
    public double latitude;
    public double longitude;
    public String locationName;

    public GeoContent() {
    }

    public GeoContent(AIMMsgContent.Geo geo) {
        this.imageLocalPath = geo.picLocalPath;
        this.latitude = geo.latitude;
        this.longitude = geo.longitude;
        this.locationName = geo.locationName;
        // Only this constructor sets contentType to GEO; the empty one leaves whatever the base
        // class gives.
        this.contentType = ContentType.CONTENT_TYPE_GEO;
    }

    @Override
    public void fillJson(JSONObject jo) throws JSONException {
        // A null imageLocalPath or locationName leaves that key out, since put with null removes
        // it.
        jo.put("imageLocalPath", imageLocalPath).put("latitude", latitude).put("longitude", longitude)
                .put("locationName", locationName);
    }
}

/*
 * Wraps an AMap RegeocodeQuery built from a point, radius and type; setExtensions forwards to that
 * query, so it changes the same object getQuery returns.
 */
package unnamed;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class RegeocodeRequest {
    public RegeocodeQuery query;
    public RegeocodeRequest(LatLonPoint point, float radius, String type){
        query = new RegeocodeQuery(point, radius, type);
    }
    public RegeocodeQuery getQuery() {
        return query;
    }
    public void setExtensions(String options) {
        query.setExtensions(options);
    }


}

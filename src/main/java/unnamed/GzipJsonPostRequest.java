/*
 * Builds a POST request whose body is gzip-compressed JSON. Plain params become top-level string
 * fields, and extra pairs from addCommonParam are nested under a "commonParams" object. build
 * copies the retry, timeout, priority and channel settings onto the request, serializes the JSON
 * as UTF-8, stores it as the body, then replaces the body with its gzip form. addCommonParam must
 * be called before build for its pairs to be sent.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.core.network.inter.request.HttpRequest;
import com.autonavi.core.network.inter.request.PostRequest;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class GzipJsonPostRequest extends PostRequest {

    /**
     * Null until the first addCommonParam call; when non-null it is sent as a nested JSON object.
     */
    public Map<String, String> commonParams;

    public GzipJsonPostRequest() {
        setMethod(1);
        setContentType("text/html;charset=UTF-8");
    }

    /**
     * A null value is ignored and leaves any earlier value for that key in place, but the map is
     * still created.
     */
    public void addCommonParam(String key, String value) {
        if (commonParams == null) {
            commonParams = new HashMap<>();
        }

        if (value != null) {
            commonParams.put(key, value);
        }
    }

    /**
     * Example: params {a=1} and common params {c=2} give {"a":"1","commonParams":{"c":"2"}} before
     * compression. A plain param named "commonParams" is overwritten by the nested object because
     * that object is put last.
     */
    public HttpRequest build() {
        setRetryTimes(mRetryTimes);
        setTimeout(mTimeout);
        setPriority(mPriority);
        setChannel(mChannel);

        JSONObject jsonObject = new JSONObject();
        try {
            Map<String, String> params = getParams();
            if (params != null) {
                Set<Map.Entry<String, String>> entries = params.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }

            if (commonParams != null) {
                JSONObject commonJson = new JSONObject();
                Set<Map.Entry<String, String>> entries = commonParams.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    commonJson.put(entry.getKey(), entry.getValue());
                }

                jsonObject.put("commonParams", commonJson);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();

        byte[] body = null;
        try {
            body = jsonStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        setBody(body);

        // The form-encoded type is used only when no content type is set at this point.
        if (TextUtils.isEmpty(mContentType)) {
            setContentType("application/x-www-form-urlencoded");
        }
        // Compression runs on the stored body, so an empty or unencodable body ends up as null.
        body = getBody();
        body = gzipBody(body);
        setBody(body);

        return this;
    }

    /**
     * Returns null for a null or empty array or when writing fails. close must come before
     * toByteArray because closing writes the gzip trailer.
     */
    public final byte[] gzipBody(byte[] body) {
        if (body != null && body.length > 0) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                GZIPOutputStream gout = new GZIPOutputStream(out);
                gout.write(body);
                gout.close();
                return out.toByteArray();
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    /**
     * Stores the method code straight into the inherited field; the constructor passes 1.
     */
    public void setMethod(int method) {
        this.mMethod = method;
    }
}

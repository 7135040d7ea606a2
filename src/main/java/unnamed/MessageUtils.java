package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Messages to and from a script's JSON.
 */
public class MessageUtils {

    /** The message ids of a JSON array text; none for empty or other text. */
    public static ArrayList<String> parseIds(String ids) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(ids);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        } catch (JSONException e) {
            IMLog.error("IMMessage", "message ids are not a JSON array: " + ids);
        }
        return list;
    }

    public static JSONArray toJSONArray(List<IMMessage> messages) {
        JSONArray array = new JSONArray();
        for (IMMessage message : messages) {
            array.put(message.toJSONObject());
        }
        return array;
    }
}

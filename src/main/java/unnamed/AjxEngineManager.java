package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Applies the SaaS bundle's constants: each top-level value is stored where the app reads it
 * (the save_mult_cp store, e.g. "productId").
 */
public class AjxEngineManager {

    private static final AjxEngineManager INSTANCE = new AjxEngineManager();

    public static AjxEngineManager getInstance() {
        return INSTANCE;
    }

    public void reAnalysisJson(String json, String from) {
        try {
            JSONObject constants = new JSONObject(json);
            KeyValueStore store = new KeyValueStore(KeyValueStore.PrefsSource.save_mult_cp);
            for (Iterator<String> keys = constants.keys(); keys.hasNext(); ) {
                String key = keys.next();
                store.putString(key, constants.optString(key));
            }
        } catch (JSONException e) {
            SdkLogger.getInstance().log("AjxEngineManager reAnalysisJson from " + from + " failed", e.getMessage());
        }
    }
}

/*
 * Maps view attributes onto an Ajx3Barchart: a non-empty "barchartData" string is parsed as a JSON
 * array and handed to the view's setData, and every other key goes to the base property handler.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.views.Ajx3Barchart;

import org.json.JSONArray;
import org.json.JSONException;

public class BarchartProperty extends BaseProperty<Ajx3Barchart> {
    public BarchartProperty(@NonNull Ajx3Barchart view, @NonNull IAjxContext ajxContext) {
        super(view, ajxContext);
    }

    @Override
    public void updateAttribute(String key, Object value) {
        switch (key) {
            case "barchartData":
                if (null != value) {
                    // The value must be a String, because any other type fails this cast.
                    String paramStr = (String) value;
                    if (!TextUtils.isEmpty(paramStr)) {
                        try {
                            // Malformed JSON is only printed, so the view keeps whatever data it
                            // had before.
                            mView.setData(new JSONArray(paramStr));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                super.updateAttribute(key, value);
                break;
        }
    }
}

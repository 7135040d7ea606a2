/*
 * Copies attributes from the script side into the OCR scan config the scan view uses, converting
 * frame dimensions from standard units to pixels and rebuilding the view's mask after each frame
 * change.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.autonavi.minimap.ajx3.widget.property.BaseProperty;
import com.valdevia.ajx3.ocr.Ajx3OcrScanView;

/**
 * Applies attributes from the script side to the OCR scan config. The constructor requires that
 * the native context is an Activity, and keeps its screen on.
 */
public class OcrScanProperty extends BaseProperty<Ajx3OcrScanView> implements ViewTreeObserver.OnGlobalLayoutListener {
    public Context context;
    public Ajx3OcrScanView scanView;
    public OcrScanConfig config;

    public OcrScanProperty(Ajx3OcrScanView view, OcrScanConfig ajx3OcrScanConfig, IAjxContext iAjxContext) {
        super(view, iAjxContext);
        this.scanView = view;
        this.context = iAjxContext.getNativeContext();
        ((Activity) this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.config = ajx3OcrScanConfig;
    }

    @Override
    public void updateAttribute(String key, Object value) {
        // The cast runs before the switch, so every value must be a String or null, including
        // values passed on to the base class.
        String strValue = (String) value;
        switch (key) {
            case "id":
                this.config.id = (String) value;
                return;
            case "frameRect":
                // An empty or null rect zeroes all four frame values. Otherwise the value holds
                // four numbers separated by semicolons in left, top, width, height order, such as
                // "10;20;300;200". Fewer than four parts throws.
                if (TextUtils.isEmpty(strValue)) {
                    this.config.frameLeft = 0;
                    this.config.frameTop = 0;
                    this.config.frameWidth = 0;
                    this.config.frameHeight = 0;
                } else {
                    String[] frameValues = strValue.split(";");
                    this.config.frameLeft = DimensionUtils.standardUnitToPixel((float) Double.parseDouble(frameValues[0]));
                    this.config.frameTop = DimensionUtils.standardUnitToPixel((float) Double.parseDouble(frameValues[1]));
                    this.config.frameWidth = DimensionUtils.standardUnitToPixel((float) Double.parseDouble(frameValues[2]));
                    this.config.frameHeight = DimensionUtils.standardUnitToPixel((float) Double.parseDouble(frameValues[3]));
                }
                // The mask is rebuilt after every frameRect update, including the zeroed case.
                this.scanView.setMaskView();
                return;
            case "autoScan":
                // Any text other than "true", ignoring case, turns auto scan off, and null does
                // too.
                this.config.autoScan = Boolean.parseBoolean(strValue);
                return;
            case "closeClip":
                // Only the number 1 enables the flag; other integers disable it, and non-numeric
                // or null text throws NumberFormatException.
                this.config.closeClip = Integer.parseInt(strValue) == 1;
                return;
            case "hiddenMask":
                this.config.hiddenMask = Integer.parseInt(strValue) == 1;
                // hiddenMask also updates the clip flag
                this.config.closeClip = Integer.parseInt(strValue) == 1;
                return;
            case "type":
                // type and count are stored as parsed integers with no range check.
                this.config.type = Integer.parseInt(strValue);
                return;
            case "count":
                this.config.count = Integer.parseInt(strValue);
                return;
            default:
                super.updateAttribute(key, value);
                return;
        }
    }

    @Override
    public void onGlobalLayout() {
    }
}

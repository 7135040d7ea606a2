package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads the SIM's operator code (MCC and MNC).
 */
public class SimOperatorHelper {

    public static final SimOperatorHelper instance = new SimOperatorHelper();

    /** The operator code, or null without a telephony service or SIM. */
    public String getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null || operator.isEmpty() ? null : operator;
    }
}

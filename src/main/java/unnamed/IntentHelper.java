/*
 * Calls IntentRouter.init, catching any Exception and logging only its message under the
 * IntentController tag.
 */
package unnamed;

import com.autonavi.common.utils.Logs;

public class IntentHelper {

    public static void initIntent() {
        try {
            IntentRouter.init();
        } catch (Exception e) {
            Logs.e("IntentController", "" + e.getMessage());
        }
    }
}

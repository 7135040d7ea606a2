/*
 * Logs clicks and scroll stops on views as buryingPoint events through SdkLogger, naming each view
 * by its class and, when set, its id.
 */
package unnamed;

import android.view.View;

/**
 * Tracks the user's clicks and scroll stops on script views as logged events.
 */
public class TrackingManager {

    private static final TrackingManager INSTANCE = new TrackingManager();

    public static TrackingManager getInstance() {
        return INSTANCE;
    }

    public void trackViewOnClick(View view) {
        SdkLogger.log("native", "buryingPoint", "click " + describe(view));
    }

    public void trackScrollStopMoving(View view) {
        SdkLogger.log("native", "buryingPoint", "scroll " + describe(view));
    }

    private static String describe(View view) {
        // A Button with id 42 gives Button#42; a view with no id gives just its class name.
        return view.getClass().getSimpleName() + (view.getId() == View.NO_ID ? "" : "#" + view.getId());
    }
}

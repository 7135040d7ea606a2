/*
 * Converts dp to whole pixels with the system display density, rounding half up: 10dp at density
 * 2.75 gives 27.5 + 0.5, so 28.
 */
package unnamed;

import android.content.res.Resources;

public class DensityUtils {

    public static int dpToPx(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

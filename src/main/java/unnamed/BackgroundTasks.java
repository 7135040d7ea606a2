/*
 * Holds a static single-thread executor, so submitted tasks run one at a time in submission order.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundTasks {

    public static final Executor executor;

    static {
        executor = Executors.newSingleThreadExecutor();
    }

    public static void recordEvent(String category, String action) {
    }

}

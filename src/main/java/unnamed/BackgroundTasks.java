package unnamed;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BackgroundTasks {

    /**
     * A single thread, so submitted tasks run one at a time in order.
     */
    public static final Executor executor;

    static {
        new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        executor = Executors.newSingleThreadExecutor();
    }

    public static void recordEvent(String category, String action) {
    }

}

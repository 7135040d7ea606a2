package unnamed;

/**
 * Warms up what the first script page needs once the engine is up: the stores it reads.
 */
public class AjxWarmup {

    public static void run() {
        PerformanceStats.getInstance().initPrefs();
    }
}

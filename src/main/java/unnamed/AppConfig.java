package unnamed;

/**
 * App-wide script settings.
 */
public class AppConfig {

    /** Script run by the engine before each page's own script; none by default. */
    public static String preloadJs = "";
}

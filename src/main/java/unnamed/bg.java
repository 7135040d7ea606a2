package unnamed;

/**
 * The event log under its short name: typed events and location fixes go to SdkLogger. a() and d()
 * open and close a debug line whose text the callers build and keep to themselves.
 */
public class bg {

    public static void a() {
    }

    public static void d() {
    }

    /** A typed event: its source, its name and its data. */
    public static void a(String source, String name, Object data) {
        SdkLogger.log(source, name, data);
    }

    /** A location fix and where it came from. */
    public static void a(String source, Object location) {
        SdkLogger.log(source, "location", location);
    }
}

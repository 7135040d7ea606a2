package unnamed;

/**
 * The event log: typed events and location fixes go to SdkLogger. beginDebug() and endDebug() open
 * and close a debug line whose text the callers build and keep to themselves.
 */
public class EventLog {

    public static void beginDebug() {
    }

    public static void endDebug() {
    }

    /** A typed event: its source, its name and its data. */
    public static void log(String source, String name, Object data) {
        SdkLogger.log(source, name, data);
    }

    /** A location fix and where it came from. */
    public static void logLocation(String source, Object location) {
        SdkLogger.log(source, "location", location);
    }
}

package unnamed;

/**
 * The IM log under the names the message classes use: b information, error errors.
 */
public class IMContentLog extends eg {

    public static void error(String tag, String msg) {
        d(tag, msg);
    }
}

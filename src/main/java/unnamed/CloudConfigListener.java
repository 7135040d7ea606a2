package unnamed;

/**
 * Told when a cloud config value changes.
 */
public interface CloudConfigListener {

    void onConfigChanged(int status, String value);
}

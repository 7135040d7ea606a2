package unnamed;

/**
 * Hands on the answer to a local extension update.
 */
public class LocalExtensionListener extends OperationListener {

    public LocalExtensionListener(OperationCallback callback) {
        super(callback);
    }
}

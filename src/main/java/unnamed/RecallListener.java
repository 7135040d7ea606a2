package unnamed;

/**
 * Hands on the answer to a recall.
 */
public class RecallListener extends OperationListener {

    public RecallListener(OperationCallback callback) {
        super(callback);
    }
}

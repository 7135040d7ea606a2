package unnamed;

/**
 * Answers a call with no result.
 */
public interface OperationCallback {
    void onSuccess();

    void onError(LoadError error);
}

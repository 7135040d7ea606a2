package unnamed;

/**
 * Answers a sign-in or sign-out.
 */
public interface LoginCallback {
    void onSuccess();

    void onError(LoadError error);
}

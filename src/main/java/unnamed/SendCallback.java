package unnamed;

/**
 * Answers a send with the sent message.
 */
public interface SendCallback {
    void onSuccess(IMMessage message);

    void onError(LoadError error);
}

package unnamed;

/**
 * Answers a send with the sent message.
 */
public interface SendCallback {
    void onSuccess(Message2 message);

    void onError(LoadError error);
}

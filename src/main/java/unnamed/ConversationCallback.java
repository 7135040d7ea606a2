package unnamed;

/**
 * Answers a call with a conversation.
 */
public interface ConversationCallback {
    void onSuccess(Chat conversation);

    void onError(LoadError error);
}

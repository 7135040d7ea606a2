package unnamed;

/**
 * Answers a call with a conversation.
 */
public interface cv {
    void a(Chat conversation);

    void a(LoadError error);
}

package unnamed;

/**
 * Answers a send with the sent message.
 */
public interface dw {
    void a(Message2 message);

    void a(LoadError error);
}

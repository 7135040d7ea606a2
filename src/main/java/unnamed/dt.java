package unnamed;

import java.util.List;

/**
 * Hears a conversation's messages: a added, b removed, c changed, and a send's progress.
 */
public interface dt {
    void a(List<Message2> messages);

    void b(List<Message2> messages);

    void c(List<Message2> messages);

    void a(dx progress);
}

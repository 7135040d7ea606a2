package unnamed;

import java.util.List;

/**
 * Hears a conversation's messages: added, removed, changed, and a send's progress.
 */
public interface MessageListener {
    void onAdded(List<Message2> messages);

    void onRemoved(List<Message2> messages);

    void onChanged(List<Message2> messages);

    void onProgress(dx progress);
}

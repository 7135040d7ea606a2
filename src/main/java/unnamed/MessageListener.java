package unnamed;

import java.util.List;

/**
 * Hears a conversation's messages: added, removed, changed, and a send's progress.
 */
public interface MessageListener {
    void onAdded(List<IMMessage> messages);

    void onRemoved(List<IMMessage> messages);

    void onChanged(List<IMMessage> messages);

    void onProgress(SendProgress progress);
}

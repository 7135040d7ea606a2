/*
 * Reports a message list load: the messages plus a more-available flag, or an error.
 */
package unnamed;

import java.util.ArrayList;

public interface MessageListCallback {
    void onListLoaded(ArrayList<IMMessage> messages, boolean hasMore);
    void onError(LoadError error);
}

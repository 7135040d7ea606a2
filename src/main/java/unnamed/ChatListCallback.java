/*
 * Reports a chat list load: the chats plus a more-available flag, or a load error.
 */
package unnamed;

import java.util.List;

public interface ChatListCallback {
    void onListLoaded(List<Chat> chats, boolean hasMore);
    void onError(LoadError error);
}

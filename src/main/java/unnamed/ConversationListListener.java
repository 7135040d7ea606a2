package unnamed;

import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a page of count conversations on to ChatListCallback, as Chats of the loaded conversations; a
 * full page means more may follow.
 */
public class ConversationListListener implements AIMListener<ArrayList<AIMConversation>> {

    private final ConversationCache cache;
    private final int count;
    private final ChatListCallback callback;

    public ConversationListListener(ConversationCache cache, int count, ChatListCallback callback) {
        this.cache = cache;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void OnSuccess(ArrayList<AIMConversation> conversations) {
        List<Chat> chats = new ArrayList<>();
        for (AIMConversation conversation : conversations) {
            chats.add(cache.update(conversation));
        }
        callback.onListLoaded(chats, conversations.size() >= count);
    }

    @Override
    public void OnFailure(AIMError error) {
        callback.onError(new LoadError(error));
    }
}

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
public class ca implements AIMListener<ArrayList<AIMConversation>> {

    private final ConversationCache a;
    private final int b;
    private final ChatListCallback c;

    public ca(ConversationCache cache, int count, ChatListCallback callback) {
        this.a = cache;
        this.b = count;
        this.c = callback;
    }

    @Override
    public void OnSuccess(ArrayList<AIMConversation> conversations) {
        List<Chat> chats = new ArrayList<>();
        for (AIMConversation conversation : conversations) {
            chats.add(a.update(conversation));
        }
        c.onListLoaded(chats, conversations.size() >= b);
    }

    @Override
    public void OnFailure(AIMError error) {
        c.onError(new LoadError(error));
    }
}

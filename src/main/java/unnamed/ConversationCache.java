package unnamed;

import com.alibaba.android.ark.AIMConversation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The conversations loaded so far (chats): each keeps its Chat while the user is in it.
 */
public class ConversationCache {

    public final List<Chat> chats = new CopyOnWriteArrayList<>();
    private final SessionServices services;

    public ConversationCache(SessionServices services) {
        this.services = services;
    }

    public Chat get(String cid) {
        for (Chat chat : chats) {
            if (chat.cid.equals(cid)) {
                return chat;
            }
        }
        return null;
    }

    /** The Chat of the conversation the chat service answered, updated; dropped once the user is out of it. */
    public Chat update(AIMConversation conversation) {
        Chat chat = get(conversation.cid);
        if (chat == null) {
            chat = new Chat(conversation, services);
            chats.add(chat);
        } else {
            chat.update(conversation);
        }
        if (conversation.status != AIMConversation.STATUS_NORMAL) {
            chats.remove(chat);
        }
        return chat;
    }
}

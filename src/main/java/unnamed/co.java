package unnamed;

import com.alibaba.android.ark.AIMConversation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The conversations loaded so far (a): each keeps its Chat while the user is in it.
 */
public class co {

    public final List<Chat> a = new CopyOnWriteArrayList<>();
    private final bn b;

    public co(bn services) {
        this.b = services;
    }

    public Chat a(String cid) {
        for (Chat chat : a) {
            if (chat.a.equals(cid)) {
                return chat;
            }
        }
        return null;
    }

    /** The Chat of the conversation the chat service answered, updated; dropped once the user is out of it. */
    public Chat a(AIMConversation conversation) {
        Chat chat = a(conversation.cid);
        if (chat == null) {
            chat = new Chat(conversation, b);
            a.add(chat);
        } else {
            chat.a(conversation);
        }
        if (conversation.status != AIMConversation.STATUS_NORMAL) {
            a.remove(chat);
        }
        return chat;
    }
}

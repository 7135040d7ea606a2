package unnamed;

import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMListener;

/**
 * Hands a conversation the chat service answered on to ConversationCallback, as its Chat in the loaded conversations.
 */
public class ConversationListener implements AIMListener<AIMConversation> {

    private final ConversationCallback callback;

    public ConversationListener(ConversationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSuccess(AIMConversation conversation) {
        callback.onSuccess(IMService.getInstance().conversations.update(conversation));
    }

    @Override
    public void OnFailure(AIMError error) {
        callback.onError(new LoadError(error));
    }
}

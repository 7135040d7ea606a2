package unnamed;

import com.alibaba.android.ark.AIMConversation;
import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMListener;

/**
 * Hands a conversation the chat service answered on to cv, as its Chat in the loaded conversations.
 */
public class bz implements AIMListener<AIMConversation> {

    private final cv a;

    public bz(cv callback) {
        this.a = callback;
    }

    @Override
    public void OnSuccess(AIMConversation conversation) {
        a.a(IMService.getInstance().conversations.update(conversation));
    }

    @Override
    public void OnFailure(AIMError error) {
        a.a(new LoadError(error));
    }
}

package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgSendListener;

/**
 * Hands the chat service's answer to a send or resend on: progress to the conversation's listeners, the
 * sent message or the failure to dw.
 */
public class de_2 implements AIMMsgSendListener {

    private final dw a;

    public de_2(dw callback) {
        this.a = callback;
    }

    @Override
    public void OnProgress(AIMMessage message, double progress) {
        MessageDispatcher.getInstance().notifyProgress(new dx(message.cid, message.localid, progress));
    }

    @Override
    public void OnSuccess(AIMMessage message) {
        a.a(new Message2(message));
    }

    @Override
    public void OnFailure(AIMError error) {
        a.a(new LoadError(error));
    }
}

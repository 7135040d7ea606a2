package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgSendListener;

/**
 * Hands the chat service's answer to a send or resend on: progress to the conversation's listeners, the
 * sent message or the failure to SendCallback.
 */
public class SendListener implements AIMMsgSendListener {

    private final SendCallback callback;

    public SendListener(SendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnProgress(AIMMessage message, double progress) {
        MessageDispatcher.getInstance().notifyProgress(new SendProgress(message.cid, message.localid, progress));
    }

    @Override
    public void OnSuccess(AIMMessage message) {
        callback.onSuccess(new IMMessage(message));
    }

    @Override
    public void OnFailure(AIMError error) {
        callback.onError(new LoadError(error));
    }
}

package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMListener;

/**
 * Hands the chat service's answer to a call with no result on to OperationCallback; label names the call in the log.
 */
public class OperationListener implements AIMListener<Void> {

    public String label;
    private final OperationCallback callback;

    public OperationListener(OperationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSuccess(Void result) {
        callback.onSuccess();
    }

    @Override
    public void OnFailure(AIMError error) {
        IMLog.error("IMService", label + " fail: " + error.reason);
        callback.onError(new LoadError(error));
    }
}

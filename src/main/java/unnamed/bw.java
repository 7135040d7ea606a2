package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMListener;

/**
 * Hands the chat service's answer to a call with no result on to cn; a names the call in the log.
 */
public class bw implements AIMListener<Void> {

    public String a;
    private final cn b;

    public bw(cn callback) {
        this.b = callback;
    }

    @Override
    public void OnSuccess(Void result) {
        b.a();
    }

    @Override
    public void OnFailure(AIMError error) {
        IMLog.error("IMService", a + " fail: " + error.reason);
        b.a(new LoadError(error));
    }
}

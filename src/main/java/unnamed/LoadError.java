package unnamed;

import com.alibaba.android.ark.AIMError;

/**
 * Why an IM call failed: a code (negative for the app's own checks, else the chat service's) and a message.
 */
public class LoadError extends Exception {

    public final int code;

    public LoadError(int code, String message) {
        super(message);
        this.code = code;
    }

    public LoadError(AIMError error) {
        this(error.code, error.reason);
    }

    @Override
    public String toString() {
        return "LoadError(" + code + ", " + getMessage() + ")";
    }
}

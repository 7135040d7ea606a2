/*
 * Mutable holder for one error code and message. reset returns both to their initial values, code
 * 0 and message null, so one instance can be reused.
 */
package unnamed;

public class ErrorInfo {
    public int errorCode = 0;
    public String errorMessage = null;

    public void reset() {
        this.errorCode = 0;
        this.errorMessage = null;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
}

package unnamed;

/**
 * The IM sign-in state; value is its number as scripts get it.
 */
public enum LoginStatus {
    OFFLINE(0), ONLINE(1);

    public final int value;

    LoginStatus(int value) {
        this.value = value;
    }
}

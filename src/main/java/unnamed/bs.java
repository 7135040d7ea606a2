package unnamed;

/**
 * The IM sign-in state; d is its number as scripts get it.
 */
public enum bs {
    OFFLINE(0), ONLINE(1);

    public final int d;

    bs(int d) {
        this.d = d;
    }
}

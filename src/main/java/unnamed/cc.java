package unnamed;

/**
 * Hands on the answer to adding group members.
 */
public class cc extends bw {

    public cc(ci callback) {
        super(callback);
    }
}

package unnamed;

/**
 * Hands on the answer to a local extension update.
 */
public class df extends bw {

    public df(cn callback) {
        super(callback);
    }
}

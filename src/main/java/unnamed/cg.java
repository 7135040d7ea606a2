package unnamed;

/**
 * Hands on the answer to a recall.
 */
public class cg extends bw {

    public cg(cn callback) {
        super(callback);
    }
}

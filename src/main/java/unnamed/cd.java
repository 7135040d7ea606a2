package unnamed;

/**
 * Hands all the members of a group on to ck.
 */
public class cd extends ce {

    public cd(ck callback) {
        super(callback);
    }
}

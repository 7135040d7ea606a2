package unnamed;

/**
 * Hands on the group after a group operation.
 */
public class cf extends bz {

    public cf(cs callback) {
        super(callback);
    }
}

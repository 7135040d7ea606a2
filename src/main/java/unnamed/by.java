package unnamed;

/**
 * Hands on the group the chat service made.
 */
public class by extends bz {

    public by(cs callback) {
        super(callback);
    }
}

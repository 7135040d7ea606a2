package unnamed;

/**
 * Hands all the members of a group on to AllMembersCallback.
 */
public class AllMembersListener extends MembersListener {

    public AllMembersListener(AllMembersCallback callback) {
        super(callback);
    }
}

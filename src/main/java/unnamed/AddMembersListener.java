package unnamed;

/**
 * Hands on the answer to adding group members.
 */
public class AddMembersListener extends OperationListener {

    public AddMembersListener(AddMembersCallback callback) {
        super(callback);
    }
}

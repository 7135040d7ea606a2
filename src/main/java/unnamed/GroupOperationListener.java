package unnamed;

/**
 * Hands on the group after a group operation.
 */
public class GroupOperationListener extends ConversationListener {

    public GroupOperationListener(GroupOperationCallback callback) {
        super(callback);
    }
}

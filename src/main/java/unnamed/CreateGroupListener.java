package unnamed;

/**
 * Hands on the group the chat service made.
 */
public class CreateGroupListener extends ConversationListener {

    public CreateGroupListener(GroupOperationCallback callback) {
        super(callback);
    }
}

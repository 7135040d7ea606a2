package unnamed;

/**
 * Answers a group operation with the group.
 */
public interface GroupOperationCallback extends ConversationCallback {
}

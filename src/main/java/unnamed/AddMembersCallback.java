package unnamed;

/**
 * Answers adding group members.
 */
public interface AddMembersCallback extends OperationCallback {
}

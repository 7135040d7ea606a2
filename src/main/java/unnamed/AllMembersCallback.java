package unnamed;

/**
 * Answers a call for all the members of a group.
 */
public interface AllMembersCallback extends MembersCallback {
}

package unnamed;

/**
 * Answers adding group members.
 */
public interface ci extends cn {
}

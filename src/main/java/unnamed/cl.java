package unnamed;

import java.util.List;

/**
 * Answers a call with group members.
 */
public interface cl {
    void a(List<GroupMember> members);

    void a(LoadError error);
}

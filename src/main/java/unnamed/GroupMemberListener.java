package unnamed;

import java.util.List;

/**
 * Hears the member changes of the signed-in user's groups.
 */
public interface GroupMemberListener {
    void OnAdded(List<GroupMember> members);

    void OnRemoved(List<GroupMember> members);

    void OnUpdated(List<GroupMember> members);
}

package unnamed;

import java.util.List;

/**
 * Answers a call with group members.
 */
public interface MembersCallback {
    void onSuccess(List<GroupMember> members);

    void onError(LoadError error);
}

/*
 * Adapts the chat service's group-member answer to MembersCallback, converting the members on
 * success and wrapping any failure in a LoadError.
 */
package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMGroupMember;
import com.alibaba.android.ark.AIMListener;

import java.util.ArrayList;

/**
 * Hands the group members the chat service answered on to MembersCallback.
 */
public class MembersListener implements AIMListener<ArrayList<AIMGroupMember>> {

    private final MembersCallback callback;

    public MembersListener(MembersCallback callback) {
        this.callback = callback;
    }

    @Override
    public void OnSuccess(ArrayList<AIMGroupMember> members) {
        // The service's member list goes through ConversationUtils, so the callback receives
        // GroupMember objects rather than the service's own type.
        callback.onSuccess(ConversationUtils.toGroupMembers(members));
    }

    @Override
    public void OnFailure(AIMError error) {
        callback.onError(new LoadError(error));
    }
}

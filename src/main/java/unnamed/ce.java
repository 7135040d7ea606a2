package unnamed;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMGroupMember;
import com.alibaba.android.ark.AIMListener;

import java.util.ArrayList;

/**
 * Hands the group members the chat service answered on to cl.
 */
public class ce implements AIMListener<ArrayList<AIMGroupMember>> {

    private final cl a;

    public ce(cl callback) {
        this.a = callback;
    }

    @Override
    public void OnSuccess(ArrayList<AIMGroupMember> members) {
        a.a(ConversationUtils.toGroupMembers(members));
    }

    @Override
    public void OnFailure(AIMError error) {
        a.a(new LoadError(error));
    }
}

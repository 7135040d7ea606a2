package unnamed;

import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMGroupService;
import com.alibaba.android.ark.AIMMsgService;

/**
 * The chat service's services of the signed-in session: conversations, messages, groups; all null
 * while signed out.
 */
public class SessionServices {
    public AIMConvService convService;
    public AIMMsgService msgService;
    public AIMGroupService groupService;
}

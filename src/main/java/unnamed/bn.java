package unnamed;

import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMGroupService;
import com.alibaba.android.ark.AIMMsgService;

/**
 * The chat service's services of the signed-in session: c conversations, d messages, f groups; all null
 * while signed out.
 */
public class bn {
    public AIMConvService c;
    public AIMMsgService d;
    public AIMGroupService f;
}

package unnamed;

import com.alibaba.android.ark.AIMUserId;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * The biz types registered with the IM, for one session: setUser(user) names the session's user (null
 * before sign-in), and a session of another user starts with none.
 */
public class BizTypes {

    private static final BizTypes INSTANCE = new BizTypes();
    private final Set<String> bizTypes = new HashSet<>();
    private String uid;

    public static BizTypes getInstance() {
        return INSTANCE;
    }

    public synchronized void setUser(AIMUserId user) {
        String userUid = user == null ? null : user.uid;
        if (!Objects.equals(userUid, uid)) {
            bizTypes.clear();
            uid = userUid;
        }
    }

    /** Registers bizType; false when it was registered already. */
    public synchronized boolean register(String bizType) {
        return bizTypes.add(bizType);
    }

    public synchronized void unregister(String bizType) {
        bizTypes.remove(bizType);
    }
}

package unnamed;

import com.alibaba.android.ark.AIMUserId;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * The biz types registered with the IM, for one session: a(user) names the session's user (null before
 * sign-in), and a session of another user starts with none.
 */
public class bo {

    private static final bo INSTANCE = new bo();
    private final Set<String> b = new HashSet<>();
    private String c;

    public static bo a() {
        return INSTANCE;
    }

    public synchronized void a(AIMUserId user) {
        String uid = user == null ? null : user.uid;
        if (!Objects.equals(uid, c)) {
            b.clear();
            c = uid;
        }
    }

    /** Registers bizType; false when it was registered already. */
    public synchronized boolean a(String bizType) {
        return b.add(bizType);
    }

    public synchronized void b(String bizType) {
        b.remove(bizType);
    }
}

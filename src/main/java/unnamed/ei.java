package unnamed;

import com.alibaba.android.ark.AIMUserId;

/**
 * The chat service's user ids: c the signed-in user's (null while signed out).
 */
public class ei {

    public static AIMUserId c;

    /** The signed-in user's uid, or null. */
    public static String a() {
        AIMUserId user = c;
        return user == null ? null : user.uid;
    }

    public static AIMUserId a(String uid) {
        return new AIMUserId(uid);
    }
}

package unnamed;

import com.alibaba.android.ark.AIMUserId;

/**
 * The chat service's user ids: current the signed-in user's (null while signed out).
 */
public class UserIds {

    public static AIMUserId current;

    /** The signed-in user's uid, or null. */
    public static String currentUid() {
        AIMUserId user = current;
        return user == null ? null : user.uid;
    }

    public static AIMUserId of(String uid) {
        return new AIMUserId(uid);
    }
}

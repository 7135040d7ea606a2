/*
 * Static helpers that turn the app's lists into the chat service's request objects and back. Chat
 * lists become a JSON array for scripts, and uid or GroupUser lists become the service's user ids
 * inside create, join and kick parameters. The service's group members become GroupMember objects.
 * Each method builds a fresh list in input order; an empty input gives an empty result, and a null
 * list throws NullPointerException.
 */
package unnamed;

import com.alibaba.android.ark.AIMGroupCreateGroupConvParam;
import com.alibaba.android.ark.AIMGroupJoin;
import com.alibaba.android.ark.AIMGroupKick;
import com.alibaba.android.ark.AIMGroupMember;
import com.alibaba.android.ark.AIMGroupUserInfo;
import com.alibaba.android.ark.AIMUserId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Conversations and groups between the chat service's forms and a script's JSON.
 */
public class ConversationUtils {

    public static JSONArray toJSONArray(List<Chat> conversations) {
        JSONArray array = new JSONArray();
        for (Chat conversation : conversations) {
            array.put(conversation.toJSONObject());
        }
        return array;
    }

    /** A group of the signed-in user (creator, named nick) and uids. */
    public static AIMGroupCreateGroupConvParam createGroupParam(List<String> uids, String title, String icon,
                                                                String bizType, String nick, HashMap<String, String> ext) {
        AIMGroupCreateGroupConvParam param = new AIMGroupCreateGroupConvParam();
        for (String uid : uids) {
            // Appends to param.uids in the list's order; duplicate uids are passed on as given.
            param.uids.add(UserIds.of(uid));
        }
        param.title = title;
        param.icon = icon;
        param.bizType = bizType;
        param.creatorNick = nick;
        // ext goes in as the same map object, so later changes to it show in the param.
        param.ext = ext;
        return param;
    }

    public static AIMGroupJoin joinParam(String nick, String cid, List<GroupUser> members) {
        ArrayList<AIMGroupUserInfo> users = new ArrayList<>();
        for (GroupUser member : members) {
            users.add(new AIMGroupUserInfo(UserIds.of(member.uid), member.nick));
        }
        // The nick argument is handed to AIMGroupJoin apart from the members' own nicks.
        return new AIMGroupJoin(nick, cid, users);
    }

    public static AIMGroupKick kickParam(String nick, String cid, List<GroupUser> members) {
        ArrayList<AIMUserId> users = new ArrayList<>();
        for (GroupUser member : members) {
            // Only the uids are passed for a kick; the members' nicks are dropped.
            users.add(UserIds.of(member.uid));
        }
        return new AIMGroupKick(nick, cid, users);
    }

    public static List<GroupMember> toGroupMembers(List<AIMGroupMember> members) {
        List<GroupMember> list = new ArrayList<>();
        for (AIMGroupMember member : members) {
            // Takes the uid text out of the member's user id; the other fields are copied as they
            // are.
            list.add(new GroupMember(member.cid, member.uid.uid, member.role, member.createdAt, member.groupNick));
        }
        return list;
    }
}

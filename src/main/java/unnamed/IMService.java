package unnamed;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMGroupService;
import com.alibaba.android.ark.AIMMsgService;
import com.alibaba.android.ark.AIMUserId;

import org.json.JSONArray;

/**
 * The app's IM: the chat service session of the signed-in user (its services, the user) and the
 * conversations loaded so far, which stay findable after sign-out. Sign-in and sign-out are told to every
 * service event callback of ServiceEventCallbacks.
 */
public class IMService {

    /** The settings initialize(IMConfig) hands over; null until then. */
    public static IMConfig config;
    private static final IMService INSTANCE = new IMService();

    public final SessionServices services = new SessionServices();
    public final ConversationCache conversations = new ConversationCache(services);
    public AIMUserId user;
    private final GroupListeners groupListener = new GroupListeners();

    public static IMService getInstance() {
        return INSTANCE;
    }

    public static void initialize(IMConfig imConfig) {
        config = imConfig;
    }

    /** Signs uid in, in place of whoever was signed in. */
    public void login(String uid, LoginCallback callback) {
        if (config == null) {
            callback.onError(new LoadError(-1, "invoke initialize method first."));
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            callback.onError(new LoadError(-2, "uid is null."));
            return;
        }
        AIMUserId aimUser = UserIds.of(uid);
        services.convService = new AIMConvService(aimUser);
        services.msgService = new AIMMsgService(aimUser);
        services.msgService.AddMsgChangeListener(MessageDispatcher.getInstance());
        services.groupService = new AIMGroupService(aimUser);
        services.groupService.AddGroupChangeListener(groupListener);
        conversations.chats.clear();
        user = aimUser;
        UserIds.current = aimUser;
        notifyLoginStatus();
        callback.onSuccess();
    }

    public void logout(LoginCallback callback) {
        services.convService = null;
        services.msgService = null;
        services.groupService = null;
        user = null;
        UserIds.current = null;
        notifyLoginStatus();
        callback.onSuccess();
    }

    public boolean isLogin() {
        return user != null;
    }

    public LoginStatus getLoginStatus() {
        return user != null ? LoginStatus.ONLINE : LoginStatus.OFFLINE;
    }

    /** The group listener sets (GroupListeners.changeListeners, GroupListeners.memberListeners), which hear the session's group service. */
    public GroupListeners getGroupListener() {
        return groupListener;
    }

    /** The biz types registered for the session. */
    public BizTypes getBizTypes() {
        return BizTypes.getInstance();
    }

    /** The conversation cid: asked of the chat service while signed in, else the loaded one. */
    public void getConversation(String cid, ConversationCallback callback) {
        AIMConvService convService = services.convService;
        if (convService != null) {
            convService.GetConversation(cid, new ConversationListener(callback));
            return;
        }
        Chat cached = conversations.get(cid);
        if (cached != null) {
            callback.onSuccess(cached);
            return;
        }
        callback.onError(new LoadError(-4, "you are not login."));
        IMLog.warn("IMService", String.format("%s, you are not login.", "getConversation fail"));
    }

    private void notifyLoginStatus() {
        JSONArray status = new JSONArray();
        status.put(getLoginStatus().value);
        status.put(user == null ? "" : user.uid);
        ServiceEventCallbacks.getInstance().dispatch("onLoginStatusChanged", status.toString());
    }
}

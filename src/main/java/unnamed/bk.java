package unnamed;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMGroupService;
import com.alibaba.android.ark.AIMMsgService;
import com.alibaba.android.ark.AIMUserId;

import org.json.JSONArray;

/**
 * The app's IM: the chat service session of the signed-in user (b its services, d the user), c the
 * conversations loaded so far, which stay findable after sign-out. Sign-in and sign-out are told to every
 * service event callback of bl.
 */
public class bk {

    /** The settings a(bq) hands over; null until then. */
    public static bq a_4;
    private static final bk INSTANCE = new bk();

    public final bn b = new bn();
    public final co c = new co(b);
    public AIMUserId d;
    private final bx e = new bx();

    public static bk a() {
        return INSTANCE;
    }

    public static void a(bq config) {
        a_4 = config;
    }

    /** Signs uid in, in place of whoever was signed in. */
    public void a(String uid, bm callback) {
        if (a_4 == null) {
            callback.a(new LoadError(-1, "invoke initialize method first."));
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            callback.a(new LoadError(-2, "uid is null."));
            return;
        }
        AIMUserId user = ei.a(uid);
        b.c = new AIMConvService(user);
        b.d = new AIMMsgService(user);
        b.d.AddMsgChangeListener(dd.a());
        b.f = new AIMGroupService(user);
        b.f.AddGroupChangeListener(e);
        c.a.clear();
        d = user;
        ei.c = user;
        f();
        callback.a();
    }

    public void a(bm callback) {
        b.c = null;
        b.d = null;
        b.f = null;
        d = null;
        ei.c = null;
        f();
        callback.a();
    }

    public boolean b() {
        return d != null;
    }

    public bs c() {
        return d != null ? bs.ONLINE : bs.OFFLINE;
    }

    /** The group listener sets (bx.b, bx.c), which hear the session's group service. */
    public bx d() {
        return e;
    }

    /** The biz types registered for the session. */
    public bo e() {
        return bo.a();
    }

    /** The conversation cid: asked of the chat service while signed in, else the loaded one. */
    public void a(String cid, cv callback) {
        AIMConvService convService = b.c;
        if (convService != null) {
            convService.GetConversation(cid, new bz(callback));
            return;
        }
        Chat cached = c.a(cid);
        if (cached != null) {
            callback.a(cached);
            return;
        }
        callback.a(new LoadError(-4, "you are not login."));
        IMLog.warn("IMService", String.format("%s, you are not login.", "getConversation fail"));
    }

    private void f() {
        JSONArray status = new JSONArray();
        status.put(c().d);
        status.put(d == null ? "" : d.uid);
        bl.a().a("onLoginStatusChanged", status.toString());
    }
}

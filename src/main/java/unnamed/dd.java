package unnamed;

import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgChangeListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The conversations' message listeners, by cid: it hears the session's message service and tells each
 * conversation's listeners of its messages. a holds the chat service's ids of the messages heard, by
 * their own ids.
 */
public class dd implements AIMMsgChangeListener {

    private static final dd INSTANCE = new dd();
    public final Map<String, String> a = new ConcurrentHashMap<>();
    private final Map<String, List<dt>> b = new ConcurrentHashMap<>();

    public static dd a() {
        return INSTANCE;
    }

    public void a(String cid, dt listener) {
        List<dt> listeners = b.get(cid);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            b.put(cid, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Drops every listener of cid. */
    public void a(String cid) {
        b.remove(cid);
    }

    public void b(String cid, dt listener) {
        List<dt> listeners = b.get(cid);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Tells the listeners of the progress's conversation. */
    public void a(dx progress) {
        List<dt> listeners = b.get(progress.a);
        for (dt listener : listeners == null ? new ArrayList<dt>() : listeners) {
            listener.a(progress);
        }
    }

    @Override
    public void OnAdded(List<AIMMessage> messages) {
        a(messages, 0);
    }

    @Override
    public void OnRemoved(List<AIMMessage> messages) {
        a(messages, 1);
    }

    @Override
    public void OnChanged(List<AIMMessage> messages) {
        a(messages, 2);
    }

    private void a(List<AIMMessage> messages, int event) {
        Map<String, List<Message2>> byCid = new LinkedHashMap<>();
        for (AIMMessage message : messages) {
            Message2 msg = new Message2(message);
            if (msg.d != null) {
                a.put(msg.c, msg.d);
            }
            List<Message2> ofCid = byCid.get(msg.a);
            if (ofCid == null) {
                ofCid = new ArrayList<>();
                byCid.put(msg.a, ofCid);
            }
            ofCid.add(msg);
        }
        for (Map.Entry<String, List<Message2>> entry : byCid.entrySet()) {
            List<dt> listeners = b.get(entry.getKey());
            for (dt listener : listeners == null ? new ArrayList<dt>() : listeners) {
                if (event == 0) {
                    listener.a(entry.getValue());
                } else if (event == 1) {
                    listener.b(entry.getValue());
                } else {
                    listener.c(entry.getValue());
                }
            }
        }
    }
}

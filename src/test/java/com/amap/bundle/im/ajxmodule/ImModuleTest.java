/*
 * Robolectric tests that drive the script-facing IM module end to end: sign-in state,
 * conversations, messages, groups, group events, parameter checks and signed-out errors. Each test
 * gets the module from a service context, signs in as its own users and records every callback the
 * module makes through Calls. Answers follow the script callback shape: an error or null first,
 * then the data, with extra values after. last() runs pending main-looper tasks before reading, so
 * answers posted to the main thread are present when asserted.
 */
package com.amap.bundle.im.ajxmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.exception.JsException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The chat service stand-in keeps its users across tests, so each test has users of its own. */
@RunWith(RobolectricTestRunner.class)
public class ImModuleTest {

    /** Records what the module hands back to the script. */
    private static class Calls implements JsFunctionCallback {
        /**
         * The arguments of every callback in order of arrival; tests read the latest one or filter
         * the list by event name.
         */
        final List<Object[]> got = new ArrayList<>();

        public Object callback(Object... args) {
            got.add(args);
            return null;
        }

        Object[] last() {
            // Drains the main looper first, since answers may be posted there; without this, got
            // could be empty or hold an earlier call.
            shadowOf(Looper.getMainLooper()).idle();
            return got.get(got.size() - 1);
        }

        /** The data of a successful answer. */
        String data() {
            Object[] last = last();
            // A success has a null first argument; on failure the assertion message shows the
            // error.
            assertNull(String.valueOf(last[0]), last[0]);
            return (String) last[1];
        }

        JsException error() {
            // Assumes the last call failed and casts its first argument to JsException, whose code
            // and message the tests compare.
            return (JsException) last()[0];
        }

        /** The events of that name, their data. */
        List<String> events(String name) {
            List<String> data = new ArrayList<>();
            for (Object[] args : got) {
                // Event callbacks pass the event name first and its data second, so matching on
                // args[0] picks events out of the answers sharing one Calls.
                if (name.equals(args[0])) {
                    data.add((String) args[1]);
                }
            }
            return data;
        }
    }

    private AjxModuleIm im;

    @Before
    public void setUp() {
        // Looks up the im module through a service context named t before each test.
        im = (AjxModuleIm) Ajx.getInstance().getModuleIns(Ajx.getInstance().createServiceContext("t"), "im");
    }

    private void login(String uid) {
        Calls calls = new Calls();
        im.login(uid, calls);
        // Called while another user is signed in, this switches users, which several tests rely
        // on.
        assertNull(calls.last()[0]);
    }

    private void logout() {
        // The answer goes unchecked, so logging out while already signed out does not fail a test.
        im.logout(new Calls());
    }

    private JSONObject conversation(Calls calls) throws Exception {
        return new JSONObject(calls.data());
    }

    private String single(String uid) throws Exception {
        Calls calls = new Calls();
        // A biz type is required; with {} the call fails, as badParametersAnswerMinusTwo checks.
        im.createSingleConversation(uid, "{\"bizType\":\"ride\"}", calls);
        return conversation(calls).getString("cid");
    }

    private String group(String... uids) throws Exception {
        Calls calls = new Calls();
        // Member uids, title, biz type and the creator's nick; the signed-in user becomes the
        // owner, as ownerUid g1 confirms later.
        im.createGroupConversation(new JSONObject().put("memberIds", new JSONArray(uids)).put("title", "Trip")
                .put("bizType", "ride").put("creatorNick", "Boss").toString(), calls);
        return conversation(calls).getString("cid");
    }

    private JSONObject send(String cid, String text) throws Exception {
        Calls calls = new Calls();
        im.sendText(cid, "{\"text\":\"" + text + "\"}", calls);
        return conversation(calls);
    }

    private JSONArray messages(String cid) throws Exception {
        Calls calls = new Calls();
        // -1 as the time cursor and 20 as the page size; the tests use this to read the whole
        // conversation.
        im.loadMessageList(cid, -1, 20, calls);
        return new JSONArray(calls.data());
    }

    private JSONArray members(String cid) throws Exception {
        Calls calls = new Calls();
        im.loadAllMembers(cid, calls);
        return new JSONArray(calls.data());
    }

    @Test
    public void loginAndLogoutSetTheStateAndTellTheBizCallback() {
        // Starts signed out so the first status event is the offline one, whatever earlier tests
        // left behind.
        logout();
        Calls biz = new Calls();
        im.registerBiz("ride", biz);
        // Registering delivers the current status at once as [status, uid], with an empty uid
        // while offline.
        assertEquals("[0,\"\"]", biz.events("onLoginStatusChanged").get(0));
        login("s1");
        assertTrue(im.isLogin());
        assertEquals(1, im.loginStatus());
        assertEquals("[1,\"s1\"]", biz.events("onLoginStatusChanged").get(1));
        // Re-registering answers true, then false; the logout event below is read at index 4.
        assertTrue(im.registerBiz("ride", biz));
        assertFalse(im.registerBiz("ride", biz));
        logout();
        assertFalse(im.isLogin());
        assertEquals("[0,\"\"]", biz.events("onLoginStatusChanged").get(4));
        im.unregisterBiz("ride");
        login("s1");
        // After unregisterBiz the count stays at 5: signing in no longer reaches the ride
        // callback.
        assertEquals(5, biz.events("onLoginStatusChanged").size());

        // a callback for another biz type replaces the one before it
        Calls taxi = new Calls();
        im.registerBiz("ride", biz);
        im.registerBiz("taxi", taxi);
        logout();
        // Re-registering ride brings its count to 6, and the logout reaches only taxi, as its
        // second event after its registration's.
        assertEquals(6, biz.events("onLoginStatusChanged").size());
        assertEquals("[0,\"\"]", taxi.events("onLoginStatusChanged").get(1));
    }

    @Test
    public void conversationsAreListedDraftedHiddenAndCountUnreadMessages() throws Exception {
        login("c1");
        String cid = single("c2");
        // Here the cid for c1 chatting with c2 is c1:c2.
        assertEquals("c1:c2", cid);
        Calls calls = new Calls();
        im.saveConversationDraft(cid, "on my way", calls);
        im.getConversationById(cid, calls);
        assertEquals("on my way", conversation(calls).getString("draft"));
        im.loadConversationList("", 10, calls);
        assertEquals(cid, new JSONArray(calls.data()).getJSONObject(0).getString("cid"));
        assertEquals(0, calls.last()[2]);
        im.getCachedConversationList(calls);
        // The cached list answers with its JSON as the first argument, not in the error-first
        // shape.
        assertEquals(cid, new JSONArray((String) calls.last()[0]).getJSONObject(0).getString("cid"));
        im.hideConversation(cid, calls);
        im.loadConversationList("", 10, calls);
        // A hidden conversation drops out of the list; the two sends below bring it back.
        assertEquals("[]", calls.data());

        send(cid, "hello");
        send(cid, "where are you");
        im.loadConversationList("", 10, calls);
        assertEquals(1, new JSONArray(calls.data()).length());
        login("c2");
        // Switched to c2, the same cid shows the two messages c1 sent as unread.
        im.getConversationUnreadMessageCount(cid, calls);
        assertEquals(2, calls.last()[1]);
        im.clearConversationUnreadMessageCount(cid, calls);
        im.getConversationUnreadMessageCount(cid, calls);
        assertEquals(0, calls.last()[1]);
        send(cid, "here");
        login("c1");
        // After setConversationActive, c1's count reads 0 even though c2 has just sent a message.
        im.setConversationActive(cid, 1, calls);
        im.getConversationUnreadMessageCount(cid, calls);
        assertEquals(0, calls.last()[1]);
    }

    @Test
    public void messagesAreSentLoadedRecalledExtendedAndDeleted() throws Exception {
        login("m1");
        String cid = single("m2");
        Calls events = new Calls();
        // Listening on the cid turns message events into onMessagesAdded, onMessagesChanged and
        // onMessagesRemoved calls carrying JSON arrays.
        im.setConversationEventListener(cid, events);
        JSONObject sent = send(cid, "hello");
        String id = sent.getString("messageId");
        assertEquals("hello", sent.getJSONObject("content").getString("text"));
        assertEquals(1, events.events("onMessagesAdded").size());

        Calls calls = new Calls();
        im.sendData(cid, "{\"stringData\":\"fare:12\",\"subType\":7}", calls);
        assertEquals("fare:12", conversation(calls).getJSONObject("content").getString("stringData"));
        // The cursor is a create time: one past the first message's time returns that message
        // alone, and the third argument is false.
        im.loadMessageList(cid, sent.getLong("createTime") + 1, 20, calls);
        assertEquals(1, new JSONArray(calls.data()).length());
        assertEquals(false, calls.last()[2]);
        im.loadMessageList(cid, -1, 1, calls);
        // A page of 1 out of two messages makes the third argument true.
        assertEquals(true, calls.last()[2]);

        im.recallMessage(cid, id, calls);
        assertNull(calls.last()[0]);
        // A recall arrives as a change event whose message has isRecall set.
        assertTrue(new JSONArray(events.events("onMessagesChanged").get(0)).getJSONObject(0).getBoolean("isRecall"));
        im.updateMessageLocalExtension(cid, id, "{\"seen\":\"yes\"}", calls);
        assertEquals("yes", messages(cid).getJSONObject(0).getJSONObject("localExtension").getString("seen"));
        im.deleteMessageList(cid, "[\"" + id + "\"]", calls);
        assertNull(calls.last()[0]);
        assertEquals(1, events.events("onMessagesRemoved").size());
        // Deleting the text message leaves the data message, so one remains.
        assertEquals(1, messages(cid).length());
    }

    @Test
    public void groupsGetMembersTitlesAndAreDisbanded() throws Exception {
        login("g1");
        String cid = group("g2");
        Calls calls = new Calls();
        // Takes the operator's nick and a JSON array of uid and nick; g3 joins g1 and g2, making
        // three members.
        im.addMembers(cid, "Boss", "[{\"uid\":\"g3\",\"nick\":\"Carl\"}]", calls);
        assertNull(calls.last()[0]);
        assertEquals(3, members(cid).length());
        // With arguments 2 and 5, the first member returned is Carl, the nick given when g3 was
        // added.
        im.loadLocalMembers(cid, "2", "5", calls);
        assertEquals("Carl", new JSONArray(calls.data()).getJSONObject(0).getString("groupNick"));
        im.removeMembers(cid, "Boss", "[{\"uid\":\"g2\"}]", calls);
        assertNull(calls.last()[0]);
        assertEquals(2, members(cid).length());
        im.updateGroupTitle(cid, "Airport", "Boss", calls);
        im.getConversationById(cid, calls);
        JSONObject group = conversation(calls);
        assertEquals("Airport", group.getString("title"));
        assertEquals("g1", group.getString("ownerUid"));

        im.quitGroup(cid, "Boss", calls);
        // The owner may not quit its own group: the service answers 403.
        assertEquals(403, calls.error().getCode());
        login("g3");
        im.quitGroup(cid, "Carl", calls);
        assertNull(calls.last()[0]);
        login("g1");
        im.disbandGroup(cid, calls);
        assertNull(calls.last()[0]);
        im.updateGroupTitle(cid, "Gone", "Boss", calls);
        // Once disbanded, the group answers 404 to changes.
        assertEquals(404, calls.error().getCode());
    }

    @Test
    public void groupEventsReachEveryListenerUntilRemoved() throws Exception {
        login("e1");
        String cid = group("e2");
        Calls first = new Calls();
        Calls second = new Calls();
        im.addGroupConversationEventListener(first);
        im.addGroupConversationEventListener(second);
        // The duplicate registration is ignored: second ends with 4 events, one per group event
        // checked, not 8.
        im.addGroupConversationEventListener(second);
        Calls calls = new Calls();
        im.updateGroupTitle(cid, "Airport", "Boss", calls);
        im.addMembers(cid, "Boss", "[{\"uid\":\"e3\",\"nick\":\"Eve\"}]", calls);
        im.disbandGroup(cid, calls);
        for (Calls listener : new Calls[] {first, second}) {
            assertEquals("Airport", new JSONArray(listener.events("onGroupTitleChanged").get(0)).getJSONObject(0).getString("title"));
            assertEquals("e3", new JSONArray(listener.events("onAddedGroupMembers").get(0)).getJSONObject(0).getString("uid"));
            assertEquals(3, new JSONArray(listener.events("onGroupMemberCountChanged").get(0)).getJSONObject(0).getInt("memberCount"));
            assertEquals("[\"" + cid + "\"]", listener.events("onGroupDispand").get(0));
        }
        assertEquals(4, second.got.size());
        // Takes no argument and detaches every group listener, so the next group and title change
        // leave first at 4.
        im.removeGroupConversationEventListener();
        im.updateGroupTitle(group("e2"), "Again", "Boss", calls);
        assertEquals(4, first.got.size());
    }

    @Test
    public void badParametersAnswerMinusTwo() throws Exception {
        login("p1");
        String cid = group("p2");
        Calls calls = new Calls();
        // Count must be 1 to 100: 0 and 101 fail with code -2, while 100 succeeds.
        im.loadConversationList("", 0, calls);
        assertEquals("count must between 1 and 100.", calls.error().getMessage());
        im.loadConversationList("", 101, calls);
        assertEquals(-2, calls.error().getCode());
        im.loadConversationList("", 100, calls);
        assertNull(calls.last()[0]);
        im.createSingleConversation("p2", "{}", calls);
        assertEquals("bizType is null.", calls.error().getMessage());
        im.sendText(cid, "{\"text\":\"\"}", calls);
        assertEquals("text is null.", calls.error().getMessage());
        // A geo message with only an image path and a latitude is rejected.
        im.sendGeo(cid, "{\"imageLocalPath\":\"/map.png\",\"latitude\":30.1}", calls);
        assertEquals("invalid param.", calls.error().getMessage());
        // A data message without subType fails with -2.
        im.sendData(cid, "{\"stringData\":\"x\"}", calls);
        assertEquals(-2, calls.error().getCode());
        im.loadLocalMembers(cid, "-1", "5", calls);
        assertEquals("param is null.", calls.error().getMessage());
        // An empty member array is rejected with the module's own message.
        im.addMembers(cid, "Boss", "[]", calls);
        assertEquals("add members param is error", calls.error().getMessage());
        // The icon path is checked on disk, so a missing file fails before any group change.
        im.updateGroupIcon(cid, "/no/such/icon.png", "Boss", calls);
        assertEquals("icon file is not exist.", calls.error().getMessage());
    }

    @Test
    public void signedOutCallsAnswerMinusFourNamingTheCall() throws Exception {
        login("n1");
        String cid = group("n2");
        logout();
        Calls calls = new Calls();
        // Signed out, calls answer -4; some messages name the failing call, as disbandGroup()
        // fail, you are not login.
        im.loadConversationList("", 10, calls);
        assertEquals(-4, calls.error().getCode());
        im.getConversationById("n1:n9", calls);
        assertEquals("you are not login.", calls.error().getMessage());
        im.disbandGroup(cid, calls);
        assertEquals("disbandGroup() fail, you are not login.", calls.error().getMessage());
        im.loadLocalMembers(cid, "0", "5", calls);
        assertEquals("loadLocalMembers() fail, you are not login.", calls.error().getMessage());
        im.saveConversationDraft(cid, "x", calls);
        // Saving a draft while signed out answers -3 instead of -4.
        assertEquals(-3, calls.error().getCode());
        im.sendText(cid, "{\"text\":\"hi\"}", calls);
        assertEquals(-4, calls.error().getCode());
    }

    @Test
    public void onlySendersRecallAndMessagesSentWhileOutResendOnceBackIn() throws Exception {
        login("r1");
        String cid = group("r2");
        // r1 sends in the group, then removes r2, so the test can check what a non-member may do.
        String id = send(cid, "meet at gate 3").getString("messageId");
        Calls calls = new Calls();
        im.removeMembers(cid, "Boss", "[{\"uid\":\"r2\"}]", calls);
        login("r2");
        im.recallMessage(cid, id, calls);
        // As a non-member, r2 gets 404 for the recall.
        assertEquals(404, calls.error().getCode());
        Calls events = new Calls();
        im.setConversationEventListener(cid, events);
        im.sendText(cid, "{\"text\":\"wait\"}", calls);
        // The send fails with 403, yet the message was already added locally; its id is taken from
        // the added event for the resend below.
        assertEquals(403, calls.error().getCode());
        String failed = new JSONArray(events.events("onMessagesAdded").get(0)).getJSONObject(0).getString("messageId");
        login("r1");
        im.addMembers(cid, "Boss", "[{\"uid\":\"r2\",\"nick\":\"Rob\"}]", calls);
        // r1 sees only its own message: the failed one never reached the group.
        assertEquals(1, messages(cid).length());
        login("r2");
        im.recallMessage(cid, id, calls);
        // Back in the group, r2 still gets 403: only the sender may recall.
        assertEquals(403, calls.error().getCode());
        im.resendMessage(cid, failed, calls);
        // Resending the failed message succeeds with status 0, and the conversation now holds both
        // messages.
        assertEquals(0, conversation(calls).getInt("status"));
        assertEquals(2, messages(cid).length());
    }
}

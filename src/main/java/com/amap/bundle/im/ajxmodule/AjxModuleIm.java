/*
 * Connects the JS side of the app to an instant-messaging service. Each @AjxMethod takes strings
 * and numbers from JS, checks them, calls the IM SDK, and answers through a JsFunctionCallback. A
 * success answer is a null first argument followed by JSON data; a failure is a JsException that
 * carries an error code. Most conversation operations first turn a cid into a Chat through
 * IMService.getConversation and do the real work in its onSuccess. The instance keeps three kinds
 * of listener state: one service-event callback shared by setServiceEventListener and registerBiz,
 * a per-conversation callback map fed by a single MessageListener, and a list of group-event
 * callbacks guarded by LOCK_GROUP. onModuleDestroy unwinds all three.
 */
package com.amap.bundle.im.ajxmodule;

import android.text.TextUtils;

import com.alibaba.android.ark.AIMConvCreateSingleConvParam;
import com.alibaba.android.ark.AIMConvService;
import com.alibaba.android.ark.AIMGroupLeave;
import com.alibaba.android.ark.AIMGroupService;
import com.alibaba.android.ark.AIMGroupUpdateIcon;
import com.alibaba.android.ark.AIMGroupUpdateTitle;
import com.alibaba.android.ark.AIMMsgLocalExtensionUpdateInfo;
import com.alibaba.android.ark.AIMMsgReSendMessage;
import com.alibaba.android.ark.AIMMsgService;
import com.alibaba.android.ark.AIMUserId;
import com.autonavi.foundation.network3.NetworkParam;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.exception.JsException;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMembers;

import unnamed.LoadError;
import unnamed.IMService;
import unnamed.ServiceEventCallbacks;
import unnamed.LoginCallback;
import unnamed.BizTypes;
import unnamed.IMConfig;
import unnamed.LoginStatus;
import unnamed.GroupMember;
import unnamed.GroupUser;
import unnamed.OperationListener;
import unnamed.GroupListeners;
import unnamed.CreateGroupListener;
import unnamed.ConversationListener;
import unnamed.ConversationListListener;
import unnamed.AddMembersListener;
import unnamed.AllMembersListener;
import unnamed.MembersListener;
import unnamed.GroupOperationListener;
import unnamed.RecallListener;
import unnamed.AddMembersCallback;
import unnamed.GroupChangeListener;
import unnamed.AllMembersCallback;
import unnamed.MembersCallback;
import unnamed.GroupMemberListener;
import unnamed.OperationCallback;
import unnamed.Chat;
import unnamed.GroupOperationCallback;
import unnamed.ChatListCallback;
import unnamed.ConversationCallback;
import unnamed.MessageDispatcher;
import unnamed.SendListener;
import unnamed.LocalExtensionListener;
import unnamed.CustomContent;
import unnamed.GeoContent;
import unnamed.ImageCompressType;
import unnamed.ImageContent;
import unnamed.MessageListCallback;
import unnamed.IMMessage;
import unnamed.ContentType;
import unnamed.MessageListener;
import unnamed.SendCallback;
import unnamed.SendProgress;
import unnamed.TextContent;
import unnamed.ExtensionUtils;
import unnamed.ConversationUtils;
import unnamed.IMLog;
import unnamed.MessageUtils;
import unnamed.UserIds;

/**
 * Exposed to JS under the module name "im". The class itself implements the group change and group
 * member listener interfaces, so the module instance is what gets added to GroupListeners. That
 * instance then receives the On* callbacks defined near the end of the class and fans them out to
 * JS.
 */
@AjxModule("im")
@KeepName
@KeepPublicClassMembers
public class AjxModuleIm extends AbstractModule implements GroupChangeListener, GroupMemberListener {
    /**
     * Lower bound for latitude and longitude in sendGeo. Missing or non-numeric coordinates
     * default to MIN_GEO_VALUE - 1, which is -361.0 and below the bound. The geo message is then
     * rejected instead of being sent with a made-up position.
     */
    private static final double MIN_GEO_VALUE = -360.0;
    public static final String MODULE_NAME = "im";
    private static final String TAG = "AjxModuleIm";
    /**
     * Static, so it serializes group-listener bookkeeping and group event fan-out across every
     * instance of this module, not just within one.
     */
    private static final byte[] LOCK_GROUP = new byte[0];
    /**
     * Always null. It is passed as the first argument of success callbacks, followed by any data.
     * A failure instead passes a JsException as the only argument, so the null first slot is what
     * marks a success answer.
     */
    private final String mCallbackStr = null;
    /**
     * The single service-event callback slot. setServiceEventListener and registerBiz both write
     * it, so whichever ran last owns it. mBizType records the key the callback was added under in
     * ServiceEventCallbacks, so removal can use that same key later.
     */
    private JsFunctionCallback mBizServiceCallback;
    private String mBizType;
    /**
     * Created lazily by setConversationEventListener and read by mMessageListener. It maps one cid
     * to one JS callback, so a second registration for the same cid replaces the first.
     */
    private HashMap<String, JsFunctionCallback> mConversationCallbackMap;

    /**
     * JS callbacks that receive group events. When its size goes from zero to one, this instance
     * registers with GroupListeners. It is changed only under LOCK_GROUP, and because it is
     * copy-on-write, the notify loops iterate over a snapshot.
     */
    private CopyOnWriteArrayList<JsFunctionCallback> mGroupListenerList = new CopyOnWriteArrayList<>();

    public AjxModuleIm(IAjxContext context) {
        super(context);

        // Every time the module is constructed it builds a fresh IMConfig and calls
        // IMService.initialize with it. A new module instance therefore hands the shared service
        // the same configuration again.
        final IMConfig imConfig = new IMConfig();

        imConfig.appKey = "YOUR_APP_KEY";
        //设置IM的deviceId，为空时使用淘宝ID
        String diu = NetworkParam.getDiu();
        // An empty device id falls back to NetworkParam.getTaobaoID(), so imConfig.deviceId gets the
        // first non-empty of the two.
        imConfig.deviceId = TextUtils.isEmpty(diu) ? NetworkParam.getTaobaoID() : diu;

        imConfig.appName = "amap";
        //下载地址
        imConfig.downloadUrl = "https://down.dingtalk.com";
        //长链地址
        imConfig.longLink = "tls-amap.dingtalk.com:443";
        //短链地址
        imConfig.shortLink = "lws://lws-short-impaas.dingtalk.com:443";

        // registerBiz and unregisterBiz test IMService.config before touching BizTypes. When it is
        // null they only log a warning and skip the SDK registration step.
        IMService.initialize(imConfig);
        IMLog.info(TAG, "onCreate: " + this
                + " appKey:" + imConfig.appKey
                + " deviceId："+ imConfig.deviceId+" longLink:"+imConfig.longLink);
    }

    /**
     * Replaces the shared service-event callback. A null callback only detaches the old one. Even
     * then mBizType is set to the fixed key, so a later registerBiz or onModuleDestroy looks under
     * that key.
     */
    @AjxMethod(value = "setServiceEventListener", invokeMode = "sync")
    public void setServiceEventListener(JsFunctionCallback callback) {
        IMLog.info(TAG, "setServiceEventListener: " + (callback == null ? "null" : callback.toString()));
        // The previous callback is removed under the type it was registered with, which may be a
        // biz type that registerBiz set.
        if (mBizServiceCallback != null) {
            ServiceEventCallbacks.getInstance().remove(mBizType, mBizServiceCallback);
        }
        this.mBizServiceCallback = callback;
        // The key is the method name itself, not a biz type. It is stored together with the
        // callback so that both describe the same ServiceEventCallbacks entry.
        this.mBizType = "setServiceEventListener";
        if (callback != null) {
            ServiceEventCallbacks.getInstance().add("setServiceEventListener", callback);
        }
    }

    @AjxMethod("login")
    public void login(final String uid, final JsFunctionCallback callback) {
        IMLog.info(TAG, "login.");
        // The uid goes straight to IMService. The JS callback gets either a null-only success call
        // or a JsException built from the LoadError's code and message.
        IMService.getInstance().login(uid, new LoginCallback() {
            @Override
            public final void onSuccess() {
                AjxModuleIm.this.successCallback(callback);
            }

            @Override
            public final void onError(LoadError e) {
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("logout")
    public void logout(final JsFunctionCallback callback) {
        IMLog.info(TAG, "logout.");
        // Same callback shape as login: a null-only success call or a JsException carrying the
        // LoadError code.
        IMService.getInstance().logout(new LoginCallback() {
            @Override
            public final void onSuccess() {
                AjxModuleIm.this.successCallback(callback);
            }

            @Override
            public final void onError(LoadError e) {
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    /**
     * Returns true only when bizType is non-empty, callback is non-null, IMService.config is set
     * and BizTypes.register reports success; every other path returns false. An empty bizType
     * returns at once and leaves the previous callback and key in place.
     */
    @AjxMethod(value = "registerBiz", invokeMode = "sync")
    public boolean registerBiz(final String bizType, final JsFunctionCallback callback) {
        IMLog.info(TAG, "registerBiz, bizType: " + bizType + ", callback: " + callback + ", is cover: " + (mBizServiceCallback != null));
        if (TextUtils.isEmpty(bizType)) {
            return false;
        }
        // The old callback is removed under the type it was registered with.
        if (this.mBizServiceCallback != null) {
            ServiceEventCallbacks.getInstance().remove(this.mBizType, this.mBizServiceCallback);
        }
        this.mBizServiceCallback = callback;
        this.mBizType = bizType;

        // With a null callback the slot has already been cleared above. registerBiz(type, null)
        // therefore drops the current listener without registering anything, and returns false.
        boolean doRegisterBiz = false;
        if (callback != null) {

            ServiceEventCallbacks.getInstance().add(bizType, callback);

            //注册 biz
            final IMService im = IMService.getInstance();
            // If IMService.config is null, only the biz registration is skipped. The callback is still
            // attached and still gets the status push below, but the method returns false.
            if (IMService.config == null) {
                IMLog.warn("IMService", "registerBiz error, invoke initialize method first.");
            } else {
                // The current IMService user is handed to BizTypes before register is called, so
                // the registration uses whichever user the service holds at this moment.
                BizTypes.getInstance().setUser(im.user);
                doRegisterBiz = im.getBizTypes().register(bizType);
            }

            //拿到 im 的登录状态，自动回调一次
            LoginStatus loginState = IMService.getInstance().getLoginStatus();
            // The new callback is sent the current status at once, so JS does not have to wait for
            // the next change. Example: a status value of 1 and no current uid sends
            // "onLoginStatusChanged" with the string [1,""]. The same value is what loginStatus
            // returns.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(loginState.value);
            String uid = UserIds.currentUid();
            jsonArray.put(TextUtils.isEmpty(uid) ? "" : uid);
            callback.callback("onLoginStatusChanged", jsonArray.toString());
        }

        return doRegisterBiz;
    }

    /**
     * Detaches the current callback using the bizType passed in, then clears the slot whatever
     * type it held; mBizType keeps its old value. An empty bizType changes nothing and makes no
     * SDK call.
     */
    @AjxMethod(value = "unregisterBiz", invokeMode = "sync")
    public void unregisterBiz(String bizType) {
        IMLog.info(TAG, "unregisterBiz, bizType: " + bizType);
        if (TextUtils.isEmpty(bizType)) {
            return;
        }
        if (mBizServiceCallback != null) {
            ServiceEventCallbacks.getInstance().remove(bizType, mBizServiceCallback);
        }
        this.mBizServiceCallback = null;

        //反注册 biz
        final IMService im = IMService.getInstance();
        // Without IMService.config the JS callback is still detached above. Only the unregistration call is
        // skipped.
        if (IMService.config == null) {
            IMLog.warn("IMService", "unregisterBiz error, invoke initialize method first.");
        } else {
            // As in registerBiz, the current user is set on BizTypes first so that unregister acts
            // for that user.
            BizTypes.getInstance().setUser(im.user);
            im.getBizTypes().unregister(bizType);
        }
    }

    @AjxMethod(value = "isLogin", invokeMode = "sync")
    public boolean isLogin() {
        // The answer comes straight from IMService on each call; nothing is cached in this module.
        boolean isLogin = IMService.getInstance().isLogin();
        IMLog.info(TAG, "isLogin: " + isLogin);
        return isLogin;
    }

    /**
     * The value returned is the same field value that registerBiz sends as the first element of its
     * initial status push.
     */
    @AjxMethod(value = "loginStatus", invokeMode = "sync")
    public int loginStatus() {
        return IMService.getInstance().getLoginStatus().value;
    }

    /**
     * Lists locally stored conversations starting from cid, returning at most count of them. The
     * answer is a JSON array string plus hasMore encoded as 1 or 0. loadMessageList, by contrast,
     * passes its boolean as it is.
     */
    @AjxMethod("loadConversationList")
    public void loadConversationList(String cid, int count, final JsFunctionCallback callback) {
        IMLog.info(TAG, "loadConversationList: " + cid + "/" + count);
        IMService im = IMService.getInstance();
        ChatListCallback listCallback = new ChatListCallback() {
            @Override
            public final void onListLoaded(List<Chat> conversations, boolean hasMore) {
                if (callback != null) {
                    String data = ConversationUtils.toJSONArray(conversations).toString();
                    callback.callback(mCallbackStr, data, hasMore ? 1 : 0);
                }
            }

            @Override
            public final void onError(LoadError e) {
                AjxModuleIm.this.failCallback(callback, e);
            }
        };
        // Only counts from 1 to 100 reach the SDK. For example, count 0 or 101 skips the SDK and
        // reports error -2. A valid count when the conversation service is null reports -4
        // instead.
        if (count > 0 && count <= 100) {
            AIMConvService convService = im.services.convService;
            if (convService == null) {
                listCallback.onError(new LoadError(-4, "you are not login."));
                IMLog.warn("IMService", String.format("%s, you are not login.", "loadConversationsWithCid fail"));
                return;
            }
            // ConversationListListener receives the shared im.conversations cache and the
            // requested count, along with the callback that formats the answer for JS.
            convService.ListLocalConversationsWithCid(cid, count, new ConversationListListener(im.conversations, count, listCallback));
            return;
        }
        listCallback.onError(new LoadError(-2, "count must between 1 and 100."));
    }

    @AjxMethod("getCachedConversationList")
    public void getCachedConversationList(JsFunctionCallback callback) {
        IMLog.info(TAG, "getCachedConversationList.");
        // Answers synchronously from the in-memory im.conversations.chats list and makes no SDK
        // call. The JSON array is the only argument, with no null first argument as in the other
        // list answers.
        callback.callback(ConversationUtils.toJSONArray(IMService.getInstance().conversations.chats).toString());
    }

    @AjxMethod("getConversationById")
    public void getConversationById(final String cid, final JsFunctionCallback callback) {
        IMLog.info(TAG, "getConversationById: " + cid);
        // Turns the cid into a Chat and returns it as a JSON object string. A lookup failure goes
        // through failCallback with the LoadError's own code.
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public final void onSuccess(Chat conversation) {
                if (callback != null) {
                    String data = conversation.toJSONObject().toString();
                    callback.callback(mCallbackStr, data);
                }
            }

            @Override
            public final void onError(LoadError e) {
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    /**
     * content is a JSON object with a required bizType and an optional extension object. Example:
     * {"bizType":"b","extension":{"k":2}} gives bizType "b" and ext {k="2"}, because optString
     * turns the number into text.
     */
    @AjxMethod("createSingleConversation")
    public void createSingleConversation(final String uid, String content, final JsFunctionCallback callback) {
        IMLog.info(TAG, "createSingleConversation: " + uid + "/" + content);
        // Empty or null content fails with -2 before any parsing.
        if (TextUtils.isEmpty(content)) {
            if (callback != null) {
                callback.callback(new JsException(-2, "param is null."));
            }
            return;
        }

        String input;
        HashMap<String, String> inputExt;
        try {
            JSONObject json = new JSONObject(content);
            input = json.optString("bizType", "");
            JSONObject extension = json.optJSONObject("extension");
            if (extension != null) {
                inputExt = new HashMap<>();
                Iterator<String> keys = extension.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = extension.optString(key, "");
                    inputExt.put(key, value);
                }
            } else {
                // Without an extension object, ext stays null rather than becoming an empty map,
                // and that null is what goes into createParam.ext.
                inputExt = null;
            }
        } catch (JSONException e) {
            String errorStr = "parse param error: " + e.getMessage();
            if (callback != null) {
                callback.callback(new JsException(-2, errorStr));
            }
            IMLog.error(TAG, "createSingleConversation " + errorStr);
            return;
        }
        // A missing bizType and a blank one both end here, because optString falls back to the
        // empty string.
        if (TextUtils.isEmpty(input)) {
            if (callback != null) {
                callback.callback(new JsException(-2, "bizType is null."));
            }
            return;
        }

        IMService im = IMService.getInstance();
        ConversationCallback createCallback = new ConversationCallback() {
            @Override
            public final void onSuccess(Chat conversation) {
                if (callback != null) {
                    String data = conversation.toJSONObject().toString();
                    callback.callback(mCallbackStr, data);
                }
            }

            @Override
            public final void onError(LoadError e) {
                AjxModuleIm.this.failCallback(callback, e);
            }
        };
        // The conversation service is read from IMService's services, not from a Chat, because no
        // conversation exists yet.
        AIMConvService convService = im.services.convService;
        if (convService == null) {
            createCallback.onError(new LoadError(-4, "you are not login."));
            IMLog.warn("IMService", String.format("%s, you are not login.", "createSingleConversation fail"));
            return;
        }
        AIMConvCreateSingleConvParam createParam = new AIMConvCreateSingleConvParam();
        createParam.bizType = input;
        ArrayList<AIMUserId> uids = new ArrayList<>();
        // The uid list is always two entries: UserIds.current first, then the uid passed in.
        uids.add(UserIds.current);
        uids.add(UserIds.of(uid));
        createParam.uids = uids;
        createParam.ext = inputExt;
        // The result reaches createCallback through ConversationListener, and the new Chat goes
        // back to JS as a JSON object. The third argument is passed as null.
        convService.CreateSingleConversation(createParam, new ConversationListener(createCallback), null);
    }

    @AjxMethod("hideConversation")
    public void hideConversation(String cid, final JsFunctionCallback callback) {
        // Hides by cid directly on the conversation service, without first turning it into a Chat
        // as most of the methods below do.
        IMLog.info(TAG, "hideConversation: " + cid);
        IMService im = IMService.getInstance();
        OperationCallback hideCallback = new OperationCallback() {
            @Override
            public final void onSuccess() {
                AjxModuleIm.this.successCallback(callback);
            }

            @Override
            public final void onError(LoadError e) {
                AjxModuleIm.this.failCallback(callback, e);
            }
        };
        AIMConvService convService = im.services.convService;
        if (convService == null) {
            hideCallback.onError(new LoadError(-4, "you are not login."));
            IMLog.warn("IMService", String.format("%s, you are not login.", "hideConversation fail"));
            return;
        }
        // The listener wraps hideCallback and is labelled with the cid. Success and failure reach
        // JS through successCallback and failCallback.
        OperationListener hideListener = new OperationListener(hideCallback);
        hideListener.label = "hideConversation: " + cid;
        convService.Hide(cid, hideListener);
    }

    @AjxMethod("getConversationUnreadMessageCount")
    public void getConversationUnreadMessageCount(String cid, final JsFunctionCallback callback) {
        // Turns the cid into a Chat and answers from its unreadCount field. No separate count
        // query is made.
        IMLog.info(TAG, "getConversationUnreadMessageCount: " + cid);
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public final void onSuccess(Chat conversation) {
                if (callback != null) {
                    // The unread count field unreadCount is sent as the second argument.
                    callback.callback(mCallbackStr, conversation.unreadCount);
                }
            }

            @Override
            public final void onError(LoadError e) {
                IMLog.error(TAG, "getConversationUnreadMessageCount getConversation fail: " + e.toString());
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("clearConversationUnreadMessageCount")
    public void clearConversationUnreadMessageCount(String cid, final JsFunctionCallback callback) {
        // Marks the conversation read up to its latest message, taking one of three paths chosen
        // from conversation.lastMessage.
        IMLog.info(TAG, "clearConversationUnreadMessageCount: " + cid);
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public final void onSuccess(Chat conversation) {
                OperationCallback clearCallback = new OperationCallback() {
                    @Override
                    public final void onSuccess() {
                        AjxModuleIm.this.successCallback(callback);
                    }

                    @Override
                    public final void onError(LoadError e) {
                        AjxModuleIm.this.failCallback(callback, e);
                    }
                };
                // With no last message there is nothing to mark read, so success is reported at
                // once without any SDK call.
                if (conversation.lastMessage == null) {
                    clearCallback.onSuccess();
                    return;
                }
                String messageId = conversation.lastMessage.messageId;
                // An empty id on the latest message takes a different path, through loadMessages(-1L, 99,
                // ...) with a Chat.ReadToLatest wrapper, instead of marking by id.
                if (TextUtils.isEmpty(messageId)) {
                    conversation.loadMessages(-1L, 99, new Chat.ReadToLatest(conversation, clearCallback));
                    return;
                }
                // The normal path marks everything up to this message id as read; clearCallback
                // reports the outcome.
                conversation.clearRedPoint(messageId, clearCallback);
            }

            @Override
            public final void onError(LoadError e) {
                IMLog.error(TAG, "clearConversationUnreadMessageCount getConversation fail: " + e.toString());
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("saveConversationDraft")
    public void saveConversationDraft(String cid, final String draft, final JsFunctionCallback callback) {
        // Saves draft text for the conversation after turning the cid into a Chat.
        IMLog.info(TAG, "saveConversationDraft: " + cid);
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public final void onSuccess(Chat conversation) {
                String draftText = draft;
                OperationCallback saveCallback = new OperationCallback() {
                    @Override
                    public final void onSuccess() {
                        AjxModuleIm.this.successCallback(callback);
                    }

                    @Override
                    public final void onError(LoadError e) {
                        AjxModuleIm.this.failCallback(callback, e);
                    }
                };
                // A null draft is saved as the empty string.
                if (draftText == null) {
                    draftText = "";
                }
                AIMConvService convService = conversation.services.convService;
                if (convService != null) {
                    // DraftListener is created on this Chat instance and gets the same text that
                    // is sent to the SDK, together with saveCallback.
                    convService.UpdateDraftMessage(conversation.cid, draftText, conversation.new DraftListener(saveCallback, draftText));
                    return;
                }
                // In this method the not-logged-in case uses code -3, while the other methods here
                // use -4 for the same message.
                String errorStr = String.format("%s, you are not login.", "setDraft fail");
                saveCallback.onError(new LoadError(-3, errorStr));
                IMLog.warn("IMConversation", errorStr);
            }

            @Override
            public final void onError(LoadError e) {
                IMLog.error(TAG, "saveConversationDraft getConversation fail: " + e.toString());
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("setConversationActive")
    public void setConversationActive(String cid, final int active, final JsFunctionCallback callback) {
        // Makes one conversation the active one in the service, or clears the active conversation.
        IMLog.info(TAG, "setActiveConversation: " + (TextUtils.isEmpty(cid) ? "" : cid));
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public void onSuccess(Chat conversation) {
                // Login is checked only after the lookup succeeds, so a lookup error is reported
                // ahead of a login error.
                if (!IMService.getInstance().isLogin()) {
                    AjxModuleIm.this.failCallback(callback, new LoadError(-4, String.format("%s, you are not login.", "setConversationActive fail")));
                    return;
                }
                // Only an active value of exactly 1 sets this cid. Any other value, such as 0 or
                // 2, sets the active cid to the empty string.
                boolean isActive = active == 1;
                AIMConvService convService = conversation.services.convService;
                if (convService != null) {
                    convService.SetActiveCid(isActive ? conversation.cid : "");
                } else {
                    IMLog.error("IMConversation", String.format("%s, you are not login.",
                            "setActive fail: " + conversation.cid + "/" + isActive));
                }
                AjxModuleIm.this.successCallback(callback);
            }

            @Override
            public void onError(LoadError e) {
                IMLog.error(TAG, "setConversationActive getConversation fail: " + e.toString());
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    /**
     * One listener instance is added for every watched cid. Each event forwards the batch to the
     * JS callback stored for a cid, and the batch is routed by its first message's cid only. A
     * null or empty list, a missing map, a null first message or an empty cid drops the event.
     */
    private MessageListener mMessageListener = new MessageListener() {
        @Override
        public final void onAdded(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            if (mConversationCallbackMap == null) {
                return;
            }

            IMMessage firstMessage = messages.get(0);
            String cid = firstMessage == null ? null : firstMessage.cid;
            if (!TextUtils.isEmpty(cid)) {
                JsFunctionCallback callback = mConversationCallbackMap.get(cid);
                if (callback != null) {
                    // The event name tells JS which kind of change this is; the data is the whole
                    // batch as a JSON array.
                    callback.callback("onMessagesAdded", MessageUtils.toJSONArray(messages).toString());
                }
            }
        }

        @Override
        public final void onRemoved(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            if (mConversationCallbackMap == null) {
                return;
            }

            IMMessage firstMessage = messages.get(0);
            String cid = firstMessage == null ? null : firstMessage.cid;
            if (!TextUtils.isEmpty(cid)) {
                JsFunctionCallback callback = mConversationCallbackMap.get(cid);
                if (callback != null) {
                    callback.callback("onMessagesRemoved", MessageUtils.toJSONArray(messages).toString());
                }
            }
        }

        @Override
        public final void onChanged(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            if (mConversationCallbackMap == null) {
                return;
            }
            IMMessage firstMessage = messages.get(0);
            String cid = firstMessage == null ? null : firstMessage.cid;
            if (!TextUtils.isEmpty(cid)) {
                JsFunctionCallback callback = mConversationCallbackMap.get(cid);
                if (callback != null) {
                    callback.callback("onMessagesChanged", MessageUtils.toJSONArray(messages).toString());
                }
            }
        }

        @Override
        public final void onProgress(SendProgress progress) {
            if (mConversationCallbackMap == null) {
                return;
            }
            // Progress carries its own cid and is sent as a single JSON object, not as an array.
            String cid = progress.cid;
            if (!TextUtils.isEmpty(cid)) {
                JsFunctionCallback callback = mConversationCallbackMap.get(cid);
                if (callback != null) {
                    callback.callback("onMessageSentProgressChanged", progress.toJSONObject().toString());
                }
            }
        }
    };

    @AjxMethod("setConversationEventListener")
    public void setConversationEventListener(final String cid, final JsFunctionCallback callback) {
        // A non-null callback replaces any previous one for cid and adds mMessageListener to the
        // dispatcher for that cid. A null callback removes the map entry and calls removeListeners
        // for the cid. Events with an empty cid are dropped in mMessageListener, so an entry under
        // an empty cid never fires.
        IMLog.info(TAG, "setConversationEventListener: " + cid + "/" + callback);
        if (mConversationCallbackMap == null) {
            mConversationCallbackMap = new HashMap<>();
        }

        if (callback != null) {
            mConversationCallbackMap.put(cid, callback);

            MessageDispatcher.getInstance().addListener(cid, mMessageListener);
        } else {
            mConversationCallbackMap.remove(cid);
            MessageDispatcher.getInstance().removeListeners(cid);
        }
    }

    @AjxMethod("loadMessageList")
    public void loadMessageList(String cid, final long startPos, final int count, final JsFunctionCallback callback) {
        // startPos and count go straight to Chat.loadMessages with no range check here. The answer
        // is the message array followed by the boolean hasMoreOld.
        IMLog.info(TAG, "loadMessageList: " + cid + "/" + startPos + "/" + count);

        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public final void onSuccess(Chat conversation) {
                conversation.loadMessages(startPos, count, new MessageListCallback() {
                    @Override
                    public final void onListLoaded(ArrayList<IMMessage> messages, boolean hasMoreOld) {
                        if (callback != null) {
                            String data = MessageUtils.toJSONArray(messages).toString();
                            callback.callback(mCallbackStr, data, hasMoreOld);
                        }
                    }

                    @Override
                    public final void onError(LoadError e) {
                        AjxModuleIm.this.failCallback(callback, e);
                    }
                });

            }

            @Override
            public final void onError(LoadError e) {
                IMLog.error(TAG, "loadMessageList getConversation fail: " + e.toString());
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("readMessageList")
    public void readMessageList(String cid, final String messageIds, final JsFunctionCallback callback) {
        IMLog.info(TAG, "readMessageList: " + cid + "/" + messageIds);
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public void onSuccess(Chat conversation) {
                // The ids string is split by MessageUtils.parseIds. Success is reported right after the call
                // returns, without waiting for the service.
                conversation.readMessages(MessageUtils.parseIds(messageIds));
                AjxModuleIm.this.successCallback(callback);
            }

            @Override
            public void onError(LoadError e) {
                AjxModuleIm.this.failCallback(callback, e);

                IMLog.error(TAG, "readMessageList getConversation fail: " + e.getMessage());
            }
        });
    }

    @AjxMethod("readMessage")
    public void readMessage(String cid, final String message, final JsFunctionCallback callback) {
        // Single-id form of readMessageList: the id is wrapped in a one-element list. An empty id
        // fails with -2 before the lookup.
        IMLog.info(TAG, "readMessage: " + cid + "/" + message);
        if (TextUtils.isEmpty(message)) {
            if (callback != null) {
                callback.callback(new JsException(-2, "message is null."));
            }
            return;
        }
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public final void onSuccess(Chat conversation) {
                ArrayList<String> messages = new ArrayList<>();
                messages.add(message);
                conversation.readMessages(messages);
                // As in readMessageList, success is sent as soon as readMessages returns.
                AjxModuleIm.this.successCallback(callback);
            }

            @Override
            public final void onError(LoadError e) {
                AjxModuleIm.this.failCallback(callback, e);
                IMLog.error(TAG, "readMessage getConversation fail: " + e.getMessage());
            }
        });
    }

    @AjxMethod("updateMessageLocalExtension")
    public void updateMessageLocalExtension(String cid, final String message, final String content,
                                            final JsFunctionCallback callback) {
        // content is a flat JSON object whose values are stored as strings in ext. Empty content
        // leaves ext empty, and the update is still sent with no entries. Parsing happens before
        // the lookup, but the message id check happens inside onSuccess, so an empty id is
        // reported only after getConversation succeeds.
        IMLog.info(TAG, "updateMessageLocalExtension: " + cid + "/" + message);

        final HashMap<String, String> ext = new HashMap<>();
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = json.optString(key, "");
                    ext.put(key, value);
                }
            } catch (JSONException e) {
                if (callback != null) {
                    callback.callback(new JsException(-2, "parse local extension error: " + e.getMessage()));
                }
                return;
            }
        }

        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public void onSuccess(Chat conversation) {
                OperationCallback updateCallback = new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        AjxModuleIm.this.successCallback(callback);
                    }

                    @Override
                    public void onError(LoadError e) {
                        AjxModuleIm.this.failCallback(callback, e);
                    }
                };
                if (TextUtils.isEmpty(message)) {
                    updateCallback.onError(new LoadError(-2, "message is null."));
                    return;
                }
                AIMMsgService msgService = conversation.services.msgService;
                if (msgService != null) {
                    ArrayList<AIMMsgLocalExtensionUpdateInfo> updateInfos = new ArrayList<>();
                    // One AIMMsgLocalExtensionUpdateInfo is built for this conversation's cid and
                    // the given message id. It carries the parsed ext map.
                    updateInfos.add(new AIMMsgLocalExtensionUpdateInfo(conversation.cid, message, ext));
                    msgService.UpdateLocalExtension(updateInfos, new LocalExtensionListener(updateCallback));
                    return;
                }
                updateCallback.onError(new LoadError(-4, "you are not login."));
                IMLog.error("IMConversation", String.format("%s, you are not login.", "updateMessageLocalExtension fail"));
            }

            @Override
            public void onError(LoadError e) {
                String errorStr = "updateMessageLocalExtension getConversation fail: " + e.getMessage();
                IMLog.error(TAG, errorStr);
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("deleteMessageList")
    public void deleteMessageList(String cid, final String messageIds, final JsFunctionCallback callback) {
        // Ids are parsed with MessageUtils.parseIds, as in readMessageList, after the conversation
        // lookup.
        IMLog.info(TAG, "deleteMessageList: " + cid + "/" + messageIds);
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public void onSuccess(Chat conversation) {
                // Unlike readMessageList, deletion reports success only through the OperationCallback.
                conversation.deleteMessages(MessageUtils.parseIds(messageIds), new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        AjxModuleIm.this.successCallback(callback);
                    }

                    @Override
                    public void onError(LoadError e) {
                        AjxModuleIm.this.failCallback(callback, e);
                    }
                });
            }

            @Override
            public void onError(LoadError e) {
                IMLog.error(TAG, "deleteMessageList getConversation fail: " + cid + "/" + messageIds + "/" + e.getMessage());
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("deleteMessage")
    public void deleteMessage(String cid, final String message, final JsFunctionCallback callback) {
        // The same as deleteMessageList for one id. An empty id fails with -2 before the lookup.
        IMLog.info(TAG, "deleteMessage: " + cid + "/" + message);
        if (TextUtils.isEmpty(message)) {
            if (callback != null) {
                callback.callback(new JsException(-2, "message is null."));
            }
            return;
        }
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public void onSuccess(Chat conversation) {
                ArrayList<String> messages = new ArrayList<>();
                messages.add(message);
                conversation.deleteMessages(messages, new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        AjxModuleIm.this.successCallback(callback);
                    }

                    @Override
                    public void onError(LoadError e) {
                        AjxModuleIm.this.failCallback(callback, e);
                    }
                });
            }

            @Override
            public void onError(LoadError e) {
                IMLog.error(TAG, "deleteMessage getConversation fail: " + cid + "/" + message + "/" + e.getMessage());
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("recallMessage")
    public void recallMessage(String cid, String message, final JsFunctionCallback callback) {
        // The id from JS is a local message id, but the SDK recall is sent with the server-side
        // id. That id is looked up first in this Chat's remoteIds and then in the
        // MessageDispatcher map. If neither has it, -2 is reported and nothing is sent.
        IMLog.info(TAG, "recallMessage: " + cid + "/" + message);
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public void onSuccess(Chat conversation) {
                OperationCallback recallCallback = new OperationCallback() {
                    @Override
                    public void onSuccess() {
                        AjxModuleIm.this.successCallback(callback);
                    }

                    @Override
                    public void onError(LoadError e) {
                        AjxModuleIm.this.failCallback(callback, e);
                    }
                };
                if (TextUtils.isEmpty(message)) {
                    recallCallback.onError(new LoadError(-2, "messageId is null."));
                    return;
                }
                //本地消息 id 对应的服务端消息 id
                String remoteMessageId = conversation.remoteIds.get(message);
                if (TextUtils.isEmpty(remoteMessageId)) {
                    Map<String, String> remoteMessageIds = MessageDispatcher.getInstance().remoteIds;
                    if (remoteMessageIds != null) {
                        remoteMessageId = remoteMessageIds.get(message);
                    }
                }
                if (TextUtils.isEmpty(remoteMessageId)) {
                    recallCallback.onError(new LoadError(-2, "remote message id is null."));
                    return;
                }
                AIMMsgService msgService = conversation.services.msgService;
                if (msgService != null) {
                    msgService.RecallMessage(conversation.cid, remoteMessageId, new RecallListener(recallCallback));
                    return;
                }
                recallCallback.onError(new LoadError(-4, "you are not login."));
                IMLog.error("IMConversation", String.format("%s, you are not login.", "recallMessage fail"));
            }

            @Override
            public void onError(LoadError e) {
                IMLog.error(TAG, "recallMessage getConversation fail: " + cid + "/" + message + "/" + e.getMessage());
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("sendText")
    public void sendText(String cid, String content, final JsFunctionCallback callback) {
        // content is a JSON object like {"text":"hi","extension":{...}}. Parsing and the
        // empty-text check run before the lookup, so bad input never reaches the SDK. The sent
        // IMMessage comes back to JS as a JSON object.
        IMLog.info(TAG, "sendText: " + cid + "/" + content);
        JSONObject json;
        String inputText;
        HashMap<String, String> inExt;
        try {
            json = new JSONObject(content);
            inputText = json.optString("text", "");
            JSONObject jsonExt = json.optJSONObject("extension");
            inExt = ExtensionUtils.toMap(jsonExt);
        } catch (JSONException e) {
            if (callback != null) {
                callback.callback(new JsException(-2, "content parse error: " + e.getMessage()));
            }
            return;
        }
        //验证参数合法性
        if (TextUtils.isEmpty(inputText)) {
            if (callback != null) {
                callback.callback(new JsException(-2, "text is null."));
            }
            return;
        }
        // The content object is built before the lookup and captured by the anonymous
        // ConversationCallback, which is why it is declared final.
        final TextContent textContent = new TextContent();
        textContent.text = inputText;

        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public void onSuccess(Chat conversation) {
                SendCallback sendCallback = new SendCallback() {
                    @Override
                    public void onSuccess(IMMessage message) {
                        if (callback != null) {
                            String data = message.toJSONObject().toString();
                            callback.callback(mCallbackStr, data);
                        }
                    }

                    @Override
                    public void onError(LoadError e) {
                        AjxModuleIm.this.failCallback(callback, e);
                    }
                };
                if (textContent != null && !TextUtils.isEmpty(textContent.text)) {
                    // The content type is set just before sending, and sendMessage is tagged with
                    // the JS method name.
                    textContent.setContentType(ContentType.CONTENT_TYPE_TEXT);
                    conversation.sendMessage(textContent, inExt, sendCallback, "sendText");
                    return;
                }
                sendCallback.onError(new LoadError(-2, "text is null."));
            }

            @Override
            public void onError(LoadError e) {
                IMLog.error(TAG, "sendText getConversation fail: " + cid + "/" + content + "/" + e.getMessage());
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("sendImage")
    public void sendImage(String cid, String content, final JsFunctionCallback callback) {
        // Only localPath is required. mimeType defaults to "", and width, height and compressType
        // default to -1, and these defaults are passed on unchanged. Example:
        // {"localPath":"/a.jpg"} sends an image with width -1 and height -1.
        IMLog.info(TAG, "sendImage: " + cid + "/" + content);
        String inputLocalPath;
        String inputImageMimeType;
        int inputWidth;
        int inputHeight;
        int inputCompressType;
        JSONObject json;
        HashMap<String, String> inExt;
        try {
            json = new JSONObject(content);
            inputLocalPath = json.optString("localPath", "");
            inputImageMimeType = json.optString("mimeType", "");
            inputWidth = json.optInt("width", -1);
            inputHeight = json.optInt("height", -1);
            inputCompressType = json.optInt("compressType", -1);
            JSONObject jsonExt = json.optJSONObject("extension");
            inExt = ExtensionUtils.toMap(jsonExt);
        } catch (JSONException e) {
            if (callback != null) {
                callback.callback(new JsException(-2, "content parse error: " + e.getMessage()));
            }
            return;
        }
        //验证参数合法性
        if (TextUtils.isEmpty(inputLocalPath)) {
            if (callback != null) {
                callback.callback(new JsException(-2, "localPath is null."));
            }
            return;
        }
        final ImageContent imageContent = new ImageContent();
        imageContent.localPath = inputLocalPath;
        imageContent.mimeType = inputImageMimeType;
        imageContent.width = inputWidth;
        imageContent.height = inputHeight;
        // compressType is mapped through ImageCompressType.fromValue, and this includes the -1
        // default.
        imageContent.compressType = ImageCompressType.fromValue(inputCompressType);
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public void onSuccess(Chat conversation) {
                SendCallback sendCallback = new SendCallback() {
                    @Override
                    public void onSuccess(IMMessage message) {
                        if (callback != null) {
                            String data = message.toJSONObject().toString();
                            callback.callback(mCallbackStr, data);
                        }
                    }

                    @Override
                    public void onError(LoadError e) {
                        AjxModuleIm.this.failCallback(callback, e);
                    }
                };
                if (imageContent != null && !TextUtils.isEmpty(imageContent.localPath)) {
                    imageContent.setContentType(ContentType.CONTENT_TYPE_IMAGE);
                    conversation.sendMessage(imageContent, inExt, sendCallback, "sendImage");
                    return;
                }
                sendCallback.onError(new LoadError(-2, "image local path is null."));
            }

            @Override
            public void onError(LoadError e) {
                IMLog.error(TAG, "sendImage getConversation fail: " + cid + "/" + content + "/" + e.getMessage());
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("sendGeo")
    public void sendGeo(String cid, String content, final JsFunctionCallback callback) {
        // Requires imageLocalPath and both coordinates; locationName is optional and defaults to
        // "".
        IMLog.info(TAG, "sendGeo: " + cid + "/" + content);
        String inputLocalPath;
        double inputLatitude;
        double inputLongitude;
        String inputLocationName;
        JSONObject json;
        HashMap<String, String> inExt;
        try {
            json = new JSONObject(content);
            inputLocalPath = json.optString("imageLocalPath", "");
            inputLatitude = json.optDouble("latitude", MIN_GEO_VALUE - 1);
            inputLongitude = json.optDouble("longitude", MIN_GEO_VALUE - 1);
            inputLocationName = json.optString("locationName", "");
            JSONObject jsonExt = json.optJSONObject("extension");
            inExt = ExtensionUtils.toMap(jsonExt);
        } catch (JSONException e) {
            if (callback != null) {
                callback.callback(new JsException(-2, "content parse error: " + e.getMessage()));
            }
            return;
        }
        //验证参数合法性
        if (TextUtils.isEmpty(inputLocalPath) || inputLatitude < MIN_GEO_VALUE || inputLongitude < MIN_GEO_VALUE) {
            if (callback != null) {
                callback.callback(new JsException(-2, "invalid param."));
            }
            return;
        }
        final GeoContent geoContent = new GeoContent();
        geoContent.imageLocalPath = inputLocalPath;
        geoContent.latitude = inputLatitude;
        geoContent.longitude = inputLongitude;
        geoContent.locationName = inputLocationName;
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public void onSuccess(Chat conversation) {
                SendCallback sendCallback = new SendCallback() {
                    @Override
                    public void onSuccess(IMMessage message) {
                        if (callback != null) {
                            String data = message.toJSONObject().toString();
                            callback.callback(mCallbackStr, data);
                        }
                    }

                    @Override
                    public void onError(LoadError e) {
                        AjxModuleIm.this.failCallback(callback, e);
                    }
                };
                if (geoContent != null && !TextUtils.isEmpty(geoContent.imageLocalPath)) {
                    geoContent.setContentType(ContentType.CONTENT_TYPE_GEO);
                    conversation.sendMessage(geoContent, inExt, sendCallback, "sendGeo");
                    return;
                }
                sendCallback.onError(new LoadError(-2, "local image path is null."));
            }

            @Override
            public void onError(LoadError e) {
                IMLog.error(TAG, "sendGeo getConversation fail: " + cid + "/" + content + "/" + e.getMessage());
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("sendData")
    public void sendData(String cid, String content, final JsFunctionCallback callback) {
        // stringData is required, and subType must be present. -1 is the default for a missing
        // subType, so an explicit -1 from JS is rejected too.
        IMLog.info(TAG, "sendData: " + cid + "/" + content);
        String inputData;
        int inputSubType;
        JSONObject json;
        HashMap<String, String> inExt;
        try {
            json = new JSONObject(content);
            inputData = json.optString("stringData", "");
            inputSubType = json.optInt("subType", -1);
            JSONObject jsonExt = json.optJSONObject("extension");
            inExt = ExtensionUtils.toMap(jsonExt);
        } catch (JSONException e) {
            if (callback != null) {
                callback.callback(new JsException(-2, "content parse error: " + e.getMessage()));
            }
            return;
        }
        //验证参数合法性
        if (TextUtils.isEmpty(inputData) || inputSubType == -1) {
            if (callback != null) {
                callback.callback(new JsException(-2, "stringData is null or subType is -1."));
            }
            return;
        }
        final CustomContent customContent = new CustomContent();
        // The string is sent as the bytes from getBytes(), which on Android uses UTF-8.
        customContent.binaryData = inputData.getBytes();
        customContent.subType = inputSubType;
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public void onSuccess(Chat conversation) {
                SendCallback sendCallback = new SendCallback() {
                    @Override
                    public void onSuccess(IMMessage message) {
                        if (callback != null) {
                            String data = message.toJSONObject().toString();
                            callback.callback(mCallbackStr, data);
                        }
                    }

                    @Override
                    public void onError(LoadError e) {
                        AjxModuleIm.this.failCallback(callback, e);
                    }
                };
                if (customContent != null && customContent.binaryData != null && customContent.binaryData.length != 0) {
                    customContent.setContentType(ContentType.CONTENT_TYPE_CUSTOM);
                    // This send is tagged "sendCustom" rather than with the JS method name used by
                    // the other send methods.
                    conversation.sendMessage(customContent, inExt, sendCallback, "sendCustom");
                    return;
                }
                sendCallback.onError(new LoadError(-2, "binary data is null."));
            }

            @Override
            public void onError(LoadError e) {
                IMLog.error(TAG, "sendData getConversation fail: " + cid + "/" + content + "/" + e.getMessage());
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("resendMessage")
    public void resendMessage(final String cid, final String messageId, final JsFunctionCallback callback) {
        // Resends an existing message by cid and id through msgService.ResendMessage. The
        // non-empty checks on cid and messageId run only inside onSuccess, after the lookup.
        IMLog.info(TAG, "resendMessage: " + cid + "/" + messageId);
        IMService.getInstance().getConversation(cid, new ConversationCallback() {
            @Override
            public void onSuccess(Chat conversation) {
                final SendCallback resendCallback = new SendCallback() {

                    @Override
                    public void onSuccess(IMMessage result) {
                        if (callback != null) {
                            String data = result.toJSONObject().toString();
                            callback.callback(mCallbackStr, data);
                        }
                    }

                    @Override
                    public void onError(LoadError error) {
                        AjxModuleIm.this.failCallback(callback, error);
                    }
                };
                if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(messageId)) {
                    AIMMsgService msgService = conversation.services.msgService;
                    if (msgService != null) {
                        // The outcome comes back through SendListener, and the resent IMMessage is
                        // returned to JS as JSON.
                        msgService.ResendMessage(new AIMMsgReSendMessage(cid, messageId, null), new SendListener(resendCallback), null);
                        return;
                    }
                    resendCallback.onError(new LoadError(-4, "you are not login."));
                    IMLog.warn("IMConversation", String.format("%s, you are not login.", "resendMessage fail"));
                    return;
                }
                resendCallback.onError(new LoadError(-2, "conversation or message id is null."));
            }

            @Override
            public void onError(LoadError e) {
                IMLog.error(TAG, "resendMessage getConversation fail: " + cid + "/" + messageId + "/" + e.getMessage());
                AjxModuleIm.this.failCallback(callback, e);
            }
        });
    }

    @AjxMethod("createGroupConversation")
    public void createGroupConversation(String param, final JsFunctionCallback callback) {
        // Every group method from here on logs and returns when callback is null, since it would
        // have nowhere to report. The param JSON holds a memberIds array, an extension object, and
        // title, icon, bizType and creatorNick strings.
        IMLog.info(TAG, "createGroupConversation(),param:" + param);
        if (callback == null) {
            IMLog.error(TAG, "createGroupConversation() callback is null.");
            return;
        }
        if (TextUtils.isEmpty(param)) {
            callback.callback(new JsException(-2, "param is null."));
            IMLog.error(TAG, "createGroupConversation() param is null.");
            return;
        }
        try {
            JSONObject json = new JSONObject(param);
            JSONArray uidArray = json.optJSONArray("memberIds");
            List<String> uidList = new ArrayList<>();
            // A missing memberIds array leaves uidList empty, which then fails with -2 below
            // because the member list must not be empty.
            if (uidArray != null) {
                int size = uidArray.length();
                for (int i = 0; i < size; i++) {
                    String uid = (String) uidArray.opt(i);
                    uidList.add(uid);
                }
            }

            JSONObject jsonExt = json.optJSONObject("extension");
            // The map is sized to the number of extension keys. With no extension it is an empty
            // map, not null as in createSingleConversation.
            int initCapacity = jsonExt == null ? 0 : jsonExt.length();
            HashMap<String, String> extension = new HashMap<>(initCapacity);
            if (jsonExt != null) {
                Iterator<String> iterator = jsonExt.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonExt.optString(key);
                    extension.put(key, value);
                }
            }

            IMService im = IMService.getInstance();
            // Absent string fields become "" here, because optString without a fallback returns
            // the empty string.
            String title = json.optString("title");
            String icon = json.optString("icon");
            String bizType = json.optString("bizType");
            String nick = json.optString("creatorNick");
            GroupOperationCallback imOperationListener = new GroupOperationCallback() {

                @Override
                public void onSuccess(Chat conversation) {
                    if (callback != null) {
                        String data = conversation.toJSONObject().toString();
                        callback.callback(mCallbackStr, data);
                    }
                    IMLog.info(TAG, "onSuccess()");
                }

                @Override
                public void onError(LoadError e) {
                    failCallback(callback, e);
                    IMLog.error(TAG, "onFailure(),error:" + e.toString());
                }
            };
            AIMGroupService groupService = im.services.groupService;
            if (groupService != null && uidList.size() != 0) {
                // ConversationUtils.createGroupParam builds the SDK parameter. The new group comes
                // back through CreateGroupListener as a Chat and is returned to JS as JSON.
                groupService.CreateGroupConversation(ConversationUtils.createGroupParam(uidList, title, icon, bizType, nick, extension),
                        new CreateGroupListener(imOperationListener));
                return;
            }
            imOperationListener.onError(new LoadError(-2, "create group param is invalid."));
            IMLog.error("IMService", "create group param is invalid.,aimGroupService:" + groupService + ",uidList:" + uidList);

        } catch (JSONException e) {
            // Only JSON parse errors reach this catch; errors from the SDK call go through
            // imOperationListener instead.
            callback.callback(new JsException(-2, "exception:" + e.getMessage()));
            IMLog.error(TAG, "createGroupConversation() exception:" + e.getMessage());
        }
    }

    @AjxMethod("disbandGroup")
    public void disbandGroup(final String cid, final JsFunctionCallback callback) {
        if (callback == null) {
            IMLog.error(TAG, "disbandGroup() callback is null.");
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            callback.callback(new JsException(-2, "param is null."));
            IMLog.error(TAG, "disbandGroup() param is null.");
            return;
        }
        // Dismisses the group after turning the cid into a Chat and checking login. Success sends
        // only the null result, not the Chat that the group callback receives.
        IMService.getInstance().getConversation(cid, new ConversationCallback() {

            @Override
            public void onSuccess(Chat conversation) {
                if (!IMService.getInstance().isLogin()) {
                    failCallback(callback, new LoadError(-4, String.format("%s, you are not login.", "disbandGroup() fail")));
                    IMLog.error(TAG, "disbandGroup() not login.");
                    return;
                }
                GroupOperationCallback imOperationListener = new GroupOperationCallback() {

                    @Override
                    public void onSuccess(Chat conversation) {
                        successCallback(callback);
                        IMLog.info(TAG, "disbandGroup()-onSuccess().");
                    }

                    @Override
                    public void onError(LoadError e) {
                        failCallback(callback, e);
                        IMLog.error(TAG, "disbandGroup()-onFailure(),error:" + e.toString());
                    }
                };
                AIMGroupService groupService = conversation.services.groupService;
                // cid was already checked before the lookup, so this branch fails only when the
                // group service is null. That case reports -2 rather than -4.
                if (groupService != null && !TextUtils.isEmpty(cid)) {
                    groupService.Dismiss(cid, new GroupOperationListener(imOperationListener));
                    return;
                }
                imOperationListener.onError(new LoadError(-2, "disband group param is null."));
                IMLog.error("IMConversation", "disband group param is null.,aimGroupService:" + groupService + ",cid:" + cid);
            }

            @Override
            public void onError(LoadError e) {
                failCallback(callback, e);
                IMLog.error(TAG, "disbandGroup getConversation fail: " + e.toString());
            }
        });
    }

    @AjxMethod("quitGroup")
    public void quitGroup(final String cid, final String nick, final JsFunctionCallback callback) {
        if (callback == null) {
            IMLog.error(TAG, "quitGroup() callback is null.");
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            callback.callback(new JsException(-2, "param is null."));
            IMLog.error(TAG, "quitGroup() param is null.");
            return;
        }
        // nick is passed to AIMGroupLeave with the cid without any check, so it may be null or
        // empty.
        IMService.getInstance().getConversation(cid, new ConversationCallback() {

            @Override
            public void onSuccess(Chat conversation) {
                if (!IMService.getInstance().isLogin()) {
                    failCallback(callback, new LoadError(-4, String.format("%s, you are not login.", "quitGroup() fail")));
                    IMLog.error(TAG, "quitGroup not login.");
                    return;
                }
                GroupOperationCallback imOperationListener = new GroupOperationCallback() {

                    @Override
                    public void onSuccess(Chat conversation) {
                        successCallback(callback);
                        IMLog.info(TAG, "quitGroup onSuccess()");
                    }

                    @Override
                    public void onError(LoadError e) {
                        failCallback(callback, e);
                        IMLog.error(TAG, "quitGroup onFailure(): " + e.toString());
                    }
                };
                AIMGroupService groupService = conversation.services.groupService;
                if (groupService != null && !TextUtils.isEmpty(cid)) {
                    groupService.Leave(new AIMGroupLeave(nick, cid), new GroupOperationListener(imOperationListener));
                    return;
                }
                imOperationListener.onError(new LoadError(-2, "quit group param error."));
                IMLog.error("IMConversation", "quit group param error.,aimGroupService:" + groupService + ",cid:" + cid);
            }

            @Override
            public void onError(LoadError e) {
                failCallback(callback, e);
                IMLog.error(TAG, "quitGroup getConversation fail: " + e.toString());
            }
        });
    }

    @AjxMethod("updateGroupTitle")
    public void updateGroupTitle(final String cid, final String title, final String nick,
                                 final JsFunctionCallback callback) {
        if (callback == null) {
            IMLog.error(TAG, "quitGroup() callback is null.");
            return;
        }
        // Both cid and title must be non-empty before the lookup. nick goes to AIMGroupUpdateTitle
        // without being checked.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(title)) {
            callback.callback(new JsException(-2, "param is null."));
            IMLog.error(TAG, "quitGroup() param is null,convID:" + cid + ",title:" + title);
            return;
        }
        IMService.getInstance().getConversation(cid, new ConversationCallback() {

            @Override
            public void onSuccess(Chat conversation) {
                if (!IMService.getInstance().isLogin()) {
                    failCallback(callback, new LoadError(-4, String.format("%s, you are not login.", "updateGroupTitle() fail")));
                    return;
                }
                GroupOperationCallback imOperationListener = new GroupOperationCallback() {

                    @Override
                    public void onSuccess(Chat conversation) {
                        successCallback(callback);
                        IMLog.info(TAG, "updateGroupTitle onSuccess()");
                    }

                    @Override
                    public void onError(LoadError e) {
                        failCallback(callback, e);
                        IMLog.error(TAG, "updateGroupTitle onFailure() " + e.toString());
                    }
                };
                AIMGroupService groupService = conversation.services.groupService;
                if (groupService != null && !TextUtils.isEmpty(cid) && !TextUtils.isEmpty(title)) {
                    groupService.UpdateDefaultTitle(new AIMGroupUpdateTitle(nick, cid, title), new GroupOperationListener(imOperationListener));
                    return;
                }
                imOperationListener.onError(new LoadError(-2, "update group title param error."));
                IMLog.error("IMConversation", "update group title param error.,aimGroupService:" + groupService
                        + ",nick:" + nick + ",cid:" + cid + ",title:" + title);
            }

            @Override
            public void onError(LoadError e) {
                failCallback(callback, e);
                IMLog.error(TAG, "updateGroupTitle getConversation fail: " + e.toString());
            }
        });
    }

    @AjxMethod("updateGroupIcon")
    public void updateGroupIcon(final String cid, final String icon, final String nick, final JsFunctionCallback callback) {
        if (callback == null) {
            IMLog.error(TAG, "updateGroupIcon() callback is null.");
            return;
        }
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(icon)) {
            callback.callback(new JsException(-2, "param is null."));
            IMLog.error(TAG, "updateGroupIcon() param is null,convID:" + cid + ",icon:" + icon);
            return;
        }
        try {
            // icon is a local file path that must exist before any IM call is made. A
            // SecurityException from the existence check is reported the same way as a missing
            // file.
            File file = new File(icon);
            if (!file.exists()) {
                callback.callback(new JsException(-2, "icon file is not exist."));
                IMLog.error(TAG, "updateGroupIcon() icon file is not exist,conversationId:" + cid + ",icon:" + icon);
                return;
            }
        } catch (SecurityException e) {
            callback.callback(new JsException(-2, "icon file is not exist."));
            IMLog.error(TAG, "updateGroupIcon() icon file is not exist,conversationId:" + cid + ",icon:" + icon);
            return;
        }

        IMService.getInstance().getConversation(cid, new ConversationCallback() {

            @Override
            public void onSuccess(Chat conversation) {
                if (!IMService.getInstance().isLogin()) {
                    String detail = String.format("%s, you are not login.", "updateGroupIcon() fail");
                    failCallback(callback, new LoadError(-4, detail));
                    IMLog.error(TAG, "updateGroupIcon() " + detail);
                    return;
                }
                GroupOperationCallback imOperationListener = new GroupOperationCallback() {

                    @Override
                    public void onSuccess(Chat conversation) {
                        successCallback(callback);
                        IMLog.info(TAG, "updateGroupIcon() onSuccess()");
                    }

                    @Override
                    public void onError(LoadError e) {
                        failCallback(callback, e);
                        IMLog.error(TAG, "updateGroupIcon()- onFailure() " + e.getMessage());
                    }
                };
                AIMGroupService groupService = conversation.services.groupService;
                if (groupService != null && !TextUtils.isEmpty(cid) && !TextUtils.isEmpty(icon)) {
                    // The path itself, not file contents, goes into AIMGroupUpdateIcon, together
                    // with nick and cid.
                    groupService.UpdateIcon(new AIMGroupUpdateIcon(nick, cid, icon), new GroupOperationListener(imOperationListener));
                    return;
                }
                imOperationListener.onError(new LoadError(-2, "update group icon param error."));
                IMLog.error("IMConversation", "update group icon param error.,nick:" + nick + ",cid:" + cid
                        + ",iconPath:" + icon);
            }

            @Override
            public void onError(LoadError e) {
                failCallback(callback, e);
                IMLog.error(TAG, "updateGroupIcon getConversation fail: " + e.toString());
            }
        });
    }

    @AjxMethod("addMembers")
    public void addMembers(final String cid, final String nick, final String members,
                           final JsFunctionCallback callback) {
        if (callback == null) {
            IMLog.error(TAG, "addMembers() callback is null.");
            return;
        }
        // members is a JSON array string of objects with uid and nick fields, e.g.
        // [{"uid":"a","nick":"A"}]. It is parsed only after the lookup and the login check.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(members)) {
            callback.callback(new JsException(-2, "param is null."));
            IMLog.error(TAG, "addMembers() param is null,convID:" + cid + ",memberIds:" + members + ",operatorNick:" + nick);
            return;
        }
        IMService.getInstance().getConversation(cid, new ConversationCallback() {

            @Override
            public void onSuccess(Chat conversation) {
                if (!IMService.getInstance().isLogin()) {
                    failCallback(callback, new LoadError(-4, String.format("%s, you are not login.", "addMembers() fail")));
                    IMLog.error(TAG, "addMembers() error not login,convID:" + cid + ",memberIds:" + members
                            + ",operatorNick:" + nick);
                    return;
                }
                List<GroupUser> memberList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(members);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        String uid = item.optString("uid");
                        String memberNick = item.optString("nick");
                        memberList.add(new GroupUser(uid, memberNick));
                    }
                } catch (JSONException e) {
                    // A malformed array is reported by calling callback directly rather than
                    // through failCallback, with the same code -2.
                    callback.callback(new JsException(-2, "members is error."));
                    IMLog.error(TAG, "addMembers() param is error,convID:" + cid + ",memberIds:" + members
                            + ",operatorNick:" + nick);
                    return;
                }

                AddMembersCallback imOperationListener = new AddMembersCallback() {
                    @Override
                    public void onSuccess() {
                        AjxModuleIm.this.successCallback(callback);
                        IMLog.info(TAG, "addMembers()-OnSuccess(),convID:" + cid + ",memberIds:" + members
                                + ",operatorNick:" + nick);
                    }

                    @Override
                    public void onError(LoadError e) {
                        failCallback(callback, e);
                        IMLog.error(TAG, "addMembers()-OnFailure(),convID:" + cid + ",memberIds:" + members
                                + ",operatorNick:" + nick);
                    }
                };
                AIMGroupService groupService = conversation.services.groupService;
                // An empty array parses without error but leaves memberList empty, so it fails
                // here with -2.
                if (groupService != null && !TextUtils.isEmpty(cid) && memberList.size() != 0) {
                    // ConversationUtils.joinParam builds the SDK parameter from the operator nick,
                    // cid and members. The outcome returns through AddMembersListener, whose
                    // success carries no Chat.
                    groupService.AddMembers(ConversationUtils.joinParam(nick, cid, memberList), new AddMembersListener(imOperationListener));
                    return;
                }
                imOperationListener.onError(new LoadError(-2, "add members param is error"));
                IMLog.error("IMConversation", "add members param is error,aimGroupService:" + groupService + ",cid:" + cid
                        + ",members:" + memberList);
            }

            @Override
            public void onError(LoadError e) {
                failCallback(callback, e);
                IMLog.error(TAG, "addMembers getConversation fail: " + e.toString());
            }
        });
    }

    @AjxMethod("removeMembers")
    public void removeMembers(final String cid, final String nick, final String members,
                              final JsFunctionCallback callback) {
        if (callback == null) {
            IMLog.error(TAG, "removeMembers() callback is null.");
            return;
        }
        // Takes the same input shape and follows the same order of checks as addMembers. It uses
        // kickParam and a GroupOperationCallback, whose Chat result is not forwarded to JS.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(members)) {
            callback.callback(new JsException(-2, "param is null."));
            IMLog.error(TAG, "removeMembers() param is null,convID:" + cid + ",memberIds:" + members + ",operatorNick:" + nick);
            return;
        }
        IMService.getInstance().getConversation(cid, new ConversationCallback() {

            @Override
            public void onSuccess(Chat conversation) {
                if (!IMService.getInstance().isLogin()) {
                    failCallback(callback, new LoadError(-4, String.format("%s, you are not login.", "removeMembers() fail")));
                    IMLog.error(TAG, "removeMembers() not login,convID:" + cid + ",memberIds:" + members
                            + ",operatorNick:" + nick);
                    return;
                }
                List<GroupUser> memberList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(members);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = jsonArray.optJSONObject(i);
                        String uid = item.optString("uid");
                        String memberNick = item.optString("nick");
                        memberList.add(new GroupUser(uid, memberNick));
                    }
                } catch (JSONException e) {
                    callback.callback(new JsException(-2, "members is error."));
                    IMLog.error(TAG, "removeMembers() param is error,convID:" + cid + ",memberIds:" + members
                            + ",operatorNick:" + nick);
                    return;
                }
                GroupOperationCallback imOperationListener = new GroupOperationCallback() {
                    @Override
                    public void onSuccess(Chat conversation) {
                        AjxModuleIm.this.successCallback(callback);
                        IMLog.info(TAG, "removeMembers()- onSuccess(),convID:" + cid + ",memberIds:" + members
                                + ",operatorNick:" + nick);
                    }

                    @Override
                    public void onError(LoadError e) {
                        failCallback(callback, e);
                        IMLog.error(TAG, "removeMembers()- onFailure(),convID:" + cid + ",memberIds:" + members
                                + ",operatorNick:" + nick + ",error:" + e.toString());
                    }
                };
                AIMGroupService groupService = conversation.services.groupService;
                if (groupService != null && !TextUtils.isEmpty(cid) && memberList.size() != 0) {
                    groupService.RemoveMembers(ConversationUtils.kickParam(nick, cid, memberList), new GroupOperationListener(imOperationListener));
                    return;
                }
                imOperationListener.onError(new LoadError(-2, "remove members param error."));
                // The size is logged rather than the list itself.
                int memberSize = memberList.size();
                IMLog.error("IMConversation", "remove members param error.,aimGroupService:" + groupService + ",cid:" + cid
                        + ",memberSize:" + memberSize);
            }

            @Override
            public void onError(LoadError e) {
                failCallback(callback, e);
                IMLog.error(TAG, "removeMembers getConversation fail: " + e.toString());
            }
        });
    }

    @AjxMethod("loadLocalMembers")
    public void loadLocalMembers(final String cid, final String startPos, final String  count,
                                 final JsFunctionCallback callback) {
        if (callback == null) {
            IMLog.error(TAG, "removeMembers() callback is null.");
            return;
        }
        // startPos and count arrive as strings and must be non-empty and digits only. A negative
        // number or a value like "1.5" therefore fails with -2.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(startPos) || TextUtils.isEmpty(count)
                || !TextUtils.isDigitsOnly(startPos) || !TextUtils.isDigitsOnly(count)) {
            callback.callback(new JsException(-2, "param is null."));
            IMLog.error(TAG, "loadLocalMembers() param is null,convID:" + cid + ",offset:" + startPos + ",count:" + count);
            return;
        }
        IMService.getInstance().getConversation(cid, new ConversationCallback() {

            @Override
            public void onSuccess(Chat conversation) {
                if (!IMService.getInstance().isLogin()) {
                    failCallback(callback, new LoadError(-4, String.format("%s, you are not login.", "loadLocalMembers() fail")));
                    IMLog.error(TAG, "loadLocalMembers() not login,convID:" + cid + ",offset:" + startPos
                            + ",count:" + count);
                    return;
                }
                // Example: "0" and "20" become offset 0 and limit 20 for ListLocalMembers.
                long offset=Long.valueOf(startPos);
                long limit=Long.valueOf(count);
                //回调
                MembersCallback operationListener = new MembersCallback() {
                    @Override
                    public void onSuccess(List<GroupMember> result) {
                        JSONArray data = new JSONArray();
                        if (result != null && result.size() > 0) {
                            for (GroupMember member : result) {
                                data.put(member.toJSONObject());
                            }
                        }
                        // Sends null and then the array. null is the same value as mCallbackStr,
                        // so the shape matches the other success answers. A null or empty result
                        // sends "[]".
                        callback.callback(null, data.toString());
                        IMLog.info(TAG, "loadLocalMembers()-OnSuccess(),convID:" + cid + ",offset:" + startPos
                                + ",count:" + count + ",data:" + data.toString());
                    }

                    @Override
                    public void onError(LoadError error) {
                        failCallback(callback, error);
                        IMLog.error(TAG, "loadLocalMembers-OnFailure():" + error.toString());
                    }
                };
                AIMGroupService groupService = conversation.services.groupService;
                if (groupService != null && !TextUtils.isEmpty(cid)) {
                    groupService.ListLocalMembers(cid, offset, limit, new MembersListener(operationListener));
                    return;
                }
                operationListener.onError(new LoadError(-2, "list group members param error."));
                IMLog.error("IMConversation", "list group members param error.,cid:" + cid + ",startPos:" + offset
                        + ",count:" + limit);
            }

            @Override
            public void onError(LoadError e) {
                failCallback(callback, e);
                IMLog.error(TAG, "loadLocalMembers getConversation fail: " + e.toString());
            }
        });
    }

    @AjxMethod("loadAllMembers")
    public void loadAllMembers(final String cid, final JsFunctionCallback callback) {
        if (callback == null) {
            IMLog.error(TAG, "loadAllMembers() callback is null.");
            return;
        }
        if (TextUtils.isEmpty(cid)) {
            callback.callback(new JsException(-2, "param is null."));
            IMLog.error(TAG, "loadAllMembers() param is null,convID:" + cid);
            return;
        }
        // Lists every member of the group through ListAllMembers and returns each GroupMember's
        // JSON in one array. A null or empty result sends "[]".
        IMService.getInstance().getConversation(cid, new ConversationCallback() {

            @Override
            public void onSuccess(Chat conversation) {
                if (!IMService.getInstance().isLogin()) {
                    failCallback(callback, new LoadError(-4, String.format("%s, you are not login.", "loadAllMembers() fail")));
                    IMLog.error(TAG, "loadAllMembers() not login,convID:" + cid);
                    return;
                }
                AllMembersCallback operationListener = new AllMembersCallback() {
                    @Override
                    public void onSuccess(List<GroupMember> result) {
                        JSONArray data = new JSONArray();
                        if (result != null && result.size() > 0) {
                            for (GroupMember member : result) {
                                data.put(member.toJSONObject());
                            }
                        }
                        callback.callback(mCallbackStr, data.toString());
                        IMLog.info(TAG, "loadAllMembers() OnRefresh(),convID:" + cid + ",members:" + data.toString());
                    }

                    @Override
                    public void onError(LoadError error) {
                        failCallback(callback, error);
                        IMLog.error(TAG, "loadAllMembers OnFailure():" + error.toString());
                    }
                };
                AIMGroupService groupService = conversation.services.groupService;
                if (groupService != null && !TextUtils.isEmpty(cid)) {
                    groupService.ListAllMembers(cid, new AllMembersListener(operationListener));
                    return;
                }
                operationListener.onError(new LoadError(-2, "list group members param error."));
                IMLog.error("IMConversation", "list group members param error.,cid:" + cid);
            }

            @Override
            public void onError(LoadError e) {
                failCallback(callback, e);
                IMLog.error(TAG, "loadAllMembers getConversation fail: " + e.toString());
            }
        });
    }

    /**
     * A LoadError error is turned into a JsException that carries its code field and its message. A
     * null callback or a null error sends nothing.
     */
    private void failCallback(final JsFunctionCallback callback, LoadError error) {
        if (callback != null && error != null) {
            String errMsg = error.getMessage();
            // Codes used in this module: -2 for bad or missing parameters, -4 and in one place -3
            // for not logged in. Codes from the SDK pass through as they are.
            JsException exception = new JsException(error.code, errMsg);
            callback.callback(exception);
        }
    }

    private void successCallback(final JsFunctionCallback callback) {
        if (callback != null) {
            // Sends only the null first argument, with no data.
            callback.callback(mCallbackStr);
        }
    }

    /**
     * 添加群监听
     */
    @AjxMethod("addGroupConversationEventListener")
    public void addGroupConversationEventListener(final JsFunctionCallback callback) {
        // The whole add runs under LOCK_GROUP, so the size test and the first registration cannot
        // interleave with another add or with a notify fan-out.
        synchronized (LOCK_GROUP) {
            // The two group watchers in GroupListeners are registered only when the first JS listener arrives.
            // Later listeners are added to the list only, so this module is never registered
            // twice.
            if (mGroupListenerList.size() == 0) {
                //添加群conversation的变更监听
                IMService.getInstance().getGroupListener();
                GroupListeners.changeListeners.add(this);
                IMLog.info("IMService","addGroupChangeListener()");
                //添加群成员变更的监听
                IMService.getInstance().getGroupListener();
                GroupListeners.memberListeners.add(this);
                IMLog.info("IMService","addGroupMemberChangeListener()");
            }

            // The same callback object is kept only once, so a repeated add has no effect.
            if(!mGroupListenerList.contains(callback)){
                mGroupListenerList.add(callback);
            }
        }
    }

    /**
     * 移除群监听
     */
    @AjxMethod("removeGroupConversationEventListener")
    public void removeGroupConversationEventListener() {
        // There is no way to remove a single JS callback: this clears all of them and detaches the
        // instance from both GroupListeners lists.
        IMLog.info(TAG, "removeGroupConversationEventListener()");
        synchronized (LOCK_GROUP) {
            mGroupListenerList.clear();
        }
        //移除群conversation的变更监听
        IMService.getInstance().getGroupListener();
        // The GroupListeners unregistration runs outside LOCK_GROUP. A concurrent add could see an empty list
        // and re-register before these removals run.
        GroupListeners.changeListeners.remove(this);
        IMLog.info("IMService","removeGroupChangeListener()");
        //移除群成员变更的监听
        IMService.getInstance().getGroupListener();
        GroupListeners.memberListeners.remove(this);
        IMLog.info("IMService","removeGroupMemberChangeListener()");
    }

    @Override
    public void OnTitleChanged(List<Chat> changed) {
        // Each change callback forwards the changed chats as a JSON array under a fixed event
        // name.
        notifyGroupEvent("onGroupTitleChanged", changed);
    }

    @Override
    public void OnIconChanged(List<Chat> changed) {
        // Forwarded like the title change, through notifyGroupEvent.
        notifyGroupEvent("onGroupIconChanged", changed);
    }

    @Override
    public void OnGroupSilencedStatusChanged(List<Chat> changed) {
        //Nothing to do
    }

    @Override
    public void OnGroupSilencedEndtimeChanged(List<Chat> changed) {
        //Nothing to do
    }

    @Override
    public void OnMemberCountChanged(List<Chat> changed) {
        // Forwarded like the title change, through notifyGroupEvent.
        notifyGroupEvent("onGroupMemberCountChanged", changed);
    }

    @Override
    public void OnGroupSilenceAllChanged(List<Chat> changed) {
        //Nothing to do
    }

    @Override
    public void OnOwnerChanged(List<Chat> changed) {
        // Forwarded like the title change, through notifyGroupEvent.
        notifyGroupEvent("onGroupOwnerChanged", changed);
    }

    @Override
    public void OnGroupAdminChanged(List<Chat> changed) {
        notifyGroupEvent("onGroupOwnerChanged", changed);
    }

    @Override
    public void OnDismissed(List<String> cids) {
        // Dismissed and kicked events carry only conversation ids, which are sent as a JSON array
        // of strings.
        notifyGroupConversationChange("onGroupDispand", cids);
    }

    @Override
    public void OnKicked(List<String> cids) {
        notifyGroupConversationChange("onGroupKicked", cids);
    }

    @Override
    public void OnAdded(List<GroupMember> addedMembers) {
        // Member events send each GroupMember's JSON. A null or empty list still sends "[]" to
        // every callback.
        notifyGroupMemberEvent("onAddedGroupMembers", addedMembers);
    }

    @Override
    public void OnRemoved(List<GroupMember> removedMembers) {
        notifyGroupMemberEvent("onRemovedGroupMembers", removedMembers);
    }

    @Override
    public void OnUpdated(List<GroupMember> updatedMembers) {
        notifyGroupMemberEvent("onUpdatedGroupMembers", updatedMembers);
    }

    private void notifyGroupEvent(String actionName, List<Chat> changed) {
        // Builds the JSON once and sends the same string to every registered callback while
        // holding LOCK_GROUP. Adds and removes therefore wait until the fan-out ends. With no
        // callbacks registered, only the log line is written.
        synchronized (LOCK_GROUP) {
            String data = ConversationUtils.toJSONArray(changed).toString();
            for (JsFunctionCallback callback : mGroupListenerList) {
                callback.callback(actionName, data);
            }
            IMLog.info(TAG, "actionName:" + actionName + ",data:" + data);
        }
    }

    private void notifyGroupMemberEvent(String actionName, List<GroupMember> changed) {
        // Same locking and single-build pattern as notifyGroupEvent, applied to GroupMember
        // objects.
        synchronized (LOCK_GROUP) {
            JSONArray members = new JSONArray();
            if (changed != null && !changed.isEmpty()) {
                for (GroupMember member : changed) {
                    members.put(member.toJSONObject());
                }
            }
            String data = members.toString();
            for (JsFunctionCallback callback : mGroupListenerList) {
                callback.callback(actionName, data);
            }
            IMLog.info(TAG, "actionName:" + actionName + " data:" + data);
        }
    }

    private void notifyGroupConversationChange(String actionName, List<String> changed) {
        // Same pattern, with the list of cids put into the array as they are.
        synchronized (LOCK_GROUP) {
            JSONArray conversationList = new JSONArray();
            if (changed != null && changed.size() > 0) {
                for (String cid : changed) {
                    conversationList.put(cid);
                }
            }
            String data = conversationList.toString();
            for (JsFunctionCallback callback : mGroupListenerList) {
                callback.callback(actionName, data);
            }
            IMLog.info(TAG, "actionName:" + actionName + " data:" + data);
        }
    }

    @Override
    public void onModuleDestroy() {
        // Tears down listener state in order: first the service-event callback under its recorded
        // key, then mMessageListener for each watched cid, then the group listeners, and last the
        // base-class cleanup. The check on mBizType skips removal when no key was recorded.
        if (mBizServiceCallback != null && !TextUtils.isEmpty(mBizType)) {
            ServiceEventCallbacks.getInstance().remove(mBizType, mBizServiceCallback);
        }
        this.mBizServiceCallback = null;
        this.mBizType = null;
        if (mConversationCallbackMap != null) {
            Set<String> keys = mConversationCallbackMap.keySet();
            for (String cid : keys) {
                MessageDispatcher.getInstance().removeListener(cid, mMessageListener);
            }
            // The map is cleared only after its keys have been walked, so the loop does not change
            // the set it is iterating.
            mConversationCallbackMap.clear();
        }
        //移除群监听
        removeGroupConversationEventListener();
        super.onModuleDestroy();
        IMLog.info(TAG, "onDestroy: " + this);
    }
}

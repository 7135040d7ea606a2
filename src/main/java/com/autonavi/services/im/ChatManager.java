/*
 * Wraps the Hyphenate instant-messaging client for the app. init configures and starts the client,
 * but only in the main process; the other methods pass login, logout, sending, read marking,
 * deletion and history loading through to it. The class holds no chat state of its own, since
 * every call goes through EMClient.getInstance(), so init must have run first. When a lookup by
 * user ID finds no conversation, the method returns 0 or null, or does nothing.
 */
package com.autonavi.services.im;

import android.app.ActivityManager;
import android.content.Context;

import com.autonavi.common.utils.Logs;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import unnamed.EventLog;

public class ChatManager {
    /**
     * Created once, under a class lock, in getInstance.
     */
    private static ChatManager mInstance;

    public interface MessageSendCallBack {
        public void onSuccess(EMMessage message);
        public void onError(int errCode, String errMsg, EMMessage message);
        public void onProgress(int progress, String status, EMMessage message);
    }

    public static ChatManager getInstance() {
        if(mInstance == null) {
            // The outer check avoids locking once the instance exists; the inner check stops two
            // threads that both saw null from each creating an instance.
            synchronized (ChatManager.class) {
                if(mInstance == null) {
                    mInstance = new ChatManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Scans the running app processes for the given pid and returns its process name, or null if
     * no process matches.
     */
    private String getAppName(Context context, int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processName;
    }
    public void init(Context context, String appKey) {
        String processAppName = getAppName(context, android.os.Process.myPid());

        // only initialize the SDK in the main process
        if(processAppName == null || !processAppName.equalsIgnoreCase(context.getPackageName())) {
            // This also returns early when no running process matched the pid, because the name is
            // then null.
            return;
        }
        EMOptions options = new EMOptions();
        // Invitations are not accepted automatically, read acks are required but delivery acks are
        // not, attachments and thumbnails are handled automatically, and the client logs in again
        // by itself.
        options.setAcceptInvitationAlways(false);
        options.setRequireAck(true);
        options.setRequireDeliveryAck(false);
        options.setAutoTransferMessageAttachments(true);
        options.setAutoDownloadThumbnail(true);
        options.setAutoLogin(true);

        // With a null key the client is still initialized; only an error is logged.
        if (appKey != null) {
            options.setAppKey(appKey);
        } else {
            Logs.e("ChatManager", "applicationConfig or chatAppKey is null");
        }
        EMClient.getInstance().init(context, options);
        EMClient.getInstance().setDebugMode(true);

    }

    public void addConnectionListener(EMConnectionListener listener) {
        EMClient.getInstance().addConnectionListener(listener);
    }

    public void resumeConversations() {
        try {
            // Groups and conversations are loaded only after an earlier login; any exception is
            // printed and swallowed, so the caller carries on.
            if(EMClient.getInstance().isLoggedInBefore()) {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void login(String userId, String tokenId, EMCallBack callback) {
        EMClient.getInstance().login(userId, tokenId, callback);
    }

    public void logoutSync() {
        // The outcome is ignored: all three callbacks are empty, so the caller never learns
        // whether logout succeeded.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    public void sendTextMessage(String toUserId, String text, JSONObject extObjs, final MessageSendCallBack callBack) {
        final EMMessage message = EMMessage.createTxtSendMessage(text, toUserId);
        try {
            // Each extension key becomes a string attribute through optString, so a number such as
            // 5 is stored as "5". An exception skips the remaining keys, but the message is still
            // sent.
            if (extObjs != null) {
                Iterator<String> keyIt = extObjs.keys();
                while (keyIt.hasNext()) {
                    String name = keyIt.next();
                    message.setAttribute(name, extObjs.optString(name));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the extension loop, so it replaces any tenantId key passed in extObjs.
        message.setAttribute("tenantId", "YOUR_TENANT_ID");
        message.setUnread(true);
        // The status callback is attached before sendMessage so that progress and the final result
        // reach callBack along with the message; callBack must not be null.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                callBack.onSuccess(message);
            }

            @Override
            public void onError(int i, String s) {
                callBack.onError(i, s, message);
            }

            @Override
            public void onProgress(int i, String s) {
                callBack.onProgress(i, s, message);
            }
        });
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    public void sendVoiceMessage(String toUserId, String filePath, int length) {
        // Voice and location sends attach no status callback, so the caller gets no result for
        // them.
        final EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, toUserId);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    public void sendLocationMessage(String toUserId, double latitude, double longitude, String address) {
        final EMMessage message = EMMessage.createLocationSendMessage(latitude, longitude, address, toUserId);
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    public void markMessageAsRead(String userId, String messageId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        if(conversation != null) {
            // The message is marked read locally first and the read ack is sent after; if the ack
            // fails, the exception is printed and the local mark remains.
            conversation.markMessageAsRead(messageId);
            try {
                EMClient.getInstance().chatManager().ackMessageRead(userId, messageId);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    public void setMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().addMessageListener(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        EMClient.getInstance().chatManager().removeMessageListener(listener);
    }

    public String getCurrentUser() {
        return EMClient.getInstance().getCurrentUser();
    }

    public void makeAllAsRead(String userId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        // This only changes local state; unlike markMessageAsRead, it sends no read ack.
        if(conversation != null)
            conversation.markAllMessagesAsRead();
    }

    public int getUnReadsCount(String userId) {
        EMConversation conversation =
                EMClient.getInstance().chatManager().getConversation(userId);
        if (conversation == null) {

            // The EventLog calls run on both paths before returning.
            EventLog.beginDebug();
            EventLog.endDebug();

            return 0;
        } else {
            int unreadNumber = conversation.getUnreadMsgCount();

            EventLog.beginDebug();
            EventLog.endDebug();

            return unreadNumber;
        }
    }

    public void removeMessage(String userId, String messageId) {
        EMClient.getInstance().chatManager().deleteConversation(messageId, true);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        // The message is removed from the user's conversation only when that conversation exists.
        if(conversation != null) {
            conversation.removeMessage(messageId);
        }
    }

    public void deleteConversation(String userId) {
        EMClient.getInstance().chatManager().deleteConversation(userId, true);
    }

    public int getConversationMsgCounts(String userId) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        if(conversation == null) {
            return 0;
        }
        return conversation.getAllMsgCount();
    }

    public List<EMMessage> getMessages(String userId, String lastMsgId, int startCount) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId);
        if(conversation == null) {
            return null;
        }
        // Returns a page of up to startCount messages from the local database, starting at
        // lastMsgId; with no conversation the result is null, not an empty list.
        return conversation.loadMoreMsgFromDB(lastMsgId, startCount);
    }
}

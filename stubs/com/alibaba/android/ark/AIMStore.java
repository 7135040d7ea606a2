/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the server keeps of one conversation: its members, messages and each user's draft and hiding.
 * CONVS holds every conversation of every user of this process by cid.
 */
final class AIMStore {

    static final Map<String, AIMStore> CONVS = new LinkedHashMap<>();
    private static int sGroups;
    private static int sMessages;
    private static long sClock;

    final String cid;
    final int type;
    final String bizType;
    final HashMap<String, String> ext;
    String title;
    String icon;
    boolean dismissed;
    long modifyTime = now();
    final List<AIMGroupMember> members = new ArrayList<>();
    final List<AIMMessage> messages = new ArrayList<>();
    /** Everyone who has been a member: they can still open the conversation. */
    final Set<String> everIn = new HashSet<>();
    final Set<String> hiddenBy = new HashSet<>();
    final Map<String, String> drafts = new HashMap<>();

    AIMStore(String cid, int type, String bizType, HashMap<String, String> ext) {
        this.cid = cid;
        this.type = type;
        this.bizType = bizType;
        this.ext = ext;
        CONVS.put(cid, this);
    }

    static String nextGroupCid() {
        return "group" + (++sGroups);
    }

    static String nextLocalId() {
        return "local" + (++sMessages);
    }

    /** A clock that never gives the same time twice, so messages keep their order. */
    static long now() {
        sClock = Math.max(System.currentTimeMillis(), sClock + 1);
        return sClock;
    }

    /** The conversation cid when uid is among its members, else null. */
    static AIMStore find(String cid, String uid) {
        AIMStore store = cid == null ? null : CONVS.get(cid);
        return store != null && store.member(uid) != null ? store : null;
    }

    AIMGroupMember member(String uid) {
        for (AIMGroupMember member : members) {
            if (member.uid.uid.equals(uid)) {
                return member;
            }
        }
        return null;
    }

    AIMGroupMember addMember(AIMUserId uid, int role, String nick) {
        AIMGroupMember member = new AIMGroupMember(cid, uid, role, now(), nick);
        members.add(member);
        everIn.add(uid.uid);
        return member;
    }

    /** The messages uid sees, oldest first: every sent one and uid's own failed ones. */
    List<AIMMessage> visible(String uid) {
        List<AIMMessage> shown = new ArrayList<>();
        for (AIMMessage message : messages) {
            if (message.status == AIMMessage.STATUS_SENT || message.sender.uid.equals(uid)) {
                shown.add(message);
            }
        }
        return shown;
    }

    AIMMessage message(String localid) {
        for (AIMMessage message : messages) {
            if (message.localid.equals(localid)) {
                return message;
            }
        }
        return null;
    }

    /** The conversation as uid sees it. */
    AIMConversation view(String uid) {
        AIMConversation conv = new AIMConversation();
        conv.cid = cid;
        conv.type = type;
        conv.bizType = bizType;
        conv.title = title;
        conv.icon = icon;
        conv.extension = ext;
        conv.modifyTime = modifyTime;
        conv.draft = drafts.get(uid);
        for (AIMGroupMember member : members) {
            conv.userids.add(member.uid);
            if (member.role == AIMGroupMember.ROLE_OWNER) {
                conv.ownerUid = member.uid.uid;
            }
        }
        conv.memberCount = members.size();
        conv.status = dismissed ? AIMConversation.STATUS_DISMISSED
                : member(uid) == null ? AIMConversation.STATUS_OUT : AIMConversation.STATUS_NORMAL;
        for (AIMMessage message : visible(uid)) {
            conv.lastMsg = message;
            if (!message.sender.uid.equals(uid) && !message.isRecall && !message.readBy.contains(uid)) {
                conv.redPoint++;
            }
        }
        return conv;
    }

    static AIMError notFound(String what) {
        return new AIMError(AIMError.NOT_FOUND, what + " not found.");
    }
}

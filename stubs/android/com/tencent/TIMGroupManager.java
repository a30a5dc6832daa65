// Stand-in for the Tencent IM SDK: the groups of this process (owner, members); creating, joining
// and deleting them. Joining one sends its members a join tip; deleting one a group system notice.
package com.tencent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TIMGroupManager {
    static final int ERR_NO_GROUP = 2;
    static final int ERR_NOT_MEMBER = 3;
    static final int ERR_NOT_OWNER = 4;
    private static final TIMGroupManager instance = new TIMGroupManager();

    private final Map<String, String> owners = new HashMap<>();
    private final Map<String, Set<String>> members = new HashMap<>();
    private int lastGroup;

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /**
     * The group exists only in this process's maps, unlike the real SDK, where the group is
     * created on Tencent's servers and other devices can join it.
     */
    public synchronized void createAVChatroomGroup(String name, final TIMValueCallBack<String> cb) {
        final String user = TIMManager.getInstance().getLoginUser();
        if (user == null) {
            TIMManager.getInstance().post(() -> cb.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        final String groupId = "group#" + (++lastGroup);
        owners.put(groupId, user);
        members.put(groupId, new HashSet<String>());
        members.get(groupId).add(user);
        TIMManager.getInstance().post(() -> cb.onSuccess(groupId));
    }

    public synchronized void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        int err = check(groupId, false, false);
        String user = TIMManager.getInstance().getLoginUser();
        if (err == 0 && members.get(groupId).add(user)) notice(new TIMConversation(TIMConversationType.Group, groupId), new TIMGroupTipsElem(TIMGroupTipsType.Join, user));
        reply(cb, err);
    }

    public synchronized void deleteGroup(String groupId, TIMCallBack cb) {
        int err = check(groupId, true, true);
        if (err == 0) {
            owners.remove(groupId);
            members.remove(groupId);
            notice(new TIMConversation(TIMConversationType.System, ""), new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, groupId));
        }
        reply(cb, err);
    }

    /** A message from the system to the group's members: a tip in the group, a system notice in the system's conversation. */
    private static void notice(TIMConversation conversation, TIMElem elem) {
        TIMMessage notice = new TIMMessage();
        notice.addElement(elem);
        notice.sent(null, conversation);
        TIMManager.getInstance().deliver(notice);
    }

    synchronized int checkMember(String groupId) {
        return check(groupId, true, false);
    }

    private int check(String groupId, boolean member, boolean owner) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user == null) return TIMManager.ERR_NOT_LOGGED_IN;
        if (!owners.containsKey(groupId)) return ERR_NO_GROUP;
        if (owner && !user.equals(owners.get(groupId))) return ERR_NOT_OWNER;
        return member && !members.get(groupId).contains(user) ? ERR_NOT_MEMBER : 0;
    }

    private void reply(final TIMCallBack cb, final int err) {
        if (err == 0) TIMManager.getInstance().post(cb::onSuccess);
        else TIMManager.getInstance().post(() -> cb.onError(err, "group call failed"));
    }
}

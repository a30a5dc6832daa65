// Stand-in for the Agora signaling SDK: an in-process hub. Every client made in this process
// (getInstance's shared one, or another made with the constructor, e.g. a second account in a test)
// logs in, keeps user attributes, joins channels, and sends messages and channel invites to the
// others; each reply reaches the client's CallBack on the main looper. A client made for a new
// Application (a restarted app) starts the hub afresh.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class AgoraAPIOnlySignal {
    private static final int FAILED = 1;
    private static final int LOGOUT_BY_USER = 101;
    private static final int LOGOUT_KICKED = 103;
    private static final int ALREADY_LOGGED_IN = 208;
    private static final String PEER_OFFLINE = "peer is not online";

    private static AgoraAPIOnlySignal instance;
    private static Context app;
    private static final Map<String, AgoraAPIOnlySignal> online = new HashMap<>();
    private static final Map<String, Set<AgoraAPIOnlySignal>> channels = new HashMap<>();
    private static final Map<String, AgoraAPIOnlySignal> invites = new HashMap<>();

    private final Context context;
    private NativeAgoraAPI.CallBack callBack = new NativeAgoraAPI.CallBack();
    private final Map<String, String> attrs = new HashMap<>();
    private final Set<String> joined = new LinkedHashSet<>();
    private String account;
    private int uid;
    private int status;

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new AgoraAPIOnlySignal(context, appId);
        }
        return instance;
    }

    public AgoraAPIOnlySignal(Context context, String appId) {
        this.context = context.getApplicationContext();
        if (this.context != app) {
            app = this.context;
            online.clear();
            channels.clear();
            invites.clear();
        }
    }

    public void callbackSet(NativeAgoraAPI.CallBack callBack) {
        this.callBack = callBack;
    }

    private void post(final Consumer<NativeAgoraAPI.CallBack> event) {
        new Handler(Looper.getMainLooper()).post(() -> event.accept(callBack));
    }

    /**
     * deviceId, retrySec and retryCount are ignored and the token is only checked for being empty,
     * so onReconnecting and onReconnected never fire here, whereas Agora's service validates the
     * token and uses those values to retry a dropped connection.
     */
    public void login2(String appId, final String account, String token, int uid, String deviceId, int retrySec, int retryCount) {
        if (isEmpty(appId) || isEmpty(account) || isEmpty(token)) {
            post(cb -> cb.onLoginFailed(FAILED));
            return;
        }
        if (status != 0 && account.equals(this.account)) {
            post(cb -> cb.onError("login2", ALREADY_LOGGED_IN, "already logged in"));
            return;
        }
        if (status != 0) drop();
        final AgoraAPIOnlySignal other = online.get(account);
        if (other != null) {
            other.drop();
            other.post(cb -> cb.onLogout(LOGOUT_KICKED));
        }
        this.account = account;
        this.uid = uid != 0 ? uid : uidOf(account);
        online.put(account, this);
        status = 1;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (status != 1 || online.get(account) != this) return;
            status = 2;
            callBack.onLoginSuccess(this.uid, 0);
        });
    }

    public void logout() {
        if (status == 0) return;
        drop();
        post(cb -> cb.onLogout(LOGOUT_BY_USER));
    }

    /** 1 when logged in, else 0. */
    public int isOnline() {
        return status == 2 ? 1 : 0;
    }

    /** 0 logged out, 1 logging in, 2 logged in. */
    public int getStatus() {
        return status;
    }

    private void drop() {
        for (String channel : new ArrayList<>(joined)) leave(channel);
        if (online.get(account) == this) online.remove(account);
        invites.values().removeIf(caller -> caller == this);
        attrs.clear();
        status = 0;
    }

    public void setAttr(String name, String value) {
        attrs.put(name, value);
    }

    public void getUserAttrAll(final String account) {
        AgoraAPIOnlySignal peer = online.get(account);
        final String value = new JSONObject(peer != null ? peer.attrs : new HashMap<String, String>()).toString();
        post(cb -> cb.onUserAttrAllResult(account, value));
    }

    public void channelJoin(final String channel) {
        if (status != 2) {
            post(cb -> cb.onChannelJoinFailed(channel, FAILED));
            return;
        }
        final String me = account;
        final int myUid = uid;
        Set<AgoraAPIOnlySignal> members = channels.get(channel);
        if (members == null) channels.put(channel, members = new LinkedHashSet<>());
        for (AgoraAPIOnlySignal m : members) if (m != this) m.post(cb -> cb.onChannelUserJoined(me, myUid));
        members.add(this);
        joined.add(channel);
        final String[] accounts = new String[members.size()];
        final int[] uids = new int[members.size()];
        int i = 0;
        for (AgoraAPIOnlySignal m : members) {
            accounts[i] = m.account;
            uids[i++] = m.uid;
        }
        post(cb -> cb.onChannelJoined(channel));
        post(cb -> cb.onChannelUserList(accounts, uids));
    }

    public void channelLeave(final String channel) {
        if (leave(channel)) post(cb -> cb.onChannelLeaved(channel, 0));
    }

    private boolean leave(String channel) {
        if (!joined.remove(channel)) return false;
        Set<AgoraAPIOnlySignal> members = channels.get(channel);
        members.remove(this);
        if (members.isEmpty()) channels.remove(channel);
        final String me = account;
        final int myUid = uid;
        for (AgoraAPIOnlySignal m : members) m.post(cb -> cb.onChannelUserLeaved(me, myUid));
        return true;
    }

    public void channelQueryUserNum(final String channel) {
        Set<AgoraAPIOnlySignal> members = channels.get(channel);
        final int num = members == null ? 0 : members.size();
        post(cb -> cb.onChannelQueryUserNumResult(channel, 0, num));
    }

    public void messageChannelSend(final String channel, final String msg, final String msgID) {
        if (status != 2 || !joined.contains(channel)) {
            post(cb -> cb.onMessageSendError(msgID, FAILED));
            return;
        }
        final String me = account;
        final int myUid = uid;
        for (AgoraAPIOnlySignal m : channels.get(channel)) {
            if (m != this) m.post(cb -> cb.onMessageChannelReceive(channel, me, myUid, msg));
        }
        post(cb -> cb.onMessageSendSuccess(msgID));
    }

    public void messageInstantSend(String account, int uid, final String msg, final String msgID) {
        AgoraAPIOnlySignal peer = online.get(account);
        if (status != 2 || peer == null) {
            post(cb -> cb.onMessageSendError(msgID, FAILED));
            return;
        }
        final String me = this.account;
        final int myUid = this.uid;
        peer.post(cb -> cb.onMessageInstantReceive(me, myUid, msg));
        post(cb -> cb.onMessageSendSuccess(msgID));
    }

    public void channelInviteUser2(final String channel, final String account, final String extra) {
        final AgoraAPIOnlySignal peer = online.get(account);
        if (status != 2 || peer == null || peer.status != 2) {
            post(cb -> cb.onInviteFailed(channel, account, 0, FAILED, PEER_OFFLINE));
            return;
        }
        final String me = this.account;
        final int myUid = uid;
        invites.put(key(channel, me, account), this);
        peer.post(cb -> cb.onInviteReceived(channel, me, myUid, extra));
        post(cb -> cb.onInviteReceivedByPeer(channel, account, peer.uid));
    }

    public void channelInviteAccept(final String channel, String account, int uid, final String extra) {
        AgoraAPIOnlySignal caller = invites.remove(key(channel, account, this.account));
        if (caller != null) caller.post(cb -> cb.onInviteAcceptedByPeer(channel, this.account, this.uid, extra));
    }

    public void channelInviteRefuse(final String channel, String account, int uid, final String extra) {
        AgoraAPIOnlySignal caller = invites.remove(key(channel, account, this.account));
        if (caller != null) caller.post(cb -> cb.onInviteRefusedByPeer(channel, this.account, this.uid, extra));
    }

    public void channelInviteEnd(final String channel, final String account, final int uid) {
        AgoraAPIOnlySignal peer = online.get(account);
        if (invites.remove(key(channel, this.account, account)) != null && peer != null) {
            peer.post(cb -> cb.onInviteEndByPeer(channel, this.account, this.uid, ""));
        }
        post(cb -> cb.onInviteEndByMyself(channel, account, uid));
    }

    private static String key(String channel, String caller, String callee) {
        return channel + "\n" + caller + "\n" + callee;
    }

    private static int uidOf(String account) {
        try {
            return Integer.parseInt(account);
        } catch (NumberFormatException e) {
            return account.hashCode() & 0x7fffffff;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

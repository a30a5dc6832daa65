/*
 * Shows a full-screen outgoing-call dialog for either one invited account or a group, and tracks
 * how each invitee answers. show with the tag "true" starts an attempt: it resets state, starts a
 * 30-second timer and requests every invitee's user attributes. onUserAttrs then sends the invite
 * to idle users and records the others as busy or offline. Outside callbacks (refused, failed,
 * busy, removed) record each account's result in invitedStatuses. In group mode the failure is
 * shown and the listener notified once that map holds as many entries as the invited list.
 * failTitle and statusText keep the last outcome so onStart can restore it, and the listener
 * receives every close or end through notifyDismiss.
 */
package android.upedu.pmeeting.call;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.InvitedInfoBean;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.utils.ImageHelper;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.view.CircleImageView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.utils.ConstantsUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitedMemberFragment extends DialogFragment implements View.OnClickListener{

    /**
     * Read from the "invitedInfoBean" argument both in show and in onActivityCreated, so the
     * arguments must be set before show is called.
     */
    public InvitedInfoBean invitedInfo;

    private LinearLayout singleHeadLayout;

    private RecyclerView invitedRecycler;

    private CircleImageView beInvitedAvatar;

    private TextView beInvitedNameText, beInvitedAvatarText;

    private InvitedMemberAdapter adapter;

    private DismissListener listener;

    private TextView callTipText, callStatusText;

    private LinearLayout cancelLayout, againLayout;

    private ImageView againCallButton, cancelCallButton;

    private RelativeLayout rootLayout;

    /**
     * Last status line; an empty string means none, and onStart then hides the status view.
     */
    private String statusText = "";

    /**
     * Title to restore after a failure; an empty string keeps the layout's default title.
     */
    private String failTitle = "";

    /**
     * Sent as the second argument of every onDismiss call, so callers set it before notifyDismiss.
     */
    private Boolean callEnded = false;

    /**
     * Account to outcome, in insertion order. In group mode its size is compared with the invited
     * list size to tell when every invitee has answered, so each account must appear at most once.
     */
    private LinkedHashMap<String, String> invitedStatuses = new LinkedHashMap<>();

    /**
     * Thirty seconds with one-second ticks that do nothing; only onFinish acts, marking the
     * attempt as failed.
     */
    private final CountDownTimer timeoutTimer = new CountDownTimer(30000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            failTitle = MeetingAppLike.meetingApp.context.getResources().getString(R.string.call_fail);
            statusText = MeetingAppLike.meetingApp.context.getResources().getString(R.string.text_phone_not_around_tip);
            callEnded = true;
            notifyDismiss(true);
            // For a single invitee, REFUSED is recorded so that a later onStart shows the retry
            // layout. The shown text is the "not around" one, and for FAIL showStatus also shows
            // retry.
            if (invitedInfo.isInvitedOne()) {
                invitedStatuses.put(invitedInfo.getAccount(), ConstantsUtils.REFUSED_INVITED_STATUS);
                showStatus(ConstantsUtils.INVITED_FAIL_STATUS);
            } else {
                // The timer can fire after the fragment is detached, so views are touched only
                // while it is added.
                if (isAdded()) {
                    againLayout.setVisibility(View.VISIBLE);
                    callStatusText.setVisibility(View.VISIBLE);
                    callTipText.setText(getResources().getString(R.string.call_fail));
                    callStatusText.setText(getResources().getString(R.string.text_phone_not_around_tip));
                }
            }
            timeoutTimer.cancel();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Style_DialogFragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_actvity_call, container);

        rootLayout = (RelativeLayout) view.findViewById(R.id.m_rl_call_activity_root);

        singleHeadLayout = (LinearLayout) view.findViewById(R.id.m_ll_call_single_head);

        cancelLayout = (LinearLayout) view.findViewById(R.id.m_ll_cancel_call);
        againLayout = (LinearLayout) view.findViewById(R.id.m_ll_again_call);

        beInvitedAvatarText = (TextView) view.findViewById(R.id.m_tv_be_invited_avatar);
        beInvitedAvatar = (CircleImageView) view.findViewById(R.id.m_iv_be_invited_avatar);

        invitedRecycler = (RecyclerView) view.findViewById(R.id.m_rc_invited_collection);

        beInvitedNameText = (TextView) view.findViewById(R.id.m_tv_be_invited_name);

        callTipText = (TextView) view.findViewById(R.id.m_tv_call_tip);
        callStatusText = (TextView) view.findViewById(R.id.m_tv_call_status_tip);

        againCallButton = (ImageView) view.findViewById(R.id.m_iv_again_call);
        cancelCallButton = (ImageView) view.findViewById(R.id.m_iv_cancel_call);

        againCallButton.setOnClickListener(this);
        cancelCallButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        /****** 去除window默认的padding **********/
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);

        /********* 设置Dialog生效 ************/
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        getDialog().getWindow().setAttributes(lp);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The key must be present, since every later method reads invitedInfo without a null
        // check.
        invitedInfo = (InvitedInfoBean) getArguments().getSerializable("invitedInfoBean");

        bindInvitedViews();

        // Back cancels the timer and reports a failed close. Returning false lets the dialog still
        // handle the key itself.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    timeoutTimer.cancel();
                    if (listener != null) {
                        listener.onDismiss(true, callEnded);
                    }
                }
                return false;
            }
        });
    }

    private void bindInvitedViews() {
        singleHeadLayout.setVisibility(invitedInfo.isInvitedOne() ? View.VISIBLE : View.GONE);
        invitedRecycler.setVisibility(invitedInfo.isInvitedOne() ? View.GONE : View.VISIBLE);

        if (!invitedInfo.isInvitedOne()) {
            // Three columns, so the adapter's six cells fill two rows.
            invitedRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            adapter = new InvitedMemberAdapter();
            invitedRecycler.setAdapter(adapter);
            adapter.setItems(invitedInfo.getInvitedList());
        } else {
            ImageHelper.getInstance().loadImage(getActivity(), beInvitedAvatarText, beInvitedAvatar, invitedInfo.getUserAvatar(), invitedInfo.getName());
            beInvitedNameText.setText(invitedInfo.getName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the retry layout after the view restarts. A single invitee gets it only when
        // its recorded status is REFUSED; a group gets it once any status is recorded.
        if (invitedInfo.isInvitedOne()) {
            againLayout.setVisibility(invitedStatuses.size() > 0 && invitedStatuses.get(invitedInfo.getAccount()).equals(ConstantsUtils.REFUSED_INVITED_STATUS)
                    ? View.VISIBLE : View.GONE);
        } else {
            againLayout.setVisibility(invitedStatuses.size() > 0 ? View.VISIBLE : View.GONE);
        }

        callStatusText.setVisibility(MiscUtils.isBlank(statusText)? View.GONE : View.VISIBLE);
        if (!MiscUtils.isBlank(statusText)) {
            callStatusText.setText(statusText);
        }

        if (!MiscUtils.isBlank(failTitle)) {
            callTipText.setText(failTitle);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the background closes the dialog and reports a failure without ending any
        // pending invite.
        if (v.getId() == R.id.m_rl_call_activity_root) {
            timeoutTimer.cancel();
            notifyDismiss(true);
            dismiss();
        } else if (v.getId() == R.id.m_iv_cancel_call) {
            // Cancel ends invites that have no recorded answer and reports a non-failed close.
            endPendingInvites();
            callEnded = false;
            timeoutTimer.cancel();
            notifyDismiss(false);
            dismiss();
        } else if (v.getId() == R.id.m_iv_again_call) {
            // Retry clears the saved outcome and statuses, restarts the timer from the full 30
            // seconds, and queries attributes again. The invites themselves are then sent from
            // onUserAttrs.
            failTitle = "";
            statusText = "";
            callEnded = false;
            callStatusText.setVisibility(View.GONE);
            againLayout.setVisibility(View.GONE);
            callTipText.setText(getActivity().getResources().getString(R.string.text_wait_accept_invited));
            timeoutTimer.cancel();
            invitedStatuses.clear();
            timeoutTimer.start();
            notifyDismiss(false);
            queryUserAttrs();
        }
    }

    private void notifyDismiss(boolean failed) {
        if (listener != null) {
            listener.onDismiss(failed, callEnded);
        }
    }

    /**
     * 向所有状态未知的参与者发送邀请结束命令
     */
    private void endPendingInvites() {
        // An end command goes only to accounts with no recorded status, since answered ones need
        // none. An empty group list falls back to the main account.
        if (invitedInfo.isInvitedOne() && !invitedStatuses.containsKey(invitedInfo.getAccount())) {
            MeetingAppLike.meetingApp.getBaseAgoraAPI().channelInviteEnd(MeetingAppLike.getVideoSettings().mRoomId,
                    invitedInfo.getAccount(), 0);
        } else {
            for (ParticipantItem item : invitedInfo.getInvitedList()) {
                // 向状态未知的参与者发送邀请结束消息
                if (!invitedStatuses.containsKey(item.getParticipantId())) {
                    MeetingAppLike.meetingApp.getBaseAgoraAPI().channelInviteEnd(MeetingAppLike.getVideoSettings().mRoomId,
                            item.getParticipantId(), 0);
                }
            }

            // 列表一项都没有时，向被邀请账号发送结束命令
            if (invitedInfo.getInvitedList().size() == 0) {
                MeetingAppLike.meetingApp.getBaseAgoraAPI().channelInviteEnd(MeetingAppLike.getVideoSettings().mRoomId,
                        invitedInfo.getAccount(), 0);
            }
        }
    }

    /**
     * A single refusal ends the call at once, with a toast and dismiss. In a group, for example
     * with 3 invited, nothing is shown until the third answer makes the map size 3. The dialog
     * then stays open with the retry layout.
     */
    public void onInviteRefused(String channelID, String peer, int uid, String extra) {
        invitedStatuses.put(peer, ConstantsUtils.REFUSED_INVITED_STATUS);
        if (invitedInfo.isInvitedOne()) {
            showStatus(ConstantsUtils.REFUSED_INVITED_STATUS);
            callEnded = true;
            notifyDismiss(false);
            DialogHelper.showToast(MeetingAppLike.meetingApp.context, MeetingAppLike.meetingApp.context.getResources().getString(R.string.text_Invite_refused_tip));
            timeoutTimer.cancel();
            dismiss();
        } else {
            if (invitedStatuses.size() == invitedInfo.getInvitedList().size()) {
                showStatus(ConstantsUtils.REFUSED_INVITED_STATUS);
                callEnded = true;
                notifyDismiss(false);
                timeoutTimer.cancel();
            }
        }
    }

    public void onInviteFailed(String channelID, String peer, int uid, int ecode, String extra) {
        // Every failure first sends a channel member request for the peer. The "peer is not
        // online" text is matched as a substring of extra, and a match also reports the invite
        // unanswered.
        CallManager.getInstance(getActivity()).sendChannelMemberRequest(channelID, peer, UserSession.getUid());
        invitedStatuses.put(peer, ConstantsUtils.INVITED_FAIL_STATUS);
        if (extra.contains("peer is not online")) {
            CallManager.getInstance(getActivity()).reportInviteUnanswered(MeetingAppLike.getVideoSettings().mRoomId, peer);
        }
        // For a single invitee only "not online" ends the call. Other failures show FAIL, which
        // keeps the retry button visible.
        if (invitedInfo.isInvitedOne()) {
            if (extra.contains("peer is not online")) {
                callEnded = true;
            }
            timeoutTimer.cancel();
            showStatus(extra.contains("peer is not online") ? ConstantsUtils.INVITED_NOT_ONLINE_STATUS : ConstantsUtils.INVITED_FAIL_STATUS);
        } else {
            // The group fails only when this answer completes the count; earlier failures are only
            // recorded.
            if (invitedStatuses.size() == invitedInfo.getInvitedList().size()) {
                callEnded = true;
                showStatus(ConstantsUtils.INVITED_FAIL_STATUS);
                notifyDismiss(false);
                timeoutTimer.cancel();
            }
        }
    }

    /**
     * The listener hears of every removal first. In group mode the account is dropped from both
     * the invited list and the status map, so the count comparison stays aligned.
     */
    public void onParticipantRemoved(String channelID, String account, int uid, String extra) {
        if (listener != null) {
            listener.onMemberRemoved(account);
        }

        if (!invitedInfo.isInvitedOne() && invitedInfo.getInvitedList().size() > 0) {
            Iterator<ParticipantItem> iterator = invitedInfo.getInvitedList().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getParticipantId().equals(account)) {
                    iterator.remove();
                }
            }
            invitedStatuses.remove(account);
            // The adapter exists only in group mode after bindInvitedViews, and only while the
            // fragment is added.
            if (isAdded()) {
                adapter.setItems(invitedInfo.getInvitedList());
            }
        }

        // A single invitee leaving, or the last group member leaving, closes the dialog.
        if (invitedInfo.isInvitedOne() || invitedInfo.getInvitedList().size() == 0) {
            timeoutTimer.cancel();
            notifyDismiss(false);
            dismiss();
        }

        // If every remaining invitee has answered, the status shown is the last entry in insertion
        // order. For example {a: REFUSED, b: BUSY} shows BUSY. The FAIL default is used only if
        // the map is empty.
        if (!invitedInfo.isInvitedOne() && invitedInfo.getInvitedList().size() != 0 && invitedInfo.getInvitedList().size() == invitedStatuses.size()) {
            notifyDismiss(true);
            String lastStatus = ConstantsUtils.INVITED_FAIL_STATUS;
            for (Map.Entry<String, String> entry : invitedStatuses.entrySet()) {
                lastStatus = entry.getValue();
            }
            showStatus(lastStatus);
        }
    }

    public void onInviteBusy(String account) {
        // Same handling as onPeerBusy, plus an end command for this account's invite.
        MeetingAppLike.meetingApp.getBaseAgoraAPI().channelInviteEnd(MeetingAppLike.getVideoSettings().mRoomId, account, 0);
        invitedStatuses.put(account, ConstantsUtils.INVITED_OTHER_BUSY_STATUS);
        // In single mode the timer stops on the first busy reply. In group mode it stops only once
        // every invitee has a status.
        if (invitedInfo.isInvitedOne() || invitedStatuses.size() == invitedInfo.getInvitedList().size()) {
            timeoutTimer.cancel();
        }
        if (invitedStatuses.size() == invitedInfo.getInvitedList().size()) {
            callEnded = true;
            notifyDismiss(false);
        }
        // A single invitee sees the busy text. A group sees the generic "not around" text with
        // retry.
        showStatus(invitedInfo.isInvitedOne() ? ConstantsUtils.INVITED_OTHER_BUSY_STATUS : ConstantsUtils.INVITED_FAIL_STATUS);
    }

    public void onPeerBusy(String account) {
        invitedStatuses.put(account, ConstantsUtils.INVITED_OTHER_BUSY_STATUS);
        if (invitedInfo.isInvitedOne() || invitedStatuses.size() == invitedInfo.getInvitedList().size()) {
            timeoutTimer.cancel();
        }
        if (invitedStatuses.size() == invitedInfo.getInvitedList().size()) {
            callEnded = true;
            notifyDismiss(false);
        }
        showStatus(invitedInfo.isInvitedOne() ? ConstantsUtils.INVITED_OTHER_BUSY_STATUS : ConstantsUtils.INVITED_FAIL_STATUS);
    }

    /**
     * Maps a status constant to its text. An unknown status leaves the previous statusText.
     * failTitle is set only while added, so a detached call keeps only statusText for onStart.
     */
    private void showStatus(String invitedStatus) {
        if (ConstantsUtils.INVITED_NOT_ONLINE_STATUS.equals(invitedStatus)) {
            statusText = MeetingAppLike.meetingApp.context.getResources().getString(R.string.text_not_online);
        } else if (ConstantsUtils.INVITED_FAIL_STATUS.equals(invitedStatus)) {
            statusText = MeetingAppLike.meetingApp.context.getResources().getString(R.string.text_phone_not_around_tip);
        } else if (ConstantsUtils.REFUSED_INVITED_STATUS.equals(invitedStatus)) {
            statusText = MeetingAppLike.meetingApp.context.getResources().getString(R.string.text_Invite_refused_tip);
        } else if (ConstantsUtils.INVITED_OTHER_BUSY_STATUS.equals(invitedStatus)) {
            statusText = MeetingAppLike.meetingApp.context.getResources().getString(R.string.text_user_busy);
        }

        if (isAdded()) {
            failTitle = MeetingAppLike.meetingApp.context.getResources().getString(R.string.call_fail);
            callStatusText.setVisibility(View.VISIBLE);
            callTipText.setText(getResources().getString(R.string.call_fail));
            callStatusText.setText(statusText);
            if (invitedInfo.isInvitedOne()) {
                // A single invitee gets retry only for FAIL; refused, busy and offline hide it.
                againLayout.setVisibility(ConstantsUtils.INVITED_FAIL_STATUS.equals(invitedStatus) ? View.VISIBLE : View.GONE);
            } else {
                againLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the failed flag each caller chooses, together with callEnded at that moment, plus
     * each removed account.
     */
    public interface DismissListener {
        void onDismiss(boolean failed, boolean ended);

        void onMemberRemoved(String account);
    }

    @Override
    public void show(FragmentManager manager, String account) {
        super.show(manager, account);
        if ("true".equals(account)) {
            invitedInfo = (InvitedInfoBean) getArguments().getSerializable("invitedInfoBean");
            callEnded = false;
            failTitle = "";
            statusText = "";
            invitedStatuses.clear();
            timeoutTimer.start();
            queryUserAttrs();
        }
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Only requests attributes; each reply arrives through onUserAttrs, which decides whether to
     * invite.
     */
    private void queryUserAttrs() {
        if (invitedInfo.isInvitedOne()) {
            MeetingAppLike.meetingApp.getBaseAgoraAPI().getUserAttrAll(invitedInfo.getAccount());
        } else {
            for (ParticipantItem item : invitedInfo.getInvitedList()) {
                MeetingAppLike.meetingApp.getBaseAgoraAPI().getUserAttrAll(item.getParticipantId());
            }
        }
    }

    /**
     * A blank value or an object with fewer than two keys counts as offline, so "{}" gives length
     * 0 and takes the offline path. If any of the three keys is missing, JSONObject.get throws a
     * JSONException, which is logged, and nothing is recorded for that account.
     */
    public void onUserAttrs(final String name, final String value) {
        try {
            JSONObject jsonObject = MiscUtils.isBlank(value) ? new JSONObject() : new JSONObject(value);
            // 属性为空或只有一项时视为不在线
            if (!MiscUtils.isBlank(value) && jsonObject.keys().hasNext() && jsonObject.length() != 1) {
                String isLiving = (String) jsonObject.get(ConstantsUtils.IS_IN_LIVING);
                String isMeeting = (String) jsonObject.get(ConstantsUtils.IS_IN_MEETING);
                String isReceiveCall = (String) jsonObject.get(ConstantsUtils.HAD_RECEIVED_CALL);

                // Only a user not live, not in a meeting and not in a call is invited; anything
                // else is recorded as busy.
                if (isLiving.equals(ConstantsUtils.STRING_NO)
                        && ConstantsUtils.STRING_NO.equals(isMeeting)
                        && ConstantsUtils.STRING_NO.equals(isReceiveCall)) {
                    // The single path is taken only when the reply is for the main account.
                    // Otherwise the invite goes to the matching list entry, if there is one.
                    if (invitedInfo.isInvitedOne() && invitedInfo.getAccount().equals(name)) {
                        MeetingAppLike.meetingApp.getBaseAgoraAPI()
                                .channelInviteUser2(MeetingAppLike.getVideoSettings().mRoomId, name, CallManager.getInstance(getActivity()).buildUserProfileJson());
                        CallManager.getInstance(getActivity()).reportInviteUnanswered(MeetingAppLike.getVideoSettings().mRoomId, name);
                    } else {
                        for (ParticipantItem item : invitedInfo.getInvitedList()) {
                            if (item.getParticipantId().equals(name)) {
                                MeetingAppLike.meetingApp.getBaseAgoraAPI()
                                        .channelInviteUser2(MeetingAppLike.getVideoSettings().mRoomId, item.getParticipantId(), CallManager.getInstance(getActivity()).buildUserProfileJson());
                                CallManager.getInstance(getActivity()).reportInviteUnanswered(MeetingAppLike.getVideoSettings().mRoomId, item.getParticipantId());
                            }
                        }
                    }
                } else {
                    // 被叫方通话忙
                    CallManager.getInstance(getActivity()).reportInviteUnanswered(MeetingAppLike.getVideoSettings().mRoomId, name);
                    invitedStatuses.put(name, ConstantsUtils.INVITED_OTHER_BUSY_STATUS);
                    callEnded = true;
                    // Busy is shown and the listener notified only for a single invitee, or when
                    // this reply completes the group count; callEnded is set either way.
                    if (invitedInfo.isInvitedOne() || invitedStatuses.size() == invitedInfo.getInvitedList().size()) {
                        notifyDismiss(true);
                        showStatus(ConstantsUtils.INVITED_OTHER_BUSY_STATUS);
                    }
                }
            } else { // 不在线
                invitedStatuses.put(name, ConstantsUtils.INVITED_NOT_ONLINE_STATUS);
                callEnded = true;
                CallManager.getInstance(getActivity()).reportInviteUnanswered(MeetingAppLike.getVideoSettings().mRoomId, name);
                // Offline replies follow the same completion rule as the busy branch.
                if (invitedInfo.isInvitedOne() || invitedStatuses.size() == invitedInfo.getInvitedList().size()) {
                    notifyDismiss(true);
                    showStatus(ConstantsUtils.INVITED_NOT_ONLINE_STATUS);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reinviteAll() {
        if (invitedInfo.isInvitedOne()) {
            MeetingAppLike.meetingApp.getBaseAgoraAPI()
                    .channelInviteUser2(MeetingAppLike.getVideoSettings().mRoomId, invitedInfo.getAccount(), CallManager.getInstance(getActivity()).buildUserProfileJson());
        } else {
            for (ParticipantItem item : invitedInfo.getInvitedList()) {
                MeetingAppLike.meetingApp.getBaseAgoraAPI()
                        .channelInviteUser2(MeetingAppLike.getVideoSettings().mRoomId, item.getParticipantId(), CallManager.getInstance(getActivity()).buildUserProfileJson());
            }
        }
    }

    private String getParticipantName(String account) {
        if (invitedInfo.isInvitedOne()) {
            return invitedInfo.getName();
        } else {
            if (invitedInfo.getInvitedList().size() > 0) {
                for (ParticipantItem item : invitedInfo.getInvitedList()) {
                    if (item.getParticipantId().equals(account)) {
                        return item.getName();
                    }
                }
            }
        }
        return null;
    }
}

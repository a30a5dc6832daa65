/*
 * Runs one meeting room. initData joins both the RTC video channel and the signaling channel for
 * the room in the current settings. Remote joins, leaves and mute changes from the RTC handler
 * update the surface, mute and name maps, and each change redraws the whole tile grid through
 * updateGrid. Signaling callbacks from the base activity drive chat, hand raising, stage changes,
 * kicks and room closing, and member lists are reloaded from the server whenever membership
 * changes. exitMeeting is the single teardown path: it tells the others, leaves both channels and
 * clears the views. It runs at most once per room because of the inRoom flag.
 */
package android.upedu.pmeeting.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.pmeeting.commonbase.model.AllMemberBean;
import android.pmeeting.commonbase.model.CurrentUserSettings;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.ApiUrls;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.upedu.agora.AgoraUserInfo;
import android.upedu.agora.ui.LargeAvatarStyle;
import android.upedu.agora.ui.SmallAvatarStyle;
import android.upedu.agora.ui.UserViewBinder;
import android.upedu.agora.ui.UserViewHolder;
import android.upedu.agora.ui.VideoViewUtils;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.addressbook.MemberMenuDialog;
import android.upedu.pmeeting.base.AgoraBaseActivity;
import android.upedu.pmeeting.bean.BaseBean;
import android.upedu.pmeeting.bean.InvitedInfoBean;
import android.upedu.pmeeting.call.CallManager;
import android.upedu.pmeeting.call.InvitedMemberFragment;
import android.upedu.pmeeting.callback.KeywordCallback;
import android.upedu.pmeeting.file.view.MeetingFileUploadDialog;
import android.upedu.pmeeting.meeting.adapter.MemberListAdapter;
import android.upedu.pmeeting.meeting.utils.MessageInputDialog;
import android.upedu.pmeeting.meeting.utils.MultimediaDialog;
import android.upedu.pmeeting.utils.FloatWindowManager;
import android.upedu.pmeeting.utils.MeetingDialogs;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.utils.ConstantsUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The meeting room: joins the room in the settings (video channel and signaling channel), lays out
 * the members' videos, and hosts the members, call, chat, controls, share, files and bubble parts.
 */
public class MeetAndChatActivity extends AgoraBaseActivity {
    /**
     * Sent as a channel message; any channel message equal to it is treated as a file-change
     * notice, not chat.
     */
    private static final String FILE_UPLOAD_NOTICE = "fileUpload";
    /** Width, height and frame rate of each entry of 设置 → 分辨率, in its order (the stored "resolution" is an index). */
    private static final int[][] RESOLUTIONS = {{640, 360, 15}, {640, 360, 24}, {640, 360, 30}, {640, 480, 15}, {640, 480, 30},
            {960, 720, 15}, {960, 720, 30}, {1280, 720, 15}, {1280, 720, 30}};
    /**
     * RESOLUTIONS example: a stored resolution of "4" selects {640, 480, 30}; values outside 0..8
     * have no entry.
     */
    private GridLayout videoGrid;
    private TextView chatLog;
    /**
     * Video surfaces by RTC uid; the local preview is stored under key 0, remote users under their
     * own uid.
     */
    private final HashMap<Integer, SoftReference<SurfaceView>> surfaceViews = new HashMap<>();
    /**
     * Passed to VideoViewUtils.updateViewsWithOptions and then iterated to build one tile per
     * entry.
     */
    private final ArrayList<AgoraUserInfo> userInfos = new ArrayList<>();
    /**
     * RTC uid to display name; holds the local user's nickname and every member's nickname from
     * the last member list.
     */
    private final HashMap<Integer, String> idMapper = new HashMap<>();
    /**
     * Per-uid bitmask: bit 1 means video muted and bit 2 means audio muted, so 3 means both.
     */
    private final HashMap<Integer, Integer> muteStates = new HashMap<>();
    /**
     * Accounts from the latest member list; the host sends to each of them when leaving.
     */
    private final List<String> memberAccounts = new ArrayList<>();
    /**
     * Members whose role is BEHOLDER; only their tiles accept the host's invite tap.
     */
    private final List<String> audienceAccounts = new ArrayList<>();
    /**
     * Last host account seen in a member list; it stays null until a list with a host arrives.
     */
    private String hostAccount;
    /**
     * Incremented for every member request so an older answer can recognize that it is stale.
     */
    private int memberRequests;
    private InvitedMemberFragment invitedFragment;
    private MemberMenuDialog memberDialog;
    private MeetingFileUploadDialog fileDialog;
    private FloatWindowManager floatWindow;
    /**
     * Set in initData and cleared in exitMeeting; it gates late RTC callbacks, member answers and
     * grid redraws, and keeps a second exit from running.
     */
    private boolean inRoom = false;
    private boolean audioMuted, videoMuted;

    private final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted work can run after exitMeeting, so the inRoom check stops a surface
                    // being created for a room already left. A uid already present is not given a
                    // second renderer.
                    if (!inRoom || surfaceViews.containsKey(uid)) return;
                    SurfaceView view = RtcEngine.CreateRendererView(context);
                    getRtcEngine().setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    surfaceViews.put(uid, new SoftReference<>(view));
                    updateGrid();
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SoftReference<SurfaceView> view = surfaceViews.remove(uid);
                    // The surface is detached from its tile before the redraw so it no longer sits
                    // in the grid.
                    if (view != null && view.get() != null) VideoViewUtils.detachSurface(view.get());
                    muteStates.remove(uid);
                    updateGrid();
                }
            });
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            // These callbacks are not wrapped here; setMuteBit itself posts to the UI thread.
            setMuteBit(uid, 2, muted);
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            setMuteBit(uid, 1, muted);
        }
    };

    private final UserViewBinder tileBinder = new UserViewBinder() {
        @Override
        public void bindView(View itemView, AgoraUserInfo info) {
            // Falls back to the numeric uid when no name is known yet, e.g. before the member list
            // arrives.
            String name = info.name != null ? info.name : String.valueOf(info.uid);
            ((TextView) itemView.findViewById(R.id.room_tv_tile_name)).setText(name);
            UserViewHolder holder = new UserViewHolder(itemView, (ImageView) itemView.findViewById(R.id.room_iv_tile_avatar),
                    (ImageView) itemView.findViewById(R.id.room_iv_tile_status), itemView.findViewById(R.id.room_tv_tile_info));
            // With three or more tiles the smaller avatar style is used; one or two tiles use the
            // large one.
            VideoViewUtils.bindUserView(context, info, holder, userInfos.size() > 2 ? new SmallAvatarStyle() : new LargeAvatarStyle());
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_meet_and_chat);
        videoGrid = (GridLayout) findViewById(R.id.mc_gl_videos);
        chatLog = (TextView) findViewById(R.id.mc_tv_chat_log);
        // All nine control buttons share this activity's onClick, which dispatches on the view id.
        for (int id : new int[]{R.id.mc_tv_exit, R.id.mc_tv_members, R.id.mc_tv_chat, R.id.mc_tv_mute, R.id.mc_tv_camera,
                R.id.mc_tv_more, R.id.mc_tv_share, R.id.mc_tv_files, R.id.mc_tv_minimize}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Read once per click and captured by the send listener, so chat uses the room and
        // nickname current at click time.
        final CurrentUserSettings settings = getVideoSettings();
        int id = view.getId();
        if (id == R.id.mc_tv_exit) {
            // Leaves the channels before finishing; onDestroy calls exitMeeting again, but inRoom
            // makes that call return at once.
            exitMeeting();
            finish();
        } else if (id == R.id.mc_tv_members) {
            memberDialog.show(getSupportFragmentManager(), "members");
        } else if (id == R.id.mc_tv_chat) {
            MessageInputDialog input = new MessageInputDialog(context, new KeywordCallback() {
                @Override
                public void onKeywordChanged(String keyword) {
                }
            });
            input.setSendListener(new MessageInputDialog.SendListener() {
                @Override
                public void onSend(String message) {
                    MeetingAppLike.meetingApp.getBaseAgoraAPI().messageChannelSend(settings.mRoomId, message, "");
                    // Sends to the room's signaling channel and also writes the line to the local
                    // chat log.
                    showChat(settings.mNikeName, message);
                }
            });
            input.show();
        } else if (id == R.id.mc_tv_mute) {
            // Toggles local state first, then the engine, the button label and this user's mute
            // bit, so the tile and the label stay in step.
            audioMuted = !audioMuted;
            getRtcEngine().muteLocalAudioStream(audioMuted);
            ((TextView) view).setText(audioMuted ? R.string.room_unmute : R.string.room_mute);
            setMuteBit(settings.mUid, 2, audioMuted);
        } else if (id == R.id.mc_tv_camera) {
            videoMuted = !videoMuted;
            getRtcEngine().muteLocalVideoStream(videoMuted);
            ((TextView) view).setText(videoMuted ? R.string.room_camera_on : R.string.room_camera_off);
            setMuteBit(settings.mUid, 1, videoMuted);
        } else if (id == R.id.mc_tv_more) {
            new MultimediaDialog(context, multimediaCallback).show();
        } else if (id == R.id.mc_tv_share) {
            MeetingDialogs.createShareDialog(context, settings.mUid, settings.mRoomId, settings.mPwd, settings.mRoomName).show();
        } else if (id == R.id.mc_tv_files) {
            showFiles();
        } else if (id == R.id.mc_tv_minimize) {
            // The room stays joined while the task is in the background; only the floating window
            // stays on screen.
            floatWindow.show();
            moveTaskToBack(true);
        }
    }

    private final MultimediaDialog.MultimediaCallback multimediaCallback = new MultimediaDialog.MultimediaCallback() {
        @Override
        public String getUserRole() {
            return getVideoSettings().mRole;
        }

        @Override
        public boolean isReversalAllowed() {
            // Switching cameras is offered only while the local video is on.
            return !videoMuted;
        }

        @Override
        public void onBecomeImpresario() {
            // Sent only when a host is known and this user is not the host; the payload is "110"
            // followed by this user's nickname.
            if (hostAccount != null && !isHost()) {
                MeetingAppLike.meetingApp.getBaseAgoraAPI().messageInstantSend(hostAccount, 0, "110" + getVideoSettings().mNikeName, "");
            }
        }

        @Override
        public void onReversalCamera() {
            getRtcEngine().switchCamera();
        }

        @Override
        public void onShareFile() {
            showFiles();
        }

        @Override
        public void onPickupChanged(int pickupValue) {
            getRtcEngine().adjustRecordingSignalVolume(pickupValue);
        }

        @Override
        public void onVoiceMultipleChanged(float multiple) {
            // The multiplier is truncated to an int, so 1.9 becomes 1.
            getRtcEngine().adjustPlaybackSignalVolume((int) multiple);
        }
    };

    @Override
    protected void initData() {
        super.initData();
        CurrentUserSettings settings = getVideoSettings();
        ((TextView) findViewById(R.id.mc_tv_title)).setText(settings.mRoomName);
        ((TextView) findViewById(R.id.mc_tv_room)).setText(getString(R.string.meeting_room_info, settings.mRoomId, settings.mPwd));
        // inRoom must be true before the handler is added and before updateGrid, since both the
        // RTC callbacks and updateGrid return early while it is false.
        ConstantsUtils.isExistMeeting = true;
        inRoom = true;
        MeetingAppLike.meetingApp.getBaseAgoraAPI().setAttr(ConstantsUtils.IS_IN_MEETING, ConstantsUtils.STRING_YES);
        getEngineCallback().addHandler(rtcHandler);
        RtcEngine engine = getRtcEngine();
        engine.enableVideo();
        // The local preview goes under key 0 in surfaceViews, while its name is stored under the
        // real uid in idMapper.
        SurfaceView local = RtcEngine.CreateRendererView(context);
        engine.setupLocalVideo(new VideoCanvas(local, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        engine.startPreview();
        idMapper.put(settings.mUid, settings.mNikeName);
        surfaceViews.put(0, new SoftReference<>(local));
        updateGrid();
        // The stored resolution is an index into RESOLUTIONS, e.g. "7" gives 1280x720 at 15 fps;
        // it must parse as 0..8.
        int[] profile = RESOLUTIONS[Integer.parseInt(UserSession.getResolution())];
        engine.setVideoProfile(profile[0], profile[1], profile[2], 0);
        // Joins video and signaling for the same room id, then loads members so tile names and
        // host data arrive.
        engine.joinChannel(settings.mChannelKey, settings.mRoomId, "", settings.mUid);
        MeetingAppLike.meetingApp.getBaseAgoraAPI().channelJoin(settings.mRoomId);
        loadRoomMembers();

        MemberListAdapter memberAdapter = new MemberListAdapter(context);
        memberAdapter.setCurrentUserId(String.valueOf(settings.mUid));
        memberDialog = new MemberMenuDialog(context, memberAdapter);
        memberDialog.setMenuListener(new MemberMenuDialog.MemberMenuListener() {
            @Override
            public void onInvite(InvitedInfoBean invitedInfo) {
                memberDialog.dismiss();
                showInvited(invitedInfo);
            }

            @Override
            public void onRemove(List<AllMemberBean.Entity.AllMemberList> removeList) {
                // For each chosen member, sends the code "116" and reports the call ended for that
                // member in this room.
                for (AllMemberBean.Entity.AllMemberList member : removeList) {
                    MeetingAppLike.meetingApp.getBaseAgoraAPI().messageInstantSend(member.getUid(), 0, "116", "");
                    CallManager.getInstance(context).reportCallEnded(getVideoSettings().mRoomId, member.getUid());
                }
            }

            @Override
            public void onClose() {
            }
        });
        // Built with the application context rather than this activity.
        floatWindow = new FloatWindowManager(getApplicationContext());

        // A screen that starts this activity with an invite already in progress passes it as
        // "invitedInfoBean", and the invite panel opens at once.
        InvitedInfoBean invitedInfo = (InvitedInfoBean) getIntent().getSerializableExtra("invitedInfoBean");
        if (invitedInfo != null) showInvited(invitedInfo);
    }

    private void showInvited(InvitedInfoBean invitedInfo) {
        // A new fragment for each invite replaces the previous reference; the callbacks below
        // forward only to the latest one.
        invitedFragment = new InvitedMemberFragment();
        Bundle args = new Bundle();
        args.putSerializable("invitedInfoBean", invitedInfo);
        invitedFragment.setArguments(args);
        invitedFragment.setListener(new InvitedMemberFragment.DismissListener() {
            @Override
            public void onDismiss(boolean failed, boolean ended) {
            }

            @Override
            public void onMemberRemoved(String account) {
                // A member removed from the invite reloads the member list so names and accounts
                // match.
                loadRoomMembers();
            }
        });
        invitedFragment.show(getFragmentManager(), "true");
    }

    private void showFiles() {
        // Created once per activity, so the host role passed here is the one at first opening;
        // later role changes do not reach it.
        if (fileDialog == null) {
            fileDialog = new MeetingFileUploadDialog(this, getVideoSettings().mRoomId, getVideoSettings().mRoomName);
            fileDialog.setRole(isHost());
        }
        fileDialog.show();
        // Reloads the file list on every open, not just the first.
        fileDialog.getFileData();
    }

    private boolean isHost() {
        return getVideoSettings().IMPRESARIO.equals(getVideoSettings().mRole);
    }

    /** Names for the video tiles and the accounts to tell when the host leaves, from allMember. */
    private void loadRoomMembers() {
        // An example of the counter: if requests 1 and 2 are in flight and 2 returns first, the
        // later answer to 1 fails request != memberRequests and is dropped.
        final int request = ++memberRequests;
        RequestConfig config = new RequestConfig(ApiUrls.ALL_MEMBER_URL, context,
                ApiParams.roomIdParams(getVideoSettings().mRoomId), new GsonParser(AllMemberBean.class), sessionTag);
        NetManager.getInstance().request(config, new ResponseCallback<AllMemberBean>() {
            @Override
            public void onSuccess(AllMemberBean bean) {
                // answers can come back out of order: only the latest request's list counts
                if (!inRoom || request != memberRequests || !Boolean.valueOf(bean.getSuccess()) || bean.getEntity().getAllmemberLists() == null) return;
                // The lists are rebuilt from each answer, so members who left disappear;
                // hostAccount keeps its old value when no host is listed.
                memberAccounts.clear();
                audienceAccounts.clear();
                for (AllMemberBean.Entity.AllMemberList member : bean.getEntity().getAllmemberLists()) {
                    memberAccounts.add(member.getUid());
                    if (getVideoSettings().BEHOLDER.equals(member.getRole())) audienceAccounts.add(member.getUid());
                    // Member uids must be numeric, since they are parsed to the int keys that RTC
                    // uses.
                    idMapper.put(Integer.valueOf(member.getUid()), member.getNickName());
                    if (getVideoSettings().IMPRESARIO.equals(member.getRole())) hostAccount = member.getUid();
                }
                updateGrid();
            }
        });
    }

    private void setMuteBit(final int uid, final int bit, final boolean on) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: state 3 (both muted) with bit 2 cleared gives 3 & ~2 = 1, so only video
                // stays muted.
                Integer state = muteStates.get(uid);
                int value = state == null ? 0 : state;
                muteStates.put(uid, on ? value | bit : value & ~bit);
                updateGrid();
            }
        });
    }

    /** Lays the members' tiles out in the grid, local user first. */
    private void updateGrid() {
        // After exitMeeting the views are cleared, so redraws from late callbacks are skipped.
        if (!inRoom) return;
        // Rebuilds userInfos from the surfaces, names and mute bits with the local uid, before the
        // tiles are recreated.
        VideoViewUtils.updateViewsWithOptions(userInfos, surfaceViews, getVideoSettings().mUid, idMapper, muteStates, null, null);
        // Every redraw rebuilds all tiles; nothing is reused between calls.
        videoGrid.removeAllViews();
        // One tile fills the grid alone; two or more share two columns, e.g. three tiles give a
        // 2x2 grid with one empty cell.
        int columns = userInfos.size() > 1 ? 2 : 1;
        videoGrid.setColumnCount(columns);
        for (AgoraUserInfo info : userInfos) {
            View tile = getLayoutInflater().inflate(R.layout.room_video_tile, videoGrid, false);
            SurfaceView surface = info.surfaceView.get();
            if (surface != null) {
                // A surface still attached to the previous tile is detached first, because an
                // Android view can have only one parent.
                VideoViewUtils.detachSurface(surface);
                ((RelativeLayout) tile).addView(surface, 0, new RelativeLayout.LayoutParams(-1, -1));
            }
            // Weight 1 on both axes with size 0 makes every cell take an equal share of the grid.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            params.height = 0;
            videoGrid.addView(tile, params);
            tileBinder.bindView(tile, info);
            final String account = String.valueOf(info.uid);
            // Only the host gets a click handler, and only on tiles of audience members.
            if (isHost() && audienceAccounts.contains(account)) {
                // the host invites a member who is not on stage (124); his answer 125 ends the invite
                tile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MeetingAppLike.meetingApp.getBaseAgoraAPI().messageInstantSend(account, 0, "124", "");
                        inviteActive = true;
                        DialogHelper.showToast(context, getString(R.string.invitations));
                    }
                });
            }
        }
    }

    private void showChat(String name, String message) {
        chatLog.setVisibility(View.VISIBLE);
        String line = getString(R.string.room_chat_line, name, message);
        // The first line is written without a leading newline; later lines are appended below.
        chatLog.setText(chatLog.getText().length() == 0 ? line : chatLog.getText() + "\n" + line);
    }

    private String nameOf(String account) {
        // A numeric account is looked up in idMapper, e.g. "1234" with no entry returns "1234"; a
        // non-numeric account is returned unchanged.
        String name = account.matches("\\d+") ? idMapper.get(Integer.valueOf(account)) : null;
        return name != null ? name : account;
    }

    public void exitMeeting() {
        // Reached from the exit button, back, destroy and forced leaves; the flag makes every call
        // after the first a no-op.
        if (!inRoom) return;
        inRoom = false;
        ConstantsUtils.isExistMeeting = false;
        CurrentUserSettings settings = getVideoSettings();
        if (isHost()) {
            // The host sends "114" to every member except itself, then asks the server to close
            // the room.
            for (String account : memberAccounts) {
                if (!account.equals(String.valueOf(settings.mUid))) {
                    MeetingAppLike.meetingApp.getBaseAgoraAPI().messageInstantSend(account, 0, "114", "");
                }
            }
            requestCloseRoom();
        } else {
            // a member's leave is recorded as Home's room check records it, then the host is told (119)
            final String host = hostAccount;
            RequestConfig config = new RequestConfig(ApiUrls.RECORD_MEMBER_URL, getApplicationContext(), ApiParams.roomMemberParams(settings.mRoomId,
                    "1", String.valueOf(settings.mUid), "", ""), new GsonParser(BaseBean.class), "EVROTRA-MEETING");
            NetManager.getInstance().request(config, new ResponseCallback<BaseBean>() {
                @Override
                public void onSuccess(BaseBean result) {
                    if (host != null) MeetingAppLike.meetingApp.getBaseAgoraAPI().messageInstantSend(host, 0, "119", "");
                }
            });
        }
        if (invitedFragment != null && invitedFragment.isAdded()) invitedFragment.dismissAllowingStateLoss();
        // Hides the floating window, in case the user left from a minimized state.
        floatWindow.hide();
        // The handler is removed before leaving so late RTC events stop reaching this activity;
        // inRoom is already false for any that are queued.
        getEngineCallback().removeHandler(rtcHandler);
        getRtcEngine().stopPreview();
        getRtcEngine().leaveChannel();
        MeetingAppLike.meetingApp.getBaseAgoraAPI().channelLeave(settings.mRoomId);
        MeetingAppLike.meetingApp.getBaseAgoraAPI().setAttr(ConstantsUtils.IS_IN_MEETING, ConstantsUtils.STRING_NO);
        videoGrid.removeAllViews();
        // The maps are cleared after the grid is emptied, so no tile keeps a surface from this
        // room.
        surfaceViews.clear();
        userInfos.clear();
    }

    /**
     * Tells the others in the room that the meeting's files changed.
     */
    public void sendFileUploadNotice() {
        MeetingAppLike.meetingApp.getBaseAgoraAPI().messageChannelSend(getVideoSettings().mRoomId, FILE_UPLOAD_NOTICE, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on, so the file dialog can take the results of the file choosers it
        // started.
        if (fileDialog != null) fileDialog.onChooseFileResume(requestCode, resultCode, data);
    }

    @Override
    protected void onChannelMessage(String channel, String account, int uid, String msg) {
        if (FILE_UPLOAD_NOTICE.equals(msg)) {
            DialogHelper.showToast(context, getString(R.string.room_file_updated));
            sendBroadcast(new Intent("file.update.broadcast").setPackage(getPackageName()));
        } else {
            // Any other channel message is chat; the sender is shown by nickname when known.
            showChat(nameOf(account), msg);
        }
    }

    @Override
    protected void handleUserJoined(String account, int uid) {
        // A newcomer's name is unknown until the member list is reloaded.
        loadRoomMembers();
    }

    @Override
    protected void onInstantMessage(String account, String msgData) {
        showChat(nameOf(account), msgData);
    }

    @Override
    protected void onHandRaised(final String account) {
        DialogHelper.showHandUpDialog(context, getVideoSettings().mRoomName, new DialogHelper.OperationCallback() {
            @Override
            public void confirmOperation() {
                // Confirm sends "111" to the member who raised a hand; cancel sends "115".
                MeetingAppLike.meetingApp.getBaseAgoraAPI().messageInstantSend(account, 0, "111", "");
            }

            @Override
            public void cancleOperation() {
                MeetingAppLike.meetingApp.getBaseAgoraAPI().messageInstantSend(account, 0, "115", "");
            }
        });
    }

    @Override
    protected void onUserLeftRoom(String account) {
        loadRoomMembers();
        memberDialog.loadMembers();
    }

    @Override
    protected void onGoOnStage(String account) {
        // The role changes before unmuting; performClick goes through onClick so the labels and
        // mute bits stay in step with the engine.
        getVideoSettings().mRole = getVideoSettings().PUBLISH;
        if (audioMuted) findViewById(R.id.mc_tv_mute).performClick();
        if (videoMuted) findViewById(R.id.mc_tv_camera).performClick();
        DialogHelper.showToast(context, getString(R.string.room_on_stage));
    }

    @Override
    protected void onHandUpRefused(String account) {
        DialogHelper.showToast(context, getString(R.string.room_request_refused));
    }

    @Override
    protected void onKickedOut() {
        // Kick, room close and meeting end share one path: toast, exitMeeting, then finish.
        leaveWith(R.string.room_kicked);
    }

    @Override
    protected void onRoomClosed() {
        leaveWith(R.string.room_closed);
    }

    @Override
    protected void onMeetingEnded() {
        leaveWith(R.string.room_ended);
    }

    private void leaveWith(int tip) {
        DialogHelper.showToast(context, getString(tip));
        exitMeeting();
        finish();
    }

    @Override
    protected void onUserAttrAll(String account, String value) {
        if (invitedFragment != null) invitedFragment.onUserAttrs(account, value);
    }

    @Override
    protected void handleInviteAccepted(String channelId, String userName, int userId, String extra) {
        // Each invite result runs the base handling first, then reaches the invite panel if one
        // was opened.
        super.handleInviteAccepted(channelId, userName, userId, extra);
        if (invitedFragment != null) invitedFragment.onParticipantRemoved(channelId, userName, userId, extra);
    }

    @Override
    protected void handleInviteRefused(String channelId, String userName, int userId, String extra) {
        super.handleInviteRefused(channelId, userName, userId, extra);
        if (invitedFragment != null) invitedFragment.onInviteRefused(channelId, userName, userId, extra);
    }

    @Override
    protected void handleInviteFailed(String channelId, String userName, int userId, int reason, String extra) {
        super.handleInviteFailed(channelId, userName, userId, reason, extra);
        if (invitedFragment != null) invitedFragment.onInviteFailed(channelId, userName, userId, reason, extra);
    }

    @Override
    protected void onPeerBusy(String account) {
        if (invitedFragment != null) invitedFragment.onPeerBusy(account);
    }

    @Override
    public void onBackPressed() {
        // exitMeeting must run before super, which finishes the activity.
        exitMeeting();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The file dialog is released before the room teardown; exitMeeting does nothing if the
        // room was already left.
        if (fileDialog != null) fileDialog.release();
        exitMeeting();
        super.onDestroy();
    }
}

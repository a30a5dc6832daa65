/*
 * Drives the live screens in Robolectric against the local backend: the live list tab, the player,
 * publish settings, the pushing screen, chat, course files, sharing and ending a live. setUp
 * stores a signed-in session in Prefs, initializes the SDK and file transfer, grants camera, audio
 * and storage permissions and logs into IM as the session's mobile. Helpers lay out list rows,
 * find rows by title and host the list fragment. Others move the single IM login from account to
 * account, so one process plays both host and viewer. await polls until the backend's asynchronous
 * replies land.
 */
package cc.evrotra.xiaozhibo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.pmeeting.commonbase.util.Prefs;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.upedu.filetransfer.db.TaskManager;
import android.upedu.filetransfer.utils.FileTransferManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.base.XzbWebViewActivity;
import cc.evrotra.xiaozhibo.bean.DownloadFileBean;
import cc.evrotra.xiaozhibo.bean.LiveStatusBean;
import cc.evrotra.xiaozhibo.bean.SchoolMateBean;
import cc.evrotra.xiaozhibo.file.AllDownLoadFileActivity;
import cc.evrotra.xiaozhibo.file.XzbFileConfig;
import cc.evrotra.xiaozhibo.fragment.XzbLiveListFragment;
import cc.evrotra.xiaozhibo.im.TCChatEntity;
import cc.evrotra.xiaozhibo.im.TCChatRoomMgr;
import cc.evrotra.xiaozhibo.login.TCLoginMgr;
import cc.evrotra.xiaozhibo.xzbnet.XzbConstantsOnline;

import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;
import com.tencent.rtmp.TXLivePlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import testsupport.FileService;
import testsupport.SystemDownloads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.LiveRequests.post;
import static testsupport.TestApps.forgetApp;
import static testsupport.Waits.await;

/** The live screens against the backend replacement and the stand-ins, signed in as 10001 (张明, 星河科技). */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Backend first, then forgetApp, so that the SDK init below starts from a fresh app.
        BackendServer.start();
        forgetApp();
        // Key-value pairs for the signed-in user; the loop below stores them two at a time.
        String[] session = {"uid", "10001", "channelID", "1001", "name", "张明", "mobile", "13800000001", "channelName", "星河科技", "agoraToken", "t"};
        for (int i = 0; i < session.length; i += 2) Prefs.getInstance().putString(session[i], session[i + 1]);
        TCApplication.initSDK(app);
        FileTransferManager.getInstance().setDaoSession(null).setConfig(new XzbFileConfig(app));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // IM login as the session's mobile. The idle delivers its callback before any test starts.
        TCLoginMgr.getInstance().pwdLogin("13800000001", "");
        idle();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static List<View> rows(RecyclerView list) {
        // Lays out at 480 by 4000 px so the RecyclerView binds enough rows for the test lists.
        // Only bound children are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that hold a title view count as rows.
            if (list.getChildAt(i).findViewById(R.id.livelist_title_tv) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static View row(RecyclerView list, String title) {
        for (View row : rows(list)) {
            if (title.equals(((TextView) row.findViewById(R.id.livelist_title_tv)).getText().toString())) return row;
        }
        // Null when no laid-out row has the title. The await loops treat that as not loaded yet.
        return null;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(list)) titles.add(((TextView) row.findViewById(R.id.livelist_title_tv)).getText().toString());
        return titles;
    }

    /** The live tab as the home screen holds it: the list fragment added to a plain FragmentActivity. */
    private FragmentActivity liveTab() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment synchronously, and idle then runs the work it posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new XzbLiveListFragment()).commitNow();
        idle();
        return host;
    }

    private static RecyclerView page(FragmentActivity host, int index) {
        android.support.v4.view.ViewPager pager = host.findViewById(R.id.livelist_vp);
        // instantiateItem returns the fragment the pager already holds for the index. Index 0 is
        // the all list and index 1 the mine list, as the tests use them.
        return (RecyclerView) ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .instantiateItem(pager, index)).getView().findViewById(R.id.h_rc_meeting_list);
    }

    @Test
    public void liveListsShowAllAndMineWithStatusBadgeAndRefresh() throws Exception {
        FragmentActivity host = liveTab();
        final RecyclerView all = page(host, 0);
        final RecyclerView mine = page(host, 1);
        // Both lists load asynchronously, so this polls until both have rows.
        await(() -> titles(all).contains("团队协作实践") && !titles(mine).isEmpty());
        assertTrue(titles(all).contains("产品设计入门"));
        assertTrue(titles(mine).contains("产品设计入门"));
        // A course on the all list must be left off the mine list.
        assertTrue(!titles(mine).contains("团队协作实践"));
        ImageView badge = row(all, "产品设计入门").findViewById(R.id.livelist_livestatus);
        // The live badge must be built from the live_on drawable.
        assertEquals(R.drawable.live_on, shadowOf(badge.getDrawable()).getCreatedFromResId());

        final int count = all.getAdapter().getItemCount();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) all.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // After the refresh, the list keeps its count and the spinner stops.
        await(() -> all.getAdapter().getItemCount() == count && !swipe.isRefreshing());
    }

    @Test
    public void tappedCourseChecksItsStatusAndThePlayerPlaysItThenReturnsToTheLiveTab() throws Exception {
        FragmentActivity host = liveTab();
        final RecyclerView all = page(host, 0);
        await(() -> row(all, "团队协作实践") != null);
        row(all, "团队协作实践").findViewById(R.id.iv_livelist_bg).performClick();
        // This course is not live yet: the tap shows a toast and starts nothing.
        await(() -> "直播即将开始".equals(ShadowToast.getTextOfLatestToast()));
        ReflectionHelpers.setField(all.getAdapter(), "lastClickTime", 0L); // taps within 2 s are dropped
        row(all, "数据分析回看").findViewById(R.id.iv_livelist_bg).performClick();
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The player is started for result with request code 1.
        assertEquals(1, started.requestCode);
        assertEquals("3", started.intent.getStringExtra("play_type"));

        Activity player = Robolectric.buildActivity(XzbLivePlayerActivity.class, started.intent).setup().get();
        idle();
        assertEquals("数据分析回看", ((TextView) player.findViewById(R.id.tv_port_title)).getText().toString());
        assertEquals("张明", ((TextView) player.findViewById(R.id.tv_teacher_name)).getText().toString());
        // The player object is private, so reflection reads it.
        assertTrue(((TXLivePlayer) ReflectionHelpers.getField(player, "mTXLivePlayer")).isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_port_share).getVisibility());
        // A copy of the intent with isCanShare N must hide the share button.
        Activity unshared = Robolectric.buildActivity(XzbLivePlayerActivity.class, new Intent(started.intent).putExtra("isCanShare", "N")).setup().get();
        assertEquals(View.GONE, unshared.findViewById(R.id.iv_port_share).getVisibility());
        player.findViewById(R.id.iv_port_back).performClick();
        assertTrue(player.isFinishing());
        // Back finishes the player with result code 1.
        assertEquals(1, shadowOf(player).getResultCode());
    }

    @Test
    public void titleOfMoreThanThirtyUnitsIsRefused() {
        XzbPublishSettingActivity screen = Robolectric.setupActivity(XzbPublishSettingActivity.class);
        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
        EditText title = screen.findViewById(R.id.et_live_title);
        // Sixteen characters are refused with the 15-character message.
        title.setText("一二三四五六七八九十一二三四五六");
        screen.findViewById(R.id.btn_start).performClick();
        assertEquals("标题不能超过15个字", ShadowToast.getTextOfLatestToast());
        // Fifteen characters pass the title check, so the next check, the missing cover, speaks
        // instead.
        title.setText("一二三四五六七八九十一二三四五");
        screen.findViewById(R.id.btn_start).performClick();
        assertEquals("请上传直播封面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsUploadThePickedCoverAndOpenThePushingScreenWithTheChoices() throws Exception {
        final XzbPublishSettingActivity screen = Robolectric.setupActivity(XzbPublishSettingActivity.class);
        // The guiding link starts the agreement page, which is loaded in XzbWebViewActivity below.
        screen.findViewById(R.id.tv_guiding).performClick();
        Intent agreement = shadowOf(screen).getNextStartedActivity();
        WebView page = Robolectric.buildActivity(XzbWebViewActivity.class, agreement).setup().get().findViewById(R.id.wv_Xzb_content);
        assertEquals("http://www.portal.example/liveLabelPage/indexServer.html", shadowOf(page).getLastLoadedUrl());

        screen.findViewById(R.id.iv_live_pic).performClick();
        // This option of the cover dialog starts an image pick for result.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delect).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Returns an image URI as the pick result, and the screen answers by starting a crop.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The test writes the crop's EXTRA_OUTPUT file itself, as a crop app would.
        File cover = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Unique bytes, so that fetching the cover later proves it is this upload.
        byte[] image = ("cover" + System.nanoTime()).getBytes("UTF-8");
        Files.write(cover.toPath(), image);
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        // iv_add disappears once the uploaded cover is shown.
        await(() -> screen.findViewById(R.id.iv_add).getVisibility() == View.GONE);

        // Portrait mode and sharing are chosen; they reach the intent as screentype 1 and
        // isCanShare Y.
        screen.findViewById(R.id.rb_port_mode).performClick();
        screen.findViewById(R.id.share_cbtn).performClick();
        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_live_title)).setText("新品发布");
        screen.findViewById(R.id.btn_start).performClick();
        Intent push = shadowOf(screen).getNextStartedActivity();
        assertEquals(XzbLivePulisherActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("新品发布", push.getStringExtra("room_title"));
        assertEquals("1", push.getStringExtra("screentype"));
        assertEquals("Y", push.getStringExtra("isCanShare"));
        String url = push.getStringExtra("cover_pic");
        // Both cover extras carry the same uploaded URL.
        assertEquals(url, push.getStringExtra("CourseImage"));
        // Fetching the URL must return the bytes written to the crop output.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(image, in.readAllBytes());
        }
    }

    private XzbLivePulisherActivity start(String screentype) {
        // The extras that the settings screen sends to the pushing screen.
        Intent intent = new Intent(app, XzbLivePulisherActivity.class).putExtra("room_title", "新品发布")
                .putExtra("time", "2026-12-16 20:00:00").putExtra("user_nick", "张明").putExtra("cover_pic", "")
                .putExtra("CourseImage", "").putExtra("screentype", screentype).putExtra("isCanShare", "Y")
                .putExtra("share_platform", SHARE_MEDIA.MORE);
        return Robolectric.buildActivity(XzbLivePulisherActivity.class, intent).setup().get();
    }

    private XzbLivePulisherActivity pushing(String screentype) throws Exception {
        return pushing(start(screentype));
    }

    private static XzbLivePulisherActivity pushing(final XzbLivePulisherActivity screen) throws Exception {
        // The pusher exists and pushes only after the screen's asynchronous start-up, so this
        // polls for it.
        await(() -> screen.mTXLivePusher != null && screen.mTXLivePusher.isPushing());
        return screen;
    }

    /** A viewer's status check, as the lists send it; it also enters the viewer as a classmate. */
    private static LiveStatusBean.Entity liveStatus(String courseId, String userId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("userId", userId);
        // The reply's entity holds the live status, the pull address and the group id.
        return post(XzbConstantsOnline.CHECK_LIVESTATUS, params, LiveStatusBean.class).getEntity();
    }

    private static void as(String user, Runnable action) {
        // Runs action under another IM login, then logs back in as the session's mobile and idles.
        TCLoginMgr.getInstance().pwdLogin(user, "");
        action.run();
        TCLoginMgr.getInstance().pwdLogin("13800000001", "");
        idle();
    }

    /** This process plays one device at a time: its IM login and the live screen its chat room reports to. */
    private static void device(String mobile, TCChatRoomMgr.TCChatRoomListener screen) {
        TCLoginMgr.getInstance().pwdLogin(mobile, "");
        // Only the listener set last gets chat-room events, so this decides which screen sees
        // them.
        TCChatRoomMgr.getInstance().setMessageListener(screen);
    }

    private static void say(Activity screen, String text) {
        // Opens the chat input dialog, fills it in and sends.
        screen.findViewById(R.id.tv_chat).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.live_et_input_message)).setText(text);
        input.findViewById(R.id.live_btn_send_message).performClick();
    }

    private static String chat(Activity screen) {
        StringBuilder all = new StringBuilder();
        ListView list = screen.findViewById(R.id.im_msg_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TCChatEntity e = (TCChatEntity) list.getAdapter().getItem(i);
            // Each entry becomes sender name, content and a bar, for example 我：大家好| for the
            // screen's own message.
            all.append(e.getSenderName()).append(e.getContent()).append('|');
        }
        return all.toString();
    }

    @Test
    public void pushingOrdersTheLiveAndChatsWithViewersWhoAreListed() throws Exception {
        final XzbLivePulisherActivity screen = pushing("1");
        // courseId is private, so reflection reads it.
        String courseId = ReflectionHelpers.getField(screen, "courseId");
        final LiveStatusBean.Entity live = liveStatus(courseId, "10002");
        // While pushing, the status is 1 and the pull address is an rtmp URL.
        assertEquals("1", live.getLiveStatus());
        assertTrue(live.getPullAdress().startsWith("rtmp://"));

        say(screen, "大家好");
        // The second account joins the live group and sends a message, then the login returns to
        // the host.
        as("13800000002", () -> {
            TIMGroupManager.getInstance().applyJoinGroup(live.getGroupId(), "", new TIMCallBack() {
                public void onError(int code, String desc) { }
                public void onSuccess() { }
            });
            TCChatRoomMgr.getInstance().sendTextMessage("老师好");
        });
        idle();
        // Own line first, then the viewer's line, named by mobile with an ASCII colon.
        assertTrue(chat(screen), chat(screen).endsWith("我：大家好|13800000002:老师好|"));
        // his joining the chat room tells the host, whose member list reloads
        await(() -> "1".equals(((TextView) screen.findViewById(R.id.tv_online_users)).getText().toString()));

        screen.findViewById(R.id.btn_show_schoolmate).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rcy_member) != null);
        ListView members = ShadowDialog.getLatestDialog().findViewById(R.id.rcy_member);
        // The member dialog lists the viewer who checked the status as a classmate.
        assertEquals("李华", ((SchoolMateBean.Student) members.getAdapter().getItem(0)).getStudentName());
    }

    @Test
    public void viewerChatsWithTheHostGetsTheCourseFileAndLeavesWhenTheLiveEnds() throws Exception {
        // Resets TaskManager's static instance, so this test starts with a new task list.
        ReflectionHelpers.setStaticField(TaskManager.class, "instance", null);
        FileService.start(app);
        // 张明 pushes and puts up the course file
        final XzbLivePulisherActivity host = pushing("1");
        final String courseId = ReflectionHelpers.getField(host, "courseId");
        host.findViewById(R.id.iv_file).performClick();
        final Dialog hostFiles = ShadowDialog.getLatestDialog();
        // The file dialog loads before its type chooser appears.
        await(() -> hostFiles.findViewById(R.id.choose_File_Type).getVisibility() == View.VISIBLE);
        hostFiles.findViewById(R.id.iv_file_type_doc).performClick();
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        File doc = new File(Environment.getExternalStorageDirectory(), "Documents/讲义.txt");
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), ("讲义 " + System.nanoTime()).getBytes("UTF-8"));
        // Returns the document path under SELECTED_DOCS, as the file picker does.
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_DOCS", new ArrayList<>(Collections.singletonList(doc.getPath()))));
        Map<String, String> listing = new HashMap<>();
        listing.put("courseId", courseId);
        listing.put("liveType", "0");
        // Polls the backend's file list for the course until the upload shows up.
        await(() -> !post(XzbConstantsOnline.DOWNLOAD_FILE, listing, DownloadFileBean.class).getEntity().getFlieList().isEmpty());

        // 李华's device opens it from the live tab
        Prefs.getInstance().putString("uid", "10002");
        // Both the Prefs uid and the IM login now belong to the second account, so the tab's
        // requests are made as the viewer.
        TCLoginMgr.getInstance().pwdLogin("13800000002", "");
        FragmentActivity tab = liveTab();
        final RecyclerView all = page(tab, 0);
        await(() -> row(all, "新品发布") != null);
        row(all, "新品发布").findViewById(R.id.iv_livelist_bg).performClick();
        // The tap first checks the live status; the player starts only after the reply.
        await(() -> shadowOf(tab).peekNextStartedActivityForResult() != null);
        final XzbLivePlayerActivity viewer = Robolectric.buildActivity(XzbLivePlayerActivity.class,
                shadowOf(tab).getNextStartedActivityForResult().intent).setup().get();
        idle();

        say(viewer, "老师好");
        assertTrue(chat(viewer).endsWith("我：老师好|"));
        // The host takes the IM login and the chat listener so that it receives the viewer's
        // message.
        device("13800000001", host);
        await(() -> chat(host).endsWith(":老师好|"));
        say(host, "欢迎");
        device("13800000002", viewer);
        await(() -> chat(viewer).endsWith(":欢迎|"));

        viewer.findViewById(R.id.iv_file).performClick();
        final Dialog files = ShadowDialog.getLatestDialog();
        // The download button appears once the dialog has loaded the course file list.
        await(() -> files.findViewById(R.id.upload_file_download).getVisibility() == View.VISIBLE);
        assertEquals("讲义.txt", ((TextView) files.findViewById(R.id.upload_file_filename)).getText().toString());
        files.findViewById(R.id.upload_file_download).performClick();
        // Each round runs the queued system downloads, until the open button appears.
        await(() -> {
            SystemDownloads.run(app);
            return files.findViewById(R.id.open_file_download).getVisibility() == View.VISIBLE;
        });
        files.findViewById(R.id.open_file_download).performClick();
        // Opening starts a view intent for the downloaded file.
        assertEquals(Intent.ACTION_VIEW, shadowOf(viewer).getNextStartedActivity().getAction());
        viewer.findViewById(R.id.tv_downloaded).performClick();
        AllDownLoadFileActivity downloaded = Robolectric.buildActivity(AllDownLoadFileActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        idle();
        RecyclerView list = downloaded.findViewById(R.id.rc_file_list);
        // The downloaded-files screen lists the one file.
        assertEquals(1, list.getChildCount());

        viewer.findViewById(R.id.live_head_rl).performClick();
        // The teacher card shows the course code as C followed by the course id.
        assertEquals("开课码：C" + courseId, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_teacher_livenumber)).getText().toString());
        viewer.findViewById(R.id.iv_port_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_weixin).performClick();
        // The shared link carries the course id.
        assertTrue(ShareAction.getLastShare().getMedia().toUrl().contains("courseId=" + courseId));

        // 张明 ends the live: its chat room goes and 李华 is told
        device("13800000001", host);
        // Back on the host asks for confirmation before the live ends.
        host.findViewById(R.id.iv_port_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.force_normal_confirm).performClick();
        device("13800000002", viewer);
        // After the host deletes the group, the viewer's listener shows the ended dialog once the
        // looper idles.
        idle();
        assertEquals("直播已结束", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void hostControlsTeacherCardAndShare() throws Exception {
        final XzbLivePulisherActivity screen = pushing("1");
        String courseId = ReflectionHelpers.getField(screen, "courseId");
        screen.findViewById(R.id.iv_port_more).performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        more.findViewById(R.id.tv_mic).performClick();
        // The mic toggle mutes the system microphone.
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isMicrophoneMute());
        more.findViewById(R.id.tv_camera).performClick();
        // Turning the camera off hides the preview view.
        assertEquals(View.GONE, screen.mTXCloudVideoView.getVisibility());
        more.findViewById(R.id.tv_turn_camera).performClick();
        // isFront becomes false after the switch, so the front camera was in use before.
        assertEquals(false, ReflectionHelpers.getField(screen, "isFront"));
        TextView ban = more.findViewById(R.id.tv_shutup);
        ban.performClick();
        // The mute-all toggle sets its top drawable, index 1, to level 1.
        assertEquals(1, ban.getCompoundDrawables()[1].getLevel());

        screen.findViewById(R.id.live_head_rl).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        // The card shows the company stored as channelName in setUp.
        assertEquals("星河科技", ((TextView) card.findViewById(R.id.tv_teacher_company)).getText().toString());
        assertEquals("开课码：C" + courseId, ((TextView) card.findViewById(R.id.tv_teacher_livenumber)).getText().toString());

        screen.findViewById(R.id.iv_port_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.btn_share_weixin).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        assertTrue(ShareAction.getLastShare().getMedia().toUrl().contains("courseId=" + courseId));
        // The share dialog opens again for the second platform.
        screen.findViewById(R.id.iv_port_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_weixinfriend).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.getLastShare().getPlatform());
    }

    @Test
    public void endingTheLiveStopsThePushDeletesTheGroupAndEndsTheCourse() throws Exception {
        String[] camera = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Camera and audio are denied at first, so the screen has to ask for them.
        shadowOf(app).denyPermissions(camera);
        XzbLivePulisherActivity asking = start("0");
        idle();
        shadowOf(app).grantPermissions(camera);
        // Sends the answer with request code 100 and both permissions granted, since 0 is
        // PERMISSION_GRANTED.
        asking.onRequestPermissionsResult(100, camera, new int[]{0, 0});
        final XzbLivePulisherActivity screen = pushing(asking);
        String courseId = ReflectionHelpers.getField(screen, "courseId");
        // The group id is read before closing so the test can try to join the group afterwards.
        String group = ReflectionHelpers.getField(screen, "mGroupId");
        screen.findViewById(R.id.iv_port_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.force_normal_confirm).performClick();
        assertTrue(screen.isFinishing());
        // Confirming stops the push before the screen finishes.
        assertFalse(screen.mTXLivePusher.isPushing());
        await(() -> "直播已结束".equals(ShadowToast.getTextOfLatestToast()));
        // Once the live has ended, the backend reports status 3 for the course.
        assertEquals("3", liveStatus(courseId, "10001").getLiveStatus());
        final int[] joined = {-1};
        TIMGroupManager.getInstance().applyJoinGroup(group, "", new TIMCallBack() {
            public void onError(int code, String desc) { joined[0] = code; }
            public void onSuccess() { joined[0] = 0; }
        });
        idle();
        // Joining the deleted group must fail with a positive error code.
        assertTrue(joined[0] > 0);
    }
}

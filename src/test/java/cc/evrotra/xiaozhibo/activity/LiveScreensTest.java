package cc.evrotra.xiaozhibo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.pmeeting.commonbase.BaseApp;
import android.pmeeting.commonbase.util.Prefs;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.upedu.filetransfer.utils.FileTransferManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.file.XzbFileConfig;
import cc.evrotra.xiaozhibo.fragment.XzbLiveListFragment;
import cc.evrotra.xiaozhibo.login.TCLoginMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live screens against the backend replacement and the stand-ins, signed in as 10001 (张明, 星河科技). */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
        BaseApp base = new BaseApp(0) {
        };
        ReflectionHelpers.setField(ContextWrapper.class, base, "mBase", app);
        BaseApp.mBaseApp = base;
        ReflectionHelpers.setStaticField(Prefs.class, "preferences", null);
        String[] session = {"uid", "10001", "channelID", "1001", "name", "张明", "mobile", "13800000001", "channelName", "星河科技", "agoraToken", "t"};
        for (int i = 0; i < session.length; i += 2) Prefs.getInstance().putString(session[i], session[i + 1]);
        TCApplication.initSDK(app);
        FileTransferManager.getInstance().setDaoSession(null).setConfig(new XzbFileConfig(app));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TCLoginMgr.getInstance().pwdLogin("13800000001", "");
        idle();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    static void await(Callable<Boolean> done) throws Exception {
        ShadowPausedLooper looper = Shadow.extract(getMainLooper());
        for (int i = 0; i < 300 && !done.call(); i++) {
            looper.poll(50);
            looper.idle();
        }
        assertTrue(done.call());
    }

    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.livelist_title_tv) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static View row(RecyclerView list, String title) {
        for (View row : rows(list)) {
            if (title.equals(((TextView) row.findViewById(R.id.livelist_title_tv)).getText().toString())) return row;
        }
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
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new XzbLiveListFragment()).commitNow();
        idle();
        return host;
    }

    private static RecyclerView page(FragmentActivity host, int index) {
        android.support.v4.view.ViewPager pager = host.findViewById(R.id.livelist_vp);
        return (RecyclerView) ((android.support.v4.app.Fragment) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter())
                .instantiateItem(pager, index)).getView().findViewById(R.id.h_rc_meeting_list);
    }

    @Test
    public void liveListsShowAllAndMineWithStatusBadgeAndRefresh() throws Exception {
        FragmentActivity host = liveTab();
        final RecyclerView all = page(host, 0);
        final RecyclerView mine = page(host, 1);
        await(() -> titles(all).contains("团队协作实践") && !titles(mine).isEmpty());
        assertTrue(titles(all).contains("产品设计入门"));
        assertTrue(titles(mine).contains("产品设计入门"));
        assertTrue(!titles(mine).contains("团队协作实践"));
        ImageView badge = row(all, "产品设计入门").findViewById(R.id.livelist_livestatus);
        assertEquals(R.drawable.live_on, shadowOf(badge.getDrawable()).getCreatedFromResId());

        final int count = all.getAdapter().getItemCount();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) all.getParent();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        await(() -> all.getAdapter().getItemCount() == count && !swipe.isRefreshing());
    }
}

/*
 * Danmaku overlay helper. After setDanmakuView, chat lines are added as "nickname：content" at the
 * view's current time, and the owning page drives pause, resume and destroy. Every method returns
 * quietly while no view is set or after destroy.
 */
package cc.evrotra.xiaozhibo.common.widget.danmaku;

import android.content.Context;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * 弹幕：把聊天内容（昵称：内容）加到弹幕视图上，随页面暂停、恢复、释放
 */
public class TCDanmuMgr {
    private final Context mContext;
    private IDanmakuView mDanmakuView;

    public TCDanmuMgr(Context context) {
        mContext = context;
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
    }

    public void addDanmu(String headPic, String nickName, String content) {
        if (mDanmakuView == null) return;
        BaseDanmaku danmaku = new BaseDanmaku();
        danmaku.text = nickName + "：" + content;
        // 16sp converted to pixels; at a scaledDensity of 3 this gives 48px.
        danmaku.textSize = 16 * mContext.getResources().getDisplayMetrics().scaledDensity;
        // Stamped with the view's current playback time, so it lines up with what is playing now.
        danmaku.time = mDanmakuView.getCurrentTime();
        mDanmakuView.addDanmaku(danmaku);
    }

    public void resume() {
        // Resumes only a paused view, so calling this on a running view does nothing.
        if (mDanmakuView != null && mDanmakuView.isPaused()) mDanmakuView.resume();
    }

    public void pause() {
        if (mDanmakuView != null) mDanmakuView.pause();
    }

    public void destroy() {
        if (mDanmakuView != null) mDanmakuView.release();
        // Cleared after release, so later calls are no-ops until a new view is set.
        mDanmakuView = null;
    }
}

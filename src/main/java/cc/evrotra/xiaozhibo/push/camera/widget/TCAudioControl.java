/*
 * Background-music control. A click opens the content picker for audio with request code 1, and
 * the hosting activity's result handling must pass the chosen Uri to processActivityResult. That
 * method resolves a file path and title, asks the pusher to play the path, and shows the plugin
 * layout once playback starts; unInit stops the music and hides the layout. setPusher must come
 * before a pick for anything to play.
 */
package cc.evrotra.xiaozhibo.push.camera.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;

import com.tencent.rtmp.TXLivePusher;

/**
 * 背景音乐：点击选一首音乐（请求码1，结果经processActivityResult回来），由推流器播放
 */
public class TCAudioControl extends LinearLayout implements View.OnClickListener {
    private TXLivePusher mPusher;
    private LinearLayout mPluginLayout;
    private final TextView mMusicName;

    public TCAudioControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMusicName = new TextView(context);
        mMusicName.setText(R.string.live_bgm_choose);
        addView(mMusicName);
        setOnClickListener(this);
    }

    public void setPluginLayout(LinearLayout pluginLayout) {
        mPluginLayout = pluginLayout;
    }

    public void setPusher(TXLivePusher pusher) {
        mPusher = pusher;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        ((Activity) getContext()).startActivityForResult(intent, 1);
    }

    public void processActivityResult(Uri uri) {
        // Fallback for when the resolver finds no row: the Uri's own path is used.
        String path = uri.getPath();
        Cursor cursor = getContext().getContentResolver().query(uri, new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column 0 is DATA, the file path, and column 1 is TITLE, in projection order.
                path = cursor.getString(0);
                mMusicName.setText(cursor.getString(1));
            }
            cursor.close();
        }
        // The plugin layout is shown only when playBGM reports success.
        if (mPusher != null && mPusher.playBGM(path) && mPluginLayout != null) {
            mPluginLayout.setVisibility(View.VISIBLE);
        }
    }

    public void unInit() {
        if (mPusher != null) mPusher.stopBGM();
        // Cleared, so later picks play nothing until setPusher is called again.
        mPusher = null;
        if (mPluginLayout != null) mPluginLayout.setVisibility(View.GONE);
    }
}

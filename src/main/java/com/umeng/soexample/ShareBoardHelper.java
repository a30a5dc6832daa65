/*
 * Builds a share board listing only WeChat and QQ and returns it unopened, so the caller decides
 * when to show it. Each button click is forwarded to the PlatformCallback as the chosen
 * SHARE_MEDIA. The context must be an Activity.
 */
package com.umeng.soexample;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareBoardHelper {


    public static ShareAction createShareBoard(Context context, final PlatformCallback callback){
        return new ShareAction((Activity)context)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        callback.onPlatformSelected(share_media);
                    }
                });


    }
}

/*
 * Opens a share board listing many platforms plus two custom buttons, and shares a fixed text to
 * whichever platform is picked. The click handler first checks the custom buttons' keywords, which
 * only show a toast. Any other click builds a second ShareAction that carries ShareContent.text
 * plus a suffix string and is aimed at the clicked platform. ShareResultListener reports that
 * share's outcome as toasts and holds the Activity weakly, so a callback that arrives after the
 * Activity is gone does nothing.
 */
package com.umeng.soexample;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.soexample.content.ShareContent;

import java.lang.ref.WeakReference;

public class ShareDialogHelper {

    /**
     * The cast throws ClassCastException if context is not an Activity. One listener is created
     * per call and is shared by every share started from this board.
     */
    public static void showShareBoard(Context context) {
        final Activity mActivity = (Activity)context;
        UMShareListener umShareListener = new ShareResultListener(mActivity);
        ShareAction shareAction = new ShareAction(mActivity)
                .setDisplayList(
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.ALIPAY, SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN,
                        SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL, SHARE_MEDIA.YNOTE, SHARE_MEDIA.EVERNOTE, SHARE_MEDIA.LAIWANG,
                        SHARE_MEDIA.LAIWANG_DYNAMIC, SHARE_MEDIA.LINKEDIN, SHARE_MEDIA.YIXIN, SHARE_MEDIA.YIXIN_CIRCLE,
                        SHARE_MEDIA.TENCENT, SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.TWITTER, SHARE_MEDIA.WHATSAPP,
                        SHARE_MEDIA.GOOGLEPLUS, SHARE_MEDIA.LINE, SHARE_MEDIA.INSTAGRAM, SHARE_MEDIA.KAKAO,
                        SHARE_MEDIA.PINTEREST, SHARE_MEDIA.POCKET, SHARE_MEDIA.TUMBLR, SHARE_MEDIA.FLICKR,
                        SHARE_MEDIA.FOURSQUARE, SHARE_MEDIA.MORE

                        );

        // The click handler compares snsPlatform.mKeyword against these first strings. If a key here and
        // the one in the handler differ, the button falls through to the sharing branch.
        shareAction.addButton("umeng_sharebutton_copy", "umeng_sharebutton_copy",
                "umeng_socialize_copy", "umeng_socialize_copy");
        shareAction.addButton("umeng_sharebutton_copyurl", "umeng_sharebutton_copyurl",
                "umeng_socialize_copyurl", "umeng_socialize_copyurl");

        shareAction.setShareboardclickCallback(new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform,
                                SHARE_MEDIA share_media) {
                // Both custom buttons end in a toast and start no share.
                if (snsPlatform.mKeyword.equals("umeng_sharebutton_copy")) {
                    Toast.makeText(context, R.string.copy_text_btn, Toast.LENGTH_LONG).show();
                } else if (snsPlatform.mKeyword.equals("umeng_sharebutton_copyurl")) {
                    Toast.makeText(context, R.string.copy_link_btn, Toast.LENGTH_LONG).show();
                } else {


                    // A new ShareAction is built for each click rather than reusing the board's,
                    // and it carries only text: ShareContent.text followed by the localized
                    // suffix, so "A" and suffix "B" give "AB".
                    ShareAction shareAction = new ShareAction(mActivity)
                            .withText(ShareContent.text+context.getString(R.string.from_you_meng))
                            .setPlatform(share_media)
                            .setCallback(umShareListener);


                    shareAction.share();


                }
            }
        });

        // The board is opened only after the extra buttons and the click callback are set, so they
        // are in place before the user can click.
        shareAction.open();

    }

    /**
     * A static nested class, so its only link to the Activity is the WeakReference and a pending
     * share does not keep the Activity alive.
     */
    private static class ShareResultListener implements UMShareListener {

        private WeakReference<Activity> activityRef;

        private ShareResultListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // If the Activity has already been collected, the result is dropped without a toast.
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Matched by enum name. Favorites get a separate collected message, and the toast text
            // begins with the platform's string form.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activity, platform + activity.getString(R.string.collection_success), Toast.LENGTH_SHORT).show();
            } else {
                // The twelve platforms excluded here get no success toast; every other platform
                // does.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST
                        && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {


                    Toast.makeText(activity, platform + activity.getString(R.string.empty_share_success), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The same twelve platforms as in onResult are skipped, so an error for them shows no
            // toast and is not logged.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET && platform != SHARE_MEDIA.PINTEREST
                    && platform != SHARE_MEDIA.INSTAGRAM && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE && platform != SHARE_MEDIA.EVERNOTE) {


                // The Activity is looked up only for the toast; the log line below still runs when
                // it is gone.
                Activity activity = activityRef.get();
                if (activity != null) {
                    Toast.makeText(activity, platform + activity.getString(R.string.empty_share_fail), Toast.LENGTH_SHORT).show();
                }

                // A null throwable skips the log.
                if(t != null){
                    com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancel shows a toast for every platform, including the twelve that get no success or
            // error message.
            Activity activity = activityRef.get();
            if (activity != null) {
                Toast.makeText(activity, platform + activity.getString(R.string.empty_share_cancle), Toast.LENGTH_SHORT).show();
            }
        }
    }

}

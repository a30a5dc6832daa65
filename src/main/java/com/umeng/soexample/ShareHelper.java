/*
 * Wraps the ShareAction builder in one method per kind of content: images, text with image, web
 * page, music, video, emoji and file. Each method builds its media object, aims it at the given
 * platform and starts the share straight away. Every method reports to the single shareListener
 * field, which shows the shared progress dialog on start and closes it with a toast on success,
 * error or cancel. The context must be an Activity, since every share casts it.
 */
package com.umeng.soexample;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * This Class used to share action media for
 * <p> 1. images
 * <p> 2. text with images
 * <p> 3. web page
 * <p> 4. music link
 * <p> 5. video link
 * <p> 6. emoji
 * <p> 7. file
 */
public class ShareHelper {

    private Context context;
    /**
     * Created once in the constructor and reused by every share this helper starts, so overlapping
     * shares show and close the same dialog.
     */
    private ProgressDialog progressDialog;

    public ShareHelper(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
    }

    /**
     * share an image and its thumbnail from images url
     */
    public void shareImageFromUrls(String imageUrl, String thumbUrl, SHARE_MEDIA platform) {
        // The image and its thumbnail are each built from their own URL. Both go out as one media
        // object.
        UMImage image = new UMImage(context, imageUrl);
        image.setThumb(new UMImage(context, thumbUrl));
        // The outcome comes back through shareListener callbacks, not as a return value.
        new ShareAction((Activity) context).withMedia(image).setPlatform(platform).setCallback(shareListener).share();
    }

    /**
     * share an image and its thumbnail from resource ids
     */
    public void shareImagesById(int imageResId, int thumbResId, SHARE_MEDIA platform) {
        UMImage image = new UMImage(context, imageResId);
        image.setThumb(new UMImage(context, thumbResId));

        new ShareAction((Activity) context).withMedia(image).setPlatform(platform).setCallback(shareListener).share();
    }

    /**
     * share text and an image with its thumbnail together
     */
    public void shareTextWithImageUrls(String text, String imageUrl, String thumbUrl, SHARE_MEDIA platform) {
        UMImage image = new UMImage(context, imageUrl);
        image.setThumb(new UMImage(context, thumbUrl));

        // withText and withMedia fill separate parts of the same ShareAction, so the text and the
        // image go out in one share.
        new ShareAction((Activity) context).withText(text).withMedia(image).setPlatform(platform).setCallback(shareListener).share();
    }

    /**
     * share text and an image with its thumbnail together
     */
    public void shareTextWithImagesById(String text, int imageResId, int thumbResId, SHARE_MEDIA platform) {
        UMImage image = new UMImage(context, imageResId);
        image.setThumb(new UMImage(context, thumbResId));

        new ShareAction((Activity) context).withText(text).withMedia(image).setPlatform(platform).setCallback(shareListener).share();
    }


    /**
     * The thumbnail is loaded from imageUrl, while targetUrl is the page the shared link opens.
     */
    public void shareWebPage(String title, String imageUrl, String desc, String targetUrl, SHARE_MEDIA platform) {
        com.umeng.socialize.media.UMWeb webpage = new com.umeng.socialize.media.UMWeb(targetUrl);
        webpage.setTitle(title);//标题
        webpage.setThumb(new UMImage(context, imageUrl));  //缩略图
        webpage.setDescription(desc);//描述

        // desc is sent twice: once as the web object's description and once as the share's text.
        new ShareAction((Activity) context).withText(desc).withMedia(webpage).setPlatform(platform).setCallback(shareListener).share();

    }

    /**
     * Same as shareWebPage, except that the thumbnail comes from a resource id.
     */
    public void shareWebPageWithImageId(String title, int imageId, String desc, String targetUrl, SHARE_MEDIA platform) {
        com.umeng.socialize.media.UMWeb webpage = new com.umeng.socialize.media.UMWeb(targetUrl);
        webpage.setTitle(title);//标题
        webpage.setThumb(new UMImage(context, imageId));  //缩略图
        webpage.setDescription(desc);//描述

        new ShareAction((Activity) context).withText(desc).withMedia(webpage).setPlatform(platform).setCallback(shareListener).share();

    }


    /**
     * musicUrl goes to the UMusic constructor and targetUrl to setmTargetUrl. Unlike the web page
     * methods, no separate text is attached.
     */
    public void shareMusicLink(String title, String imageUrl, String desc, String musicUrl, String targetUrl, SHARE_MEDIA
            platform) {

        com.umeng.socialize.media.UMusic music = new com.umeng.socialize.media.UMusic(musicUrl);
        music.setTitle(title);//音乐标题
        music.setThumb(new UMImage(context, imageUrl));   //音乐缩略图
        music.setDescription(desc);//音乐描述
        music.setmTargetUrl(targetUrl); //音乐链接地址
        new ShareAction((Activity) context)
                .withMedia(music)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }


    /**
     * Sends only the video object, with no separate text.
     */
    public void shareVideoLink(String title, String imageUrl, String desc, String videoUrl, SHARE_MEDIA platform) {
        com.umeng.socialize.media.UMVideo video = new com.umeng.socialize.media.UMVideo(videoUrl);
        video.setThumb(new UMImage(context, imageUrl));//视频缩略图
        video.setTitle(title);//视频标题
        video.setDescription(desc);//视频描述
        new ShareAction((Activity) context)
                .withMedia(video)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * emojiPath is passed to UMEmoji together with the context, while thumb is given to UMImage as
     * a string.
     */
    public void shareEmoji(String thumb, String emojiPath, SHARE_MEDIA platform) {
        com.umeng.socialize.media.UMEmoji emoji = new com.umeng.socialize.media.UMEmoji(context, emojiPath);
        emoji.setThumb(new UMImage(context, thumb));

        new ShareAction((Activity) context)
                .withMedia(emoji)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * No media object is attached. title goes to withSubject and text to withText.
     */
    public void shareFile(File file, String title, String text, SHARE_MEDIA platform) {
        new ShareAction((Activity) context)
                .withFile(file)
                .withText(text)
                .withSubject(title)
                .setPlatform(platform)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Built as a field initializer before the constructor body runs; it reads progressDialog and
     * context only when a callback fires.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param share_media 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            com.umeng.socialize.utils.SocializeUtils.safeShowDialog(progressDialog);
        }

        /**
         * @descrption 分享成功的回调
         * @param share_media 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // On success the toast is shown before the dialog closes; error and cancel close the
            // dialog first.
            Toast.makeText(context, context.getString(R.string.share_success), Toast.LENGTH_LONG).show();
            com.umeng.socialize.utils.SocializeUtils.safeCloseDialog(progressDialog);
        }

        /**
         * @descrption 分享失败的回调
         * @param share_media 平台类型
         * @param throwable 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            com.umeng.socialize.utils.SocializeUtils.safeCloseDialog(progressDialog);
            // If getMessage() returns null, string concatenation appends the text "null" after the
            // share_fail message.
            Toast.makeText(context, context.getString(R.string.share_fail) + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param share_media 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            com.umeng.socialize.utils.SocializeUtils.safeCloseDialog(progressDialog);
            Toast.makeText(context, context.getString(R.string.share_cancel), Toast.LENGTH_LONG).show();
        }
    };


}

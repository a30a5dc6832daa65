/*
 * Wraps the app-wide Universal Image Loader instance held by MeetingAppLike for showing images in
 * views. The display methods build their options from the shared builder on MeetingAppLike and set
 * the loading and failure images on every call. displayImage first turns relative paths into full
 * URLs with toFullUrl. displayImageWithoutPrefix, setBackgroundFromUrl and loadBitmapSync pass the
 * string unchanged, and isBlank decides when toFullUrl leaves input alone.
 */
package android.upedu.pmeeting.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.upedu.pmeeting.MeetingAppLike;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * UIL 加载界面图片的封装工具类
 *
 */
public class ImageUtil {
    
    /**
     * @param url 网络图片url
     * @param imageView 要展示的imageview
     * @param resId 加载的占位图片和加载失败的占位图片，传0就不是使用占位图片了
     */
    public static void displayImage(String url , ImageView imageView , int resId) {
        // Both branches set the placeholders explicitly because the builder is shared: a call with
        // 0 clears any placeholder an earlier call with a resource left on it.
        if (resId != 0) {
            url = toFullUrl(url);
            MeetingAppLike.meetingApp.imageLoader.displayImage(
                    url, imageView, 
                    MeetingAppLike.meetingApp.builder.showImageOnLoading(resId).showImageOnFail(resId).build() );
        } else {
            url = toFullUrl(url);
            MeetingAppLike.meetingApp.imageLoader.displayImage(
                    url, imageView, 
                    MeetingAppLike.meetingApp.builder.showImageOnLoading(0).showImageOnFail(0).build());
        }
    }
    
    /**
     * 加载图片到View的背景
     * 
     * @param imgpath 网络图片url
     * @param targetView 要设置背景的View
     * @param resId 加载失败时使用的背景
     */
    public static void setBackgroundFromUrl(final String imgpath, final View targetView,final int resId){  
        // Loading runs asynchronously and only the failure and completion callbacks act: failure
        // applies resId as the background, and completion wraps the decoded bitmap in a drawable.
        ImageLoadingListener listener = new ImageLoadingListener() {
             
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                     
                }   
                @Override
                public void onLoadingFailed(String imageUri, View view,
                        FailReason failReason) {
                    targetView.setBackgroundResource(resId);
                }
                @Override
                @SuppressLint("NewApi")
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {                                  
                    targetView.setBackground(new BitmapDrawable(loadedImage));
                }
                @Override
                public void onLoadingCancelled(String imageUri, View view) {                      
                }
            };
         
        // imgpath goes to the loader as given, without the prefixing that displayImage applies.
        MeetingAppLike.meetingApp.imageLoader.loadImage(imgpath, listener);
    }
    
    /**
     * @param url 网络图片url
     * @param imageView 要展示的imageview
     * @param resId 加载的占位图片和加载失败的占位图片，传0就不是使用占位图片了
     */
    public static void displayImageWithoutPrefix(String url , ImageView imageView , int resId) {
       if (resId != 0) {
           MeetingAppLike.meetingApp.imageLoader.displayImage(
                   url, imageView, 
                   MeetingAppLike.meetingApp.builder.showImageOnLoading(resId).showImageOnFail(resId).build() );
       } else {
           MeetingAppLike.meetingApp.imageLoader.displayImage(
                   url, imageView,
                   MeetingAppLike.meetingApp.builder.showImageOnLoading(0).showImageOnFail(0).build() );
       }
   }
   
    
    /**
     * 传入图片uri返回同步加载的bitmap
     * @param uri
     * @return
     */
    public static Bitmap loadBitmapSync(String uri) {
        // Blocks the calling thread until the loader finishes, so it belongs off the main thread.
        return MeetingAppLike.meetingApp.imageLoader.loadImageSync(uri);
    }
    
    private static String toFullUrl(String url) {
        if (isBlank(url)) {
            return url;
        }
        if (url.contains("http://") || url.contains("https://")) {
            return url;
        }
        return "http://static.example" + url;
    }
    
    /**
     * <p>Checks if a CharSequence is null, empty ("") or consists only of
     * spaces, tabs, carriage returns and line feeds.</p>
     * 
     * @param cs
     *            the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is null, empty or blank
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null || "".equals(cs)) {
            return true;
        }
        // Only space, tab, CR and LF count as blank, so a string holding a form feed or a
        // non-breaking space returns false.
        for (int i = 0; i < cs.length(); i++) {
            char ch = cs.charAt(i);
            if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
                return false;
            }
        }
        return true;
    }
}

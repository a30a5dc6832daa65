package android.evrotra.imageutil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 图片显示工具类
 */

public class ImageUtils {

    /**
     * 显示图片
     *
     * @param context   context
     * @param errorId   图片加载错误图片ID
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     * @param emptyId   图片加载过程占位图
     */
    public static void loadFromUrl(Context context, int errorId, String url, ImageView imageView, int emptyId) {
        // The strategy is read from AppImage on every call, so a changed callback applies to the
        // next load.
        loadFromUrl(context, errorId, url, imageView, emptyId, AppImage.getInstance().getDiskCacheStrategy());
    }

    /**
     * 显示图片
     *
     * @param context   context
     * @param errorId   图片加载错误图片ID
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     * @param emptyId   图片加载过程占位图
     * @param diskCache Glide内置的一套缓存机制，包括了内存缓存和硬盘缓存两个功能
     */
    public static void loadFromUrl(Context context, int errorId, String url, ImageView imageView, int emptyId, DiskCacheStrategy diskCache) {
        // 0 means "no drawable" for both ids, since Android resource ids are never 0. With both at
        // 0, no placeholder or error image is set.
        if (errorId == 0 && emptyId == 0)
            Glide.with(context).load(Utils.getCompleteUrl(url)).apply(new RequestOptions().diskCacheStrategy(diskCache)).into(imageView);
        else {
            RequestOptions options = new RequestOptions();
            if (errorId != 0)
                options.error(errorId);
            if (emptyId != 0)
                options.placeholder(emptyId);
            options.diskCacheStrategy(diskCache);
            Glide.with(context).load(Utils.getCompleteUrl(url)).apply(options).into(imageView);
        }
    }

    /**
     * 显示图片
     *
     * @param context   context
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     */
    public static void loadFromUrl(Context context, String url, ImageView imageView) {
        // The position of the int decides its meaning: in this overload and the next one it is
        // errorId before url. When it comes after imageView, it is emptyId.
        loadFromUrl(context, 0, url, imageView, 0);
    }

    /**
     * 显示图片
     *
     * @param context   context
     * @param errorId   图片加载错误图片ID
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     */
    public static void loadFromUrl(Context context, int errorId, String url, ImageView imageView) {
        loadFromUrl(context, errorId, url, imageView, 0);
    }

    /**
     * 显示图片
     *
     * @param context   context
     * @param emptyId   图片加载过程占位图
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     */
    public static void loadFromUrl(Context context, String url, ImageView imageView, int emptyId) {
        loadFromUrl(context, 0, url, imageView, emptyId);
    }

    /**
     * 显示图片(背景图)
     *
     * @param context   context
     * @param errorId   图片加载错误图片ID
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     * @param emptyId   图片加载过程占位图
     */
    public static void loadBackground(Context context, int errorId, String url, View imageView, int emptyId) {
        loadBackground(context, errorId, url, imageView, emptyId, AppImage.getInstance().getDiskCacheStrategy());
    }

    /**
     * 显示图片(背景图)
     *
     * @param context   context
     * @param errorId   图片加载错误图片ID
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     * @param emptyId   图片加载过程占位图
     * @param diskCache Glide内置的一套缓存机制，包括了内存缓存和硬盘缓存两个功能
     */
    public static void loadBackground(Context context, int errorId, String url, View imageView, int emptyId, DiskCacheStrategy diskCache) {
        if (errorId == 0 && emptyId == 0)
            Glide.with(context).load(Utils.getCompleteUrl(url)).apply(new RequestOptions().diskCacheStrategy(diskCache)).into(new DrawableViewTarget(imageView));
        else {
            RequestOptions options = new RequestOptions();
            if (errorId != 0)
                options.error(errorId);
            if (emptyId != 0)
                options.placeholder(emptyId);
            options.diskCacheStrategy(diskCache);
            Glide.with(context).load(Utils.getCompleteUrl(url)).apply(options).into(new DrawableViewTarget(imageView));
        }
    }

    /**
     * 显示图片(背景图)
     *
     * @param context   context
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     */
    public static void loadBackground(Context context, String url, View imageView) {
        loadBackground(context, 0, url, imageView, 0);
    }

    /**
     * 显示图片(背景图)
     *
     * @param context   context
     * @param errorId   图片加载错误图片ID
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     */
    public static void loadBackground(Context context, int errorId, String url, View imageView) {
        loadBackground(context, errorId, url, imageView, 0);
    }

    /**
     * 显示图片(背景图)
     *
     * @param context   context
     * @param emptyId   图片加载过程占位图
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     */
    public static void loadBackground(Context context, String url, View imageView, int emptyId) {
        loadBackground(context, 0, url, imageView, emptyId);
    }

    /**
     * 显示图片 圆形图片
     *
     * @param context   context
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     * @param emptyId   图片加载过程占位图
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView, int emptyId) {
        RequestOptions options = new RequestOptions();
        // A new transform is built on every call.
        options.transform(new CircleTransform(context));
        if (emptyId != 0)
            options.placeholder(emptyId);
        options.diskCacheStrategy(AppImage.getInstance().getDiskCacheStrategy());
        Glide.with(context).load(Utils.getCompleteUrl(url)).apply(options).into(imageView);
    }

    /**
     * 显示图片 圆角图片
     *
     * @param context    context
     * @param url        图片路径地址
     * @param imageView  图片显示控件
     * @param emptyId    图片加载过程占位图
     * @param cornerSize 圆角大小 0默认4dp
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int emptyId, int cornerSize) {
        RequestOptions options = new RequestOptions();
        // A cornerSize of 0 becomes 4dp inside RoundTransform.
        options.transform(new RoundTransform(context, cornerSize));
        if (emptyId != 0)
            options.placeholder(emptyId);
        options.diskCacheStrategy(AppImage.getInstance().getDiskCacheStrategy());
        Glide.with(context).load(Utils.getCompleteUrl(url)).apply(options).into(imageView);
    }

    /**
     * 显示图片 圆角图片
     *
     * @param context   context
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     * @param emptyId   图片加载过程占位图
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int emptyId) {
        loadRoundImage(context, url, imageView, emptyId, 0);
    }

    /**
     * 显示图片 圆角图片
     *
     * @param context    context
     * @param url        图片路径地址
     * @param imageView  图片显示控件
     * @param emptyId    图片加载过程占位图
     * @param cornerSize 圆角大小 0默认4dp
     */
    public static void loadRoundBackground(Context context, String url, View imageView, int emptyId, int cornerSize) {
        RequestOptions options = new RequestOptions();
        options.transform(new RoundTransform(context, cornerSize));
        if (emptyId != 0)
            options.placeholder(emptyId);
        options.diskCacheStrategy(AppImage.getInstance().getDiskCacheStrategy());
        Glide.with(context).load(Utils.getCompleteUrl(url)).apply(options).into(new DrawableViewTarget(imageView));
    }

    /**
     * 显示图片 圆角图片
     *
     * @param context   context
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     * @param emptyId   图片加载过程占位图
     */
    public static void loadRoundBackground(Context context, String url, View imageView, int emptyId) {
        loadRoundBackground(context, url, imageView, emptyId, 0);
    }

    /**
     * 显示图片 模糊效果
     *
     * @param context    context
     * @param url        图片路径地址
     * @param imageView  图片显示控件
     * @param emptyId    图片加载过程占位图
     * @param blurRadius 模糊半径 0使用默认值
     */
    public static void loadBlurImage(Context context, String url, ImageView imageView, int emptyId, float blurRadius) {
        RequestOptions options = new RequestOptions();
        // A new BlurTransform is built per call; they share one RenderScript context. The
        // radius must stay within 0 to 25.
        options.transform(new BlurTransform(context, blurRadius));
        if (emptyId != 0)
            options.placeholder(emptyId);
        options.diskCacheStrategy(AppImage.getInstance().getDiskCacheStrategy());
        Glide.with(context).load(Utils.getCompleteUrl(url)).apply(options).into(imageView);
    }

    /**
     * 显示图片 模糊效果
     *
     * @param context   context
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     * @param emptyId   图片加载过程占位图
     */
    public static void loadBlurImage(Context context, String url, ImageView imageView, int emptyId) {
        loadBlurImage(context, url, imageView, emptyId, 0);
    }

    /**
     * 显示图片 模糊效果
     *
     * @param context    context
     * @param url        图片路径地址
     * @param imageView  图片显示控件
     * @param emptyId    图片加载过程占位图
     * @param blurRadius 模糊半径 0使用默认值
     */
    public static void loadBlurBackground(Context context, String url, View imageView, int emptyId, int blurRadius) {
        RequestOptions options = new RequestOptions();
        // The int radius is widened to the float that BlurTransform takes.
        options.transform(new BlurTransform(context, blurRadius));
        if (emptyId != 0)
            options.placeholder(emptyId);
        options.diskCacheStrategy(AppImage.getInstance().getDiskCacheStrategy());
        Glide.with(context).load(Utils.getCompleteUrl(url)).apply(options).into(new DrawableViewTarget(imageView));
    }

    /**
     * 显示图片 模糊效果
     *
     * @param context   context
     * @param url       图片路径地址
     * @param imageView 图片显示控件
     * @param emptyId   图片加载过程占位图
     */
    public static void loadBlurBackground(Context context, String url, View imageView, int emptyId) {
        loadBlurBackground(context, url, imageView, emptyId, 0);
    }

    /**
     * 显示GIF图
     *
     * @param context
     * @param gifId     gif资源ID
     * @param imageView
     * @param errorId   图片加载错误图片ID
     */
    public static void loadGifImage(Context context, int gifId, ImageView imageView, int errorId) {
        RequestOptions options = new RequestOptions();
        if (errorId != 0)
            options.error(errorId);
        options.diskCacheStrategy(AppImage.getInstance().getDiskCacheStrategy());
        // The gif comes from a resource id boxed as an Integer, not a URL, so no prefix is added.
        // There is no placeholder parameter here.
        Glide.with(context)
                .load(Integer.valueOf(gifId))
                .apply(options)
                .into(imageView);
    }


    /**
     * 加载本地图片
     *
     * @param context   context
     * @param imageView 图片显示控件
     * @param emptyId   图片加载过程占位图
     * @param path      图片路径地址
     */
    public static void loadFromSDCard(Context context, String path, ImageView imageView, int emptyId) {
        loadFromSDCard(context, path, imageView, emptyId, AppImage.getInstance().getDiskCacheStrategy());
    }

    /**
     * 加载本地图片
     *
     * @param context   context
     * @param imageView 图片显示控件
     * @param emptyId   图片加载过程占位图
     * @param path      图片路径地址
     * @param diskCache Glide内置的一套缓存机制，包括了内存缓存和硬盘缓存两个功能
     */
    public static void loadFromSDCard(Context context, String path, ImageView imageView, int emptyId, DiskCacheStrategy diskCache) {
        // This only shows a warning and the load goes on regardless. The context must be non-null
        // for getString.
        if (!Environment.getExternalStorageDirectory().canWrite())
            Toast.makeText(context, context.getString(R.string.text_msg_nocanwrite), Toast.LENGTH_SHORT).show();
        // A null path throws a NullPointerException here. A missing file returns silently, leaving
        // the view unchanged with no placeholder.
        File imgFile = new File(path);
        if (!imgFile.exists())
            return;
        RequestOptions options = new RequestOptions();
        if (emptyId != 0)
            options.placeholder(emptyId);
        options.diskCacheStrategy(diskCache);
        // The File is passed directly, so the URL prefix is never applied to local paths.
        Glide.with(context).load(imgFile).apply(options).into(imageView);
    }

    /**
     * 加载本地图片
     *
     * @param context   context
     * @param imageView 图片显示控件
     * @param emptyId   图片加载过程占位图
     * @param path      图片路径地址
     */
    public static void loadBgFromSDCard(Context context, String path, View imageView, int emptyId) {
        loadBgFromSDCard(context, path, imageView, emptyId, AppImage.getInstance().getDiskCacheStrategy());
    }

    /**
     * 加载本地图片
     *
     * @param context   context
     * @param imageView 图片显示控件
     * @param emptyId   图片加载过程占位图
     * @param path      图片路径地址
     * @param diskCache Glide内置的一套缓存机制，包括了内存缓存和硬盘缓存两个功能
     */
    public static void loadBgFromSDCard(Context context, String path, View imageView, int emptyId, DiskCacheStrategy diskCache) {
        // This behaves the same as loadFromSDCard, but the image is set as the View's background.
        if (!Environment.getExternalStorageDirectory().canWrite())
            Toast.makeText(context, context.getString(R.string.text_msg_nocanwrite), Toast.LENGTH_SHORT).show();
        File imgFile = new File(path);
        if (!imgFile.exists())
            return;
        RequestOptions options = new RequestOptions();
        if (emptyId != 0)
            options.placeholder(emptyId);
        options.diskCacheStrategy(diskCache);
        Glide.with(context).load(imgFile).apply(options).into(new DrawableViewTarget(imageView));
    }

    /**
     * 图片加载中的状态处理
     *
     * @param context        context
     * @param url            图片路径地址
     * @param callBack       回调
     */
    public static void loadImage(final Context context, String url, final ImageLoadCallBack callBack) {
        loadImage(context, url, callBack, AppImage.getInstance().getDiskCacheStrategy());
    }

    /**
     * 图片加载中的状态处理
     *
     * @param context        context
     * @param url            图片路径地址
     * @param callBack       回调
     * @param diskCache      Glide内置的一套缓存机制，包括了内存缓存和硬盘缓存两个功能
     */
    public static void loadImage(final Context context, String url, final ImageLoadCallBack callBack, DiskCacheStrategy diskCache) {
        // There is no view target here; the result reaches the caller only through
        // ImageLoadCallBack.
        Glide.with(context).load(Utils.getCompleteUrl(url)).apply(new RequestOptions().diskCacheStrategy(diskCache)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The callback may be null (preLoadImage passes null), so every use is guarded.
                if (callBack != null)
                    callBack.onFailed();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callBack != null)
                    callBack.onImageSuccess(resource);
                return false;
            }
        }).preload();
    }

    /**
     * 图片预加载
     *
     * @param context   context
     * @param url       图片url
     */
    public static void preLoadImage(Context context, String url) {
        // This preloads into the caches with the default strategy and gives no notification.
        loadImage(context, url, null);
    }

    /**
     * 删除缓存文件
     *
     * @param context
     */
    public static void delCacheFile(Context context) {
        // This deletes the folder ImageGlideModule set as the disk cache, using the same directory
        // fallback.
        Utils.deleteFolderFile(AppImage.getInstance().getCacheDirectory(context) + "/" + AppImage.CACHEFOLDER + "/", false);
    }

}

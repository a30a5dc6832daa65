/*
 * Holds one process-wide set of image settings that the loaders and the Glide module read through
 * package-private getters. Each getter asks the InitializeCallBack passed to init and falls back
 * to a built-in default when there is no callback or it returns null, empty or zero.
 * ImageGlideModule reads the cache directory, disk size and decode format when Glide configures
 * itself, so init must run before the first Glide load for those values to take effect.
 */
package android.evrotra.imageutil;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AppImage {
    public static final String CACHEFOLDER = "GlideImageCache";
    /**
     * 500 * 1024 * 1024 = 524,288,000 bytes, which still fits in an int.
     */
    public static final int CACHESIZE = 500 * 1024 * 1024; //硬盘缓存大小
    /**
     * Last-resort cache root, used only when neither the callback nor a Context gives a directory.
     */
    private String DIRECTORY = Environment.getExternalStorageDirectory().getPath();
    private InitializeCallBack initializeCallBack;

    /**
     * The field is volatile so that the unlocked null check in getInstance cannot see a half-built
     * object.
     */
    private static volatile AppImage instance;

    public static AppImage getInstance(){
        if(instance==null) synchronized(AppImage.class){
            if(instance==null)instance = new AppImage();
        }
        return instance;
    }

    /**
     * 环境初始化
     * @param initializeCallBack
     */
    public void init(InitializeCallBack initializeCallBack){
        this.initializeCallBack = initializeCallBack;
    }

    /**
     * 用户定义了图片访问路前缀时，设置访问地址是的必须加的前缀
     * @return
     */
    String getUrlPrefix(){
        return initializeCallBack!=null&&!Utils.isEmpty(initializeCallBack.getUrlPrefix())?initializeCallBack.getUrlPrefix():"";
    }

    /**
     * 图片缓存路径
     * @param context
     * @return
     */
    String getCacheDirectory(Context context){
        // Three levels of fallback: the callback's non-empty path, then the app disk cache
        // directory from the Context, then external storage.
        return initializeCallBack!=null&&!Utils.isEmpty(initializeCallBack.getCacheDirectory())?initializeCallBack.getCacheDirectory():(context!=null? Utils.getDiskCacheDir(context):DIRECTORY);
    }

    /**
     * 设置图片编码方式
     * @return
     */
    DecodeFormat getDecodeFormat(){
        return initializeCallBack!=null&&initializeCallBack.getDecodeFormat()!=null?initializeCallBack.getDecodeFormat():DecodeFormat.PREFER_ARGB_8888;
    }

    /**
     * Glide内置的一套缓存机制，包括了内存缓存和硬盘缓存两个功能
     * <li>DiskCacheStrategy.ALL:使用DATA和RESOURCE缓存远程数据，仅使用RESOURCE缓存本地数据。</li>
     * <li>DiskCacheStrategy.DATA:在资源解码前就将原始数据写入磁盘缓存</li>
     * <li>DiskCacheStrategy.RESOURCE:在资源解码后将数据写入磁盘缓存，即经过缩放等转换后的图片资源。</li>
     * <li>DiskCacheStrategy.NONE:不使用磁盘缓存</li>
     * <li>DiskCacheStrategy.AUTOMATIC:根据原始图片数据和资源编码策略来自动选择磁盘缓存策略</li>
     *
     * @return Glide内置的一套缓存机制
     */
    DiskCacheStrategy getDiskCacheStrategy() {
        return initializeCallBack != null && initializeCallBack.getDiskCacheStrategy() != null ? initializeCallBack.getDiskCacheStrategy() : DiskCacheStrategy.AUTOMATIC;
    }

    /**
     * 图片磁盘缓存大小
     * @return
     */
    int getDiskCacheSize(){
        // A callback size below half the default is raised to half. For example, 100 MB becomes
        // 262,144,000 bytes, 600 MB is kept, and 0 gives the full 524,288,000.
        return initializeCallBack!=null&&(initializeCallBack.getDiskCacheSize()!=0)?(initializeCallBack.getDiskCacheSize()<CACHESIZE/2?CACHESIZE/2:initializeCallBack.getDiskCacheSize()):CACHESIZE;
    }

}

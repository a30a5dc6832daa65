/*
 * Configures Glide when it starts. The memory cache gets an eighth of the maximum heap. The disk
 * cache goes to the folder and size that AppImage resolves. Every request defaults to AppImage's
 * decode format. No extra components are registered.
 */
package android.evrotra.imageutil;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.RequestOptions;

public class ImageGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // For example, a maximum heap of 256 MB gives a memory cache of 32 MB.
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;//获取当前进程的可用内存，单位是byte，这里设置为1/8
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));//设置自定义内存缓存的大小
        builder.setDiskCache(new DiskLruCacheFactory(AppImage.getInstance().getCacheDirectory(context), AppImage.CACHEFOLDER, AppImage.getInstance().getDiskCacheSize())); // 将数据存储到指定的缓存目录
        //设置图片编码方式
        builder.setDefaultRequestOptions(new RequestOptions().format(AppImage.getInstance().getDecodeFormat()));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }
}

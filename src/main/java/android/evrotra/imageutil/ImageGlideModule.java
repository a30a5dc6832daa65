package android.evrotra.imageutil;

import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.b.c;
import com.bumptech.glide.c_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.load.engine.a.d;
import com.bumptech.glide.load.engine.a.h;

public class ImageGlideModule implements c {
    @Override
    public void applyOptions(Context context, d_2 builder) {
        // The cast applies before the division. For example, a 256 MB max heap gives a 32 MB
        // memory cache.
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;//获取当前进程的可用内存，单位是byte，这里设置为1/8
        builder.a(new h(memoryCacheSize));//设置自定义内存缓存的大小
        // The disk cache lives at getCacheDirectory()/CACHEFOLDER. delCacheFile builds the same
        // path, so keep the two in step.
        builder.a(new d(AppImage.getInstance().getCacheDirectory(context), AppImage.CACHEFOLDER, AppImage.getInstance().getDiskCacheSize())); // 将数据存储到指定的缓存目录
        //设置图片编码方式
        builder.a(AppImage.getInstance().getDecodeFormat());
    }

    @Override
    public void registerComponents(Context context, c_2 glide, Registry registry) {

    }
}

/*
 * Subclasses must supply the cache directory and URL prefix. The other three settings have
 * defaults that match AppImage's own fallbacks. A disk size of 0 also falls back to the full
 * default.
 */
package android.evrotra.imageutil;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public  abstract class InitializeCallBack {

    protected abstract String getCacheDirectory();
    protected abstract String getUrlPrefix();

    protected DecodeFormat getDecodeFormat(){
        return  DecodeFormat.PREFER_ARGB_8888 ;
    }

    protected int getDiskCacheSize(){
        return  AppImage.CACHESIZE ;
    }

    protected DiskCacheStrategy getDiskCacheStrategy(){
        return DiskCacheStrategy.AUTOMATIC;
    }

}

/*
 * Receives a chosen image as a bitmap together with a url and a path string.
 */
package cc.evrotra.xiaozhibo.interfaces;

import android.graphics.Bitmap;

public interface ImageChooseDataCallBack {
    void onCallBack(Bitmap bitmap, String url, String path);
}

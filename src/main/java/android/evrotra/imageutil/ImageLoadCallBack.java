/*
 * Callback for one image load: it reports failure, or success with the drawable.
 */
package android.evrotra.imageutil;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallBack {

    void onFailed();

    void onImageSuccess(Drawable drawable);
}

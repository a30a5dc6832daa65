/*
 * Crops each loaded image to a circle through Glide's CircleCrop; the constructor ignores the
 * context it receives.
 */
package android.evrotra.imageutil;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * 圆形裁剪
 */
class CircleTransform extends CircleCrop {

    CircleTransform(Context context) {
    }
}

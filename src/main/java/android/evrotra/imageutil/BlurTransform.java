package android.evrotra.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

class BlurTransform extends BitmapTransformation {
    private static RenderScript rs;
    private float radius = 10;

    // 使用Renderscript实现高斯模糊，blurRadius是一个0-25之间的值，为0时使用默认值。
    BlurTransform(Context context, float blurRadius) {
        if (blurRadius != 0)
            this.radius = blurRadius;
        // One RenderScript context serves every instance, so loadBlur calls don't leak one each.
        if (rs == null)
            rs = RenderScript.create(context.getApplicationContext());
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The blur needs a mutable 4-byte-per-pixel copy, because the output is written back into
        // it and U8_4 expects ARGB_8888.
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);

        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(
                rs,
                blurredBitmap,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SHARED
        );
        Allocation output = Allocation.createTyped(rs, input.getType());

        // Load up an instance of the specific script that we want to use.
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);

        // Set the blur radius
        script.setRadius(radius);

        // Start the ScriptIntrinisicBlur
        script.forEach(output);

        // Copy the output to the blurred bitmap
        output.copyTo(blurredBitmap);

        input.destroy();
        output.destroy();
        script.destroy();

        // The source stays owned by the image library, which releases it itself.
        return blurredBitmap;
    }


    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }


}

/*
 * Glide transformation that redraws an image as a copy of the same size with rounded corners. The
 * corner size is given in dp and converted to pixels once, in the constructor.
 */
package android.evrotra.imageutil;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundTransform extends BitmapTransformation {
    private float radius = 0f;

    /**
     * 默认圆角为4dp
     * @param context
     */
    public RoundTransform(Context context) {
        this(context,4);
    }

    /**
     * 圆角为0时默认为4dp
     * @param context
     * @param corner 圆角
     */
    public RoundTransform(Context context,int corner) {
        // A corner of 0 means 4 dp.
        corner=corner==0?4:corner;
        // Uses the system display density, not the context's. For example, 4 dp at density 3.0
        // gives a 12 px radius.
        radius = Resources.getSystem().getDisplayMetrics().density * corner;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    /**
     * Ignores outWidth and outHeight, so the result always has the source's dimensions.
     */
    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // Reuses a pooled bitmap of the exact size when one exists, and allocates a new one
        // otherwise.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader paints the source pixels at 1:1 inside the rounded rect, because the rect
        // matches the source size exactly.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // 第三个参数x：x轴圆角的半径 第四个参数y：y轴圆角的半径
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}

/*
 * Clips an ImageView's drawing to a rounded rectangle whose corner radius comes from a dimension
 * resource, before the image is drawn.
 */
package android.pmeeting.commonbase.cusView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.pmeeting.commonbase.R;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners.
 */
public class RoundedImageView extends ImageView {
    private final Path path = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is read on every draw, and the same value serves as both the x and y corner
        // radius.
        float radius = getResources().getDimension(R.dimen.common_image_corner);
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // The clip must be set before super.onDraw; drawn after it, the image would not be
        // rounded.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}

/*
 * Image span that can center its drawable on the surrounding text. getSize reshapes the line's
 * font metrics around the drawable's height, and draw shifts the canvas so the image lands at the
 * chosen vertical alignment.
 */
package android.upedu.pmeeting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 垂直居中图片
 */

public class VerticalImageSpan extends ImageSpan {

    // 居中对齐的取值
    private final int alignment = 2;

    public VerticalImageSpan(Drawable d) {
        super(d);
    }

    public VerticalImageSpan(Drawable d, int vertical) {
        super(d, vertical);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int transY = 0;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        // By default the drawable's bottom meets the line bottom; baseline alignment lifts it by
        // the descent.
        transY = bottom - b.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fm.descent;
        } else if (mVerticalAlignment == alignment) {
            // An mVerticalAlignment of 2 centers the image on the middle of the text. With
            // baseline y=100, ascent -30, descent 8 and drawable bottom 40, this gives (108+70)/2
            // - 20 = 69.
            transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        }

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Splits the drawable height evenly around a point a quarter of the font height above
            // the baseline: a drawable of 40 and a font of 48 give top -32 and bottom 8.
            int top = -(drHeight / 2 + fontHeight / 4);
            int bottom = drHeight / 2 - fontHeight / 4;
            fm.top = fm.ascent = top;
            fm.bottom = bottom;
            fm.descent = bottom;
        }
        return rect.right;
    }

}

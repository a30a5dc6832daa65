/*
 * Draws a light background, a blue fill whose width follows the state and progress, and a centred
 * label. showDownloading and showFinished move the state forward. setProgress only changes the
 * fill and the percentage, then redraws.
 */
package android.upedu.pmeeting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.upedu.pmeeting.R;
import android.util.AttributeSet;
import android.view.View;

/**
 * The update button that fills with the download: "update now", then the percentage, then "install".
 */
public class DownloadProgressBar extends View {
    private static final int IDLE = 0, DOWNLOADING = 1, FINISHED = 2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int state = IDLE;

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 15 scaled pixels, so the text follows the user's font size setting.
        paint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void showDownloading() {
        state = DOWNLOADING;
        invalidate();
    }

    public void showFinished() {
        state = FINISHED;
        progress = 100;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.rgb(0xCC, 0xE6, 0xFE));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(0x01, 0x88, 0xFB));
        // Idle fills the whole width. Otherwise, a bar 300 px wide at progress 40 fills 120 px.
        canvas.drawRect(0, 0, state == IDLE ? getWidth() : getWidth() * progress / 100f, getHeight(), paint);
        String text = state == IDLE ? getContext().getString(R.string.update_now)
                : state == DOWNLOADING ? getContext().getString(R.string.core_downloading, progress)
                : getContext().getString(R.string.core_install);
        // Below 50 the centred label still sits on the light part, so it is drawn dark. From 50
        // up, and outside downloading, it is white over the fill.
        paint.setColor(state == DOWNLOADING && progress < 50 ? Color.rgb(0x33, 0x33, 0x33) : Color.WHITE);
        // Subtracting half of descent plus ascent moves the baseline so the text is centred
        // vertically.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}

/*
 * Shows a small floating button above other apps through WindowManager; tapping it brings
 * MeetAndChatActivity forward and removes the button. show and hide add and remove the same view
 * and first check whether it is attached, so repeated calls do nothing extra. updateLayout
 * reapplies layoutParams to the attached view.
 */
package android.upedu.pmeeting.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.meeting.activity.MeetAndChatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class FloatWindowManager {

    private final View floatView;
    private final Context context;
    private final WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public FloatWindowManager(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Must follow the windowManager assignment, since initLayoutParams calls into it.
        initLayoutParams();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        floatView = inflater.inflate(R.layout.window_manager_btn,
                new RelativeLayout(context), false);
        floatView.findViewById(R.id.iv_window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MeetAndChatActivity.class);
                // NEW_TASK is needed to start an activity from a non-activity context, and
                // SINGLE_TOP reuses the instance already on top instead of stacking another.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
                hide();
            }
        });
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The button does not take key focus, and touches outside it pass to the windows behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With RIGHT gravity, x=0 pins the button to the right edge, and y moves it down from the
        // top by the px380 dimension.
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        layoutParams.x = 0;
        layoutParams.y = (int) context.getResources().getDimension(R.dimen.px380);

        layoutParams.width = (int) context.getResources().getDimension(R.dimen.px256);
        layoutParams.height = (int) context.getResources().getDimension(R.dimen.px256);
    }

    public void show() {
        if (floatView != null && floatView.getParent() == null) {
            windowManager.addView(floatView, layoutParams);
        }
    }

    public void updateLayout() {
        // Call only while the button is shown; WindowManager throws if the view is not attached.
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    public void hide() {
        if (floatView != null && floatView.getParent() != null)
            windowManager.removeView(floatView);
    }
}

/*
 * Sets the status-bar colour, the icon shade and the layout flags on an activity's window. The
 * shorter overloads call the full method with fixed values, and getStatusBarHeight reads the
 * system dimension.
 */
package android.upedu.pmeeting.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarHelper {

    /**
     * Colours the status bar, darkened by alpha (0..255). lightIcons: white icons, else dark;
     * drawUnder: the content is laid out under the bar; fullScreen: the bar is hidden.
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha, boolean lightIcons, boolean drawUnder, boolean fullScreen) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and the bar-background flag is set because
        // Window.setStatusBarColor only takes effect with those settings.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // a scales each colour channel down: alpha 0 keeps the colour and 255 gives black. For red
        // 200 with alpha 51, a is 0.8 and red becomes 160. The colour's own alpha is kept.
        float a = 1 - alpha / 255f;
        window.setStatusBarColor(Color.argb(Color.alpha(color), (int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a)));
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR asks for dark icons, so it is set only when lightIcons
        // is false.
        int flags = lightIcons ? 0 : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (drawUnder) flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (fullScreen) flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Replaces all earlier system UI flags on the window, so each call sets the whole state.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setStatusBarColor(Activity activity, int color, boolean lightIcons, boolean drawUnder) {
        setStatusBarColor(activity, color, 0, lightIcons, drawUnder, false);
    }

    public static void setTransparent(Activity activity, boolean lightIcons) {
        setStatusBarColor(activity, Color.TRANSPARENT, 0, lightIcons, true, false);
    }

    public static void resetStatusBar(Activity activity) {
        setStatusBarColor(activity, Color.WHITE, 0, false, false, false);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

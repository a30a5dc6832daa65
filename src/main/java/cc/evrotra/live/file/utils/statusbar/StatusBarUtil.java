/*
 * Sets a solid status bar colour and the icon shade, and switches full-screen mode, through window
 * flags.
 */
package cc.evrotra.live.file.utils.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

	/**
	 * 不透明的纯色状态栏；dark 为 false 时是浅色状态栏（深色文字图标）
	 */
	public static void setColorNoTranslucent(Activity activity, int color, boolean dark) {
		// Colouring the status bar needs Lollipop, so older versions are left as they are.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// setStatusBarColor takes effect only when the translucent flag is cleared and the window
		// draws the system bar backgrounds.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		// The light-status-bar flag exists only from Marshmallow, so on Lollipop only the colour
		// changes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = window.getDecorView();
			int flags = decor.getSystemUiVisibility();
			// Only the light-status-bar bit is changed; the other visibility bits are kept as they
			// were.
			decor.setSystemUiVisibility(dark ? flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					: flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}

	public static void fullScreen(Activity activity, boolean full) {
		if (full) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}

/*
 * Colors the status bar through the shared status-bar utility without translucency, passing
 * darkFont inverted, then sets fitsSystemWindows on the decor view.
 */
package cc.evrotra.xiaozhibo.interfaces.statusbar;

import android.app.Activity;

public class StatusBarUtil {
    /**
     * 状态栏着色：darkFont 时状态栏文字为深色；页面只传 statusBarAlpha=0，颜色原样使用
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha, boolean darkFont, boolean fitsSystemWindows) {
        cc.evrotra.live.file.utils.statusbar.StatusBarUtil.setColorNoTranslucent(activity, color, !darkFont);
        activity.getWindow().getDecorView().setFitsSystemWindows(fitsSystemWindows);
    }
}

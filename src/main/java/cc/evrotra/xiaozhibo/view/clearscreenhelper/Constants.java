/*
 * Enums naming the clear-screen modes and the side a cleared view ends up on.
 */
package cc.evrotra.xiaozhibo.view.clearscreenhelper;

/**
 * 常量类
 *
 */

public class Constants {
    /**
     * 清屏模式 
     */
    public enum ClearMode{
        LANDSCAPE,PORTRAIT
    }
    /**
     * 清出来后的视图位置
     */
    public enum Orientation{
        LEFT,RIGHT,TOP,BOTTOM
    }
}

/*
 * Callbacks for the end of a screen clear and for restoring the view.
 */
package cc.evrotra.xiaozhibo.view.clearscreenhelper;

/**
 * 清屏事件
 *
 */
public interface IClearEvent {
    void onClearEnd();
    void onRecovery();
}

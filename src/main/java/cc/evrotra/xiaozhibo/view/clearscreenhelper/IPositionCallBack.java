/*
 * Listener taking the left and top coordinates on each position change.
 */
package cc.evrotra.xiaozhibo.view.clearscreenhelper;

public interface IPositionCallBack {
    void onPositionChange(int left,int top);
}

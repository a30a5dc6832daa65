/*
 * Click callback with no arguments; it carries no position or item.
 */
package cc.evrotra.xiaozhibo.interfaces;

public interface ItemClickCallback {
    void onClickCallback();
}

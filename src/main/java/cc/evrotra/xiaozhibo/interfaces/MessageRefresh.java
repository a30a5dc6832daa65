/*
 * Callback handed one TCChatEntity at a time through updateData.
 */
package cc.evrotra.xiaozhibo.interfaces;

import cc.evrotra.xiaozhibo.im.TCChatEntity;

public interface MessageRefresh {
    void updateData(TCChatEntity entity);
}

// Stand-in for the DanmakuFlameMaster library: a view that shows danmaku (scrolling comments).
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public interface IDanmakuView {
    void addDanmaku(BaseDanmaku item);

    long getCurrentTime();

    void pause();

    void resume();

    boolean isPaused();

    void release();
}

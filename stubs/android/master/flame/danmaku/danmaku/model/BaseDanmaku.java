// Stand-in for the DanmakuFlameMaster library: one danmaku item (its text, colour, size and time in ms).
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public CharSequence text;
    public int textColor = 0xffffffff;
    public float textSize = 25f;
    public long time;
}

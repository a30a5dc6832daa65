package android.upedu.pmeeting.view.IndexRecycleView;

/**
 * A row of an indexed list: sorted by the pinyin index of its name, or of its channel name.
 */
public interface IndexItem {
    String getIndex();

    String getChannelIndex();

    void setIndex(String index);

    void setChannelIndex(String channelIndex);

    String getName();

    String getChanName();

    boolean isDevice();

    String getId();
}

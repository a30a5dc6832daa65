/*
 * Listener told the id of the channel a user picked.
 */
package android.upedu.pmeeting.callback;

public interface ChannelSelectListener {
    void onChannelSelected(String channelId);
}

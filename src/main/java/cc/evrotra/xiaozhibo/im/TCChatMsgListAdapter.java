/*
 * ListView adapter for live chat rows. It binds the sender and the text and picks the sender's
 * color, and every notifyDataSetChanged also moves the list to the last row.
 */
package cc.evrotra.xiaozhibo.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.base.BaseMyAdapter;

import java.util.ArrayList;

/**
 * 直播聊天列表：主播自己（hosterName）、观众、通知各用一种颜色，有新消息时滚到最后一条
 */
public class TCChatMsgListAdapter extends BaseMyAdapter<TCChatEntity> {
    public String hosterName;
    private final ListView mListView;

    public TCChatMsgListAdapter(Context context, ListView listView, ArrayList<TCChatEntity> list) {
        super(context, list);
        mListView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as given, but both TextViews are looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_item_chat_msg, parent, false);
        }
        TCChatEntity entity = list.get(position);
        TextView sender = (TextView) convertView.findViewById(R.id.live_chat_sender);
        TextView content = (TextView) convertView.findViewById(R.id.live_chat_content);
        sender.setText(entity.getSenderName());
        content.setText(entity.getContent());
        // Type 1 is checked first and wins. Otherwise a sender equal to hosterName gets the host
        // color: hosterName "A" with sender "A" gives live_chat_host, while any other or null
        // sender gets the audience color. hosterName starts null, so until it is set no sender
        // matches.
        int color = entity.getType() == 1 ? R.color.live_chat_notice
                : entity.getSenderName() != null && entity.getSenderName().equals(hosterName) ? R.color.live_chat_host : R.color.live_chat_audience;
        sender.setTextColor(context.getResources().getColor(color));
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // getCount() - 1 is the newest row; the jump happens on every change, not only when a
        // message is added.
        mListView.setSelection(getCount() - 1);
    }
}

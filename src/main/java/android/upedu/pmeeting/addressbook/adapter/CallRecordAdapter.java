/*
 * Shows call records as list rows. The constructor stores the items and context in the base
 * class's list and context fields, which the binding reads later. onCreateViewHolder inflates one
 * row layout and caches its child views in a holder, and onBindViewHolder fills those views from
 * the record at that position. Each record's state code selects the levels of two icon drawables
 * and the colour of the name text.
 */
package android.upedu.pmeeting.addressbook.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.CallListBean;
import android.upedu.pmeeting.utils.ImageHelper;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.view.CircleImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;

import java.util.List;

/**
 * 功能：通话记录列表适配器
 */
public class CallRecordAdapter extends AbsRecyclerViewAdapter {
    /**
     * Keeps a reference to the caller's list, not a copy, so later changes to that list appear
     * once the adapter is notified.
     */
    public CallRecordAdapter(Context context, List<CallListBean.CallItem> items) {
        this.list = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent still
        // supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_meet_recentcall_item, parent, false);
        CallRecordViewHolder holder = new CallRecordViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is unchecked: every list element must be a CallListBean.CallItem, or binding
        // throws ClassCastException.
        final CallListBean.CallItem item = (CallListBean.CallItem) list.get(position);
        final CallRecordViewHolder viewHolder = (CallRecordViewHolder) holder;

        viewHolder.phoneView.setText(item.getMobile());
        // A blank user name hides the name view. The other branch makes it visible again, because
        // a recycled row may still be hidden from an earlier item.
        if (MiscUtils.isBlank(item.getUserName())) {
            viewHolder.nameView.setVisibility(View.GONE);
        } else {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(item.getUserName());
        }
        // Hands both the avatar image view and the icon-name text view to ImageHelper, together
        // with the avatar value and the user name, to fill the picture area.
        ImageHelper.getInstance().loadImage(context, viewHolder.iconNameView, viewHolder.avatarView, item.getAvatar(), item.getUserName());
        viewHolder.callTimeView.setText(item.getStartTime());
        if (MiscUtils.isBlank(item.getChannelName())) {
            viewHolder.companyView.setVisibility(View.GONE);
        } else {
            viewHolder.companyView.setVisibility(View.GONE);
            viewHolder.companyView.setText(item.getChannelName());
        }

        // States are compared as strings, so a null state matches nothing. Levels as
        // incoming/phone: 1 gives 0/1, 2 gives 0/0, 3 gives 1/1, 4 gives 1/0, 5 gives 1/2, 6 gives
        // 0/2. Only state 2 uses color_fe3e3d for the name; the rest use color_353535. A code
        // outside 1 to 6 sets nothing, so the row keeps the levels and colour of whatever item it
        // showed before.
        if ("1".equals(item.getState())) {
            viewHolder.incomingIconView.getDrawable().setLevel(0);
            viewHolder.phoneIconView.getDrawable().setLevel(1);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_353535));
        } else if ("2".equals(item.getState())) {
            viewHolder.incomingIconView.getDrawable().setLevel(0);
            viewHolder.phoneIconView.getDrawable().setLevel(0);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_fe3e3d));
        } else if ("3".equals(item.getState())) {
            viewHolder.incomingIconView.getDrawable().setLevel(1);
            viewHolder.phoneIconView.getDrawable().setLevel(1);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_353535));
        } else if ("4".equals(item.getState())) {
            viewHolder.incomingIconView.getDrawable().setLevel(1);
            viewHolder.phoneIconView.getDrawable().setLevel(0);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_353535));
        } else if ("5".equals(item.getState())) {
            viewHolder.incomingIconView.getDrawable().setLevel(1);
            viewHolder.phoneIconView.getDrawable().setLevel(2);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_353535));
        } else if ("6".equals(item.getState())) {
            viewHolder.incomingIconView.getDrawable().setLevel(0);
            viewHolder.phoneIconView.getDrawable().setLevel(2);
            viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.color_353535));
        }

        // The base class's binding runs last, after every view of this row is filled.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Looks up each child view by id once, when the row is inflated, so binding reads fields
     * instead of searching the view tree.
     */
    class CallRecordViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView iconNameView;
        TextView companyView;
        RelativeLayout rootView;
        CheckBox checkBox;
        RelativeLayout checkContainer;

        ImageView phoneIconView;
        ImageView incomingIconView;
        TextView phoneView;
        TextView callTimeView;


        public CallRecordViewHolder(View inflate) {
            super(inflate);
            avatarView = (CircleImageView) inflate.findViewById(R.id.iv_member_img);
            nameView = (TextView) inflate.findViewById(R.id.tv_member_name);
            iconNameView = (TextView) inflate.findViewById(R.id.tv_icon_name);
            companyView = (TextView) inflate.findViewById(R.id.tv_member_company);
            rootView = (RelativeLayout) inflate.findViewById(R.id.rootview);
            checkBox = (CheckBox) inflate.findViewById(R.id.cb_select);
            checkContainer = (RelativeLayout) inflate.findViewById(R.id.rl_check);

            phoneIconView = (ImageView) inflate.findViewById(R.id.iv_phone);
            incomingIconView = (ImageView) inflate.findViewById(R.id.iv_incoming);
            phoneView = (TextView) inflate.findViewById(R.id.tv_member_phone);
            callTimeView = (TextView) inflate.findViewById(R.id.tv_call_time);
        }
    }

}

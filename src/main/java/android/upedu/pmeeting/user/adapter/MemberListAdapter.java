/*
 * Adapter for the plain member list. Each ParticipantItem becomes a row showing a phone number, an
 * optional name, an avatar and a phone icon that device items hide. Rows sit under a sticky header
 * for each first sort letter. The constructor stores the row layout through setResId and
 * onCreateViewHolder inflates resId, while findPositionByLetter and getIndexItem support jumping
 * from an index bar. Items are cast to both ParticipantItem and IndexItem, so the list must hold
 * objects of both types.
 */
package android.upedu.pmeeting.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.utils.ImageHelper;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.view.CircleImageView;
import android.upedu.pmeeting.view.IndexRecycleView.HeaderIdProvider;
import android.upedu.pmeeting.view.IndexRecycleView.IndexItem;
import android.upedu.pmeeting.view.IndexRecycleView.HeaderAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;

import java.util.List;

public class MemberListAdapter extends AbsRecyclerViewAdapter implements HeaderIdProvider, HeaderAdapter<RecyclerView.ViewHolder> {

    public MemberListAdapter(Context context, List<ParticipantItem> list) {
        this.list = list;
        this.context = context;
        // Must stay in the constructor, because onCreateViewHolder reads resId.
        setResId(R.layout.layout_member_list_item);
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the code of the first sort character, so 'Z' is 90; headers group
        // correctly only when the list is sorted and no sortLetters value is empty.
        return ((ParticipantItem) list.get(position)).sortLetters.charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_header_address, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindHeaderView(RecyclerView.ViewHolder holder, int position) {
        TextView textView = holder.itemView.findViewById(R.id.tv_title);
        String headerText = String.valueOf(getItem(position).getSortLetters().charAt(0));
        // Sort letter * marks a separate group shown under a fixed hardware label.
        if ("*".equals(headerText)) {
            textView.setText("智能硬件");
        } else {
            textView.setText(headerText);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(this.resId, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ParticipantItem item = (ParticipantItem) this.list.get(position);
        final MemberViewHolder holder1 = (MemberViewHolder) holder;
        holder1.phoneView.setText(item.getParticipantmobile());
        // Visibility is set in both branches because recycled holders may carry the previous row's
        // state.
        if (MiscUtils.isBlank(item.getParticipantName())) {
            holder1.nameView.setVisibility(View.GONE);
        } else {
            holder1.nameView.setVisibility(View.VISIBLE);
            holder1.nameView.setText(item.getParticipantName());
        }

        // Device entries get no phone icon and all others show it, again set explicitly for reused
        // holders.
        if (item.isDevice()) {
            holder1.phoneIcon.setVisibility(View.GONE);
        } else {
            holder1.phoneIcon.setVisibility(View.VISIBLE);
        }
        ImageHelper.getInstance().loadImage(context, holder1.iconNameView, holder1.avatar, item.getParticipantHead(), item.getParticipantName());
        super.onBindViewHolder(holder, position);
    }

    public ParticipantItem getItem(int position) {
        return (ParticipantItem) this.list.get(position);
    }

    public int findPositionByLetter(char sectionLetter) {
        // Linear scan for the first row whose first sort letter, upper-cased, equals
        // sectionLetter; -1 means nothing matched, so callers must check before scrolling.
        for (int index = 0; index < getItemCount(); ++index) {
            ParticipantItem item = getItem(index);
            if (item.sortLetters.toUpperCase().charAt(0) == sectionLetter) {
                return index;
            }
        }

        return -1;
    }

    @Override
    public IndexItem getIndexItem(int position) {
        // Throws ClassCastException for any item that does not implement IndexItem.
        return (IndexItem) this.list.get(position);
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView nameView;
        TextView iconNameView;
        TextView phoneView;
        ImageView phoneIcon;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_member_img);
            nameView = itemView.findViewById(R.id.tv_member_name);
            iconNameView = itemView.findViewById(R.id.tv_icon_name);
            phoneView = itemView.findViewById(R.id.tv_phone);
            phoneIcon = itemView.findViewById(R.id.iv_phone);
        }
    }


}

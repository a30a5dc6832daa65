/*
 * Adapter for the auto-add member list. Each ParticipantItem becomes a row with a phone number, an
 * optional name and an avatar, grouped under a sticky header for each first sort letter. The
 * constructor stores the row layout through setResId, and onCreateViewHolder inflates it from
 * resId. findPositionByLetter and getIndexItem let an index bar jump into the list, and the list
 * must hold ParticipantItem objects that are also IndexItem.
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
import android.widget.TextView;

import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;

import java.util.List;

public class MemberAutoAddAdapter extends AbsRecyclerViewAdapter implements HeaderIdProvider, HeaderAdapter<RecyclerView.ViewHolder> {

    public MemberAutoAddAdapter(Context context, List<ParticipantItem> list) {
        this.list = list;
        this.context = context;
        // onCreateViewHolder inflates whatever resId holds, so this call must come before the
        // first row is created.
        setResId(R.layout.layout_member_list_auto_add_item);
    }

    @Override
    public long getHeaderId(int position) {
        // Character code of the first sort letter, so 'M' gives 77. Items that share it share a
        // header, so the list should already be sorted by sortLetters, with each value non-empty.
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
        // The * group gets the fixed hardware label rather than the symbol.
        if ("*".equals(headerText)) {
            textView.setText("智能硬件");
        } else {
            textView.setText(headerText);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(this.resId, parent, false);
        return new AutoAddViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ParticipantItem item = (ParticipantItem) this.list.get(position);
        final AutoAddViewHolder holder1 = (AutoAddViewHolder) holder;
        holder1.phoneView.setText(item.getParticipantmobile());
        // A blank name hides the view, leaving the phone number as the only text; visibility is
        // set in both branches because holders are reused.
        if (MiscUtils.isBlank(item.getParticipantName())) {
            holder1.nameView.setVisibility(View.GONE);
        } else {
            holder1.nameView.setVisibility(View.VISIBLE);
            holder1.nameView.setText(item.getParticipantName());
        }
        ImageHelper.getInstance().loadImage(context, holder1.iconNameView, holder1.avatar, item.getParticipantHead(), item.getParticipantName());
        super.onBindViewHolder(holder, position);
    }

    public ParticipantItem getItem(int position) {
        return (ParticipantItem) this.list.get(position);
    }

    public int findPositionByLetter(char sectionLetter) {
        // Returns the first row whose upper-cased first letter equals sectionLetter, or -1; a
        // lower-case argument never matches.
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
        // Fails at run time with a cast error if an item does not implement IndexItem.
        return (IndexItem) this.list.get(position);
    }

    class AutoAddViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView nameView;
        TextView iconNameView;
        TextView phoneView;

        public AutoAddViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_member_img);
            nameView = itemView.findViewById(R.id.tv_member_name);
            iconNameView = itemView.findViewById(R.id.tv_icon_name);
            phoneView = itemView.findViewById(R.id.tv_phone);
        }
    }


}

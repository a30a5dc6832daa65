/*
 * Adapter for a selectable participant list with sticky section headers. Rows are grouped either
 * by first sort letter or by runs of the same channel, chosen once by sortByLetters. Each row's
 * checked state lives in ParticipantItem.isSelect, so binding restores the checkbox. A tap on the
 * check area, avatar or content flips that state and reports the change to SelectListener.
 * findPositionByLetter and getIndexItem serve an index bar, and each list item must be a
 * ParticipantItem that also implements IndexItem.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;

import java.util.List;

public class CheckableMemberAdapter extends AbsRecyclerViewAdapter implements HeaderIdProvider, HeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * True groups rows by first sort letter and false groups them by channel; it is fixed at
     * construction, and both header id and header text branch on it.
     */
    private boolean sortByLetters;
    /**
     * May be null; while it is, taps can uncheck items but never check them.
     */
    private SelectListener selectListener;

    public CheckableMemberAdapter(Context context, List<ParticipantItem> list, boolean sortByLetters) {
        this.list = list;
        this.context = context;
        this.sortByLetters = sortByLetters;
    }

    @Override
    public long getHeaderId(int position) {
        if (sortByLetters) {
            // The id is the character code of the first sort letter, so 'A' gives 65 and every
            // item starting with A shares one header; sortLetters must not be empty.
            return ((ParticipantItem) list.get(position)).sortLetters.charAt(0);
        } else {
            // Channel mode uses the position of the first item in the run of adjacent items
            // sharing the same sortLettersChannel, so each adjacent group gets its own header.
            String channel = ((ParticipantItem) list.get(position)).sortLettersChannel;
            int headerTag = position;
            // Example: channels X, X, Y, Y, X give ids 0, 0, 2, 2, 4, so a channel that reappears
            // later starts a new header. The walk back is linear in the run length and needs
            // non-null channel values.
            while (headerTag > 0 && channel.equals(((ParticipantItem) list.get(headerTag - 1)).sortLettersChannel)) {
                headerTag--;
            }
            return headerTag;
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_header_address_blue, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void bindHeaderView(RecyclerView.ViewHolder holder, int position) {
        TextView textView = holder.itemView.findViewById(R.id.tv_title);
        if (sortByLetters) {
            String headerText = String.valueOf(getItem(position).getSortLetters().charAt(0));
            // Items whose sort letter is * are grouped under a fixed label instead of the bare
            // character.
            if ("*".equals(headerText)) {
                textView.setText("智能硬件");
            } else {
                textView.setText(headerText);
            }
        } else {
            // Channel headers show the channel name of the item the header is bound for.
            textView.setText(getItem(position).getChanName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_inner_meet_adressbook_item, parent, false);
        return new CheckableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is captured as final so the click listener below changes exactly this item.
        final ParticipantItem item = (ParticipantItem) this.list.get(position);
        final CheckableViewHolder holder1 = (CheckableViewHolder) holder;
        holder1.phoneView.setText(item.getParticipantmobile());
        if (MiscUtils.isBlank(item.getParticipantName())) {
            holder1.nameView.setVisibility(View.GONE);
        } else {
            holder1.nameView.setVisibility(View.VISIBLE);
            holder1.nameView.setText(item.getParticipantName());
        }
        ImageHelper.getInstance().loadImage(context, holder1.iconNameView, holder1.avatar, item.getParticipantHead(), item.getName());

        if (sortByLetters && !MiscUtils.isBlank(item.getChanName())) {
            holder1.companyView.setVisibility(View.GONE);
            holder1.companyView.setText(item.getChannelName());
        } else {
            holder1.companyView.setVisibility(View.GONE);
        }
        // Set on every bind because holders are recycled; without it a reused row would keep the
        // previous item's check.
        if (item.isSelect) {
            holder1.checkBox.setChecked(true);
        } else {
            holder1.checkBox.setChecked(false);
        }
        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking always happens and notifies the listener if one is set; checking
                // happens only when a listener exists.
                if (item.isSelect) {
                    item.isSelect = false;
                    holder1.checkBox.setChecked(false);
                    if (selectListener != null) {
                        selectListener.onItemSelected(item, false);
                    }
                } else {
                    if (selectListener != null) {
                        item.isSelect = true;
                        holder1.checkBox.setChecked(true);
                        if (selectListener != null) {
                            selectListener.onItemSelected(item, true);
                        }
                    }
                }
            }

        };
        // One listener on three areas makes most of the row toggle the same item.
        holder1.checkContainer.setOnClickListener(onclick);
        holder1.iconContainer.setOnClickListener(onclick);
        holder1.contentLayout.setOnClickListener(onclick);
        super.onBindViewHolder(holder, position);
    }

    public ParticipantItem getItem(int position) {
        return (ParticipantItem) this.list.get(position);
    }

    public int findPositionByLetter(char sectionLetter) {
        // Linear scan returning the first index whose upper-cased first sort letter equals
        // sectionLetter, or -1 if none. sectionLetter must be upper case: sortLetters starting
        // with b match 'B' but never 'b'.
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
        // The cast fails unless the list items implement IndexItem.
        return (IndexItem) this.list.get(position);
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        /**
         * Called after isSelect and the checkbox already show the new state.
         */
        void onItemSelected(ParticipantItem item, boolean isSelected);
    }

    class CheckableViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView nameView;
        TextView iconNameView;
        TextView phoneView;

        TextView companyView;
        RelativeLayout rootView;
        LinearLayout contentLayout;
        CheckBox checkBox;
        RelativeLayout checkContainer;
        RelativeLayout iconContainer;
        ImageView phoneIcon;

        public CheckableViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_member_img);
            nameView = itemView.findViewById(R.id.tv_member_name);
            iconNameView = itemView.findViewById(R.id.tv_icon_name);
            phoneView = itemView.findViewById(R.id.tv_phone);
            companyView = itemView.findViewById(R.id.tv_member_company);
            rootView = itemView.findViewById(R.id.rootview);
            checkBox = itemView.findViewById(R.id.cb_select);
            checkContainer = itemView.findViewById(R.id.rl_check);
            contentLayout = itemView.findViewById(R.id.rl_content);
            iconContainer = itemView.findViewById(R.id.rl_icon);
            phoneIcon = itemView.findViewById(R.id.iv_phone);
            // INVISIBLE hides the phone icon in this list but keeps its space in the layout.
            phoneIcon.setVisibility(View.INVISIBLE);
        }
    }


}

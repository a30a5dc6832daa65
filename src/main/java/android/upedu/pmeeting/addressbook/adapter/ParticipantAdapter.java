/*
 * Shows participant rows with section headers, in the same structure as ContactAdapter but over a
 * different row layout and with different selection rules. letterMode, given at construction,
 * picks headers by first sort letter or by channel, and picks which listener callback reports a
 * change. The current user's row always appears checked and ignores taps. Other rows toggle
 * isSelect from the check box, avatar area or content area, and a new selection needs a listener
 * reporting fewer than 9 selected. Nothing here consults the listener's selected ids.
 */
package android.upedu.pmeeting.addressbook.adapter;

import android.content.Context;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.callback.ParticipantListener;
import android.upedu.pmeeting.utils.ImageHelper;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.view.CircleImageView;
import android.upedu.pmeeting.view.IndexRecycleView.HeaderAdapter;
import android.upedu.pmeeting.view.IndexRecycleView.HeaderIdProvider;
import android.upedu.pmeeting.view.IndexRecycleView.IndexItem;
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
 * 功能：通讯录页面成员适配器
 */
public class ParticipantAdapter extends AbsRecyclerViewAdapter implements HeaderIdProvider, HeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * May be null. Deselection still works without it, but a new selection is then refused with a
     * toast.
     */
    private ParticipantListener selectListener;
    /**
     * Chooses letter or channel grouping, and onAddressChanged or onOrganizeChanged in
     * notifySelectionChanged.
     */
    private boolean letterMode;

    public ParticipantAdapter(Context context, List<ParticipantItem> data, boolean letterMode) {
        this.list = data;
        this.context = context;
        this.letterMode = letterMode;
    }

    @Override
    public long getHeaderId(int position) {
        // char sum, so the channel id wraps around like a char
        char sum = ' ';
        // Example ids: a sort letter "C..." gives 67 in letter mode. A channel string "AA" gives
        // 32 + 65 + 65 = 162, with the char sum wrapping past 65535.
        if (letterMode) {
            return ((ParticipantItem) list.get(position)).sortLetters.charAt(0);
        } else {
            for (int i = 0; i < ((ParticipantItem) list.get(position)).sortLettersChannel.length(); i++) {
                sum += ((ParticipantItem) list.get(position)).sortLettersChannel.charAt(i);
            }
            return sum;
        }
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_header_address_blue, parent, false);
        // Wraps the header view in an empty anonymous subclass, since RecyclerView.ViewHolder is
        // abstract.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        return holder;
    }

    /**
     * A "*" sort letter shows a fixed label instead of the letter.
     */
    @Override
    public void bindHeaderView(RecyclerView.ViewHolder holder, int position) {
        TextView tvTitle = (TextView) holder.itemView.findViewById(R.id.tv_title);
        if (letterMode) {
            String name = String.valueOf(getParticipant(position).getSortLetters().charAt(0));
            if ("*".equals(name)) {
                tvTitle.setText("智能硬件");
            } else {
                tvTitle.setText(name);
            }
        } else {
            tvTitle.setText(getParticipant(position).getChanName());
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates layout_meet_adressbook_item, whose rl_content must be a RelativeLayout to match
        // the holder's cast.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_meet_adressbook_item, parent, false);
        ParticipantViewHolder holder = new ParticipantViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every element must be a ParticipantItem; the cast is unchecked.
        final ParticipantItem item = (ParticipantItem) list.get(position);
        final ParticipantViewHolder viewHolder = (ParticipantViewHolder) holder;

        viewHolder.phoneView.setText(item.getParticipantmobile());
        if (MiscUtils.isBlank(item.getParticipantName())) {
            viewHolder.nameView.setVisibility(View.GONE);
        } else {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(item.getParticipantName());
        }

        ImageHelper.getInstance().loadImage(context, viewHolder.iconNameView, viewHolder.avatarView,
                item.getParticipantHead(), item.getName());
        if (letterMode && !MiscUtils.isBlank(item.getChanName())) {
            viewHolder.companyView.setVisibility(View.GONE);
            viewHolder.companyView.setText(item.getChannelName());
        } else {
            viewHolder.companyView.setVisibility(View.GONE);
        }

        viewHolder.phoneIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onInviterSelected(item.getParticipantId(), item.getName(), item.getParticipantHead(), item.getParticipantmobile());
                }
            }
        });
        // The current user's row is shown checked even when isSelect is false. Other rows follow
        // isSelect, so a recycled holder never keeps the previous check.
        if (item.isSelect || item.getParticipantId().equals(UserSession.getUid())) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        View.OnClickListener checkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user can never be toggled, so the listener never hears about that
                // row.
                if (item.getParticipantId().equals(UserSession.getUid())) {
                    return;
                }
                // Deselecting works with or without a listener; selecting reaches the listener
                // directly because the branch condition already checked it for null.
                if (item.isSelect) {
                    item.isSelect = false;
                    viewHolder.checkBox.setChecked(false);
                    if (selectListener != null) {
                        selectListener.onParticipantChecked(item, false);
                    }
                    notifySelectionChanged();
                } else if (selectListener != null && selectListener.getSelectedCount() < 9) {
                    item.isSelect = true;
                    viewHolder.checkBox.setChecked(true);
                    selectListener.onParticipantChecked(item, true);
                    notifySelectionChanged();
                } else {
                    DialogHelper.showToast(context, context.getResources().getString(R.string.text_current_invite));
                }

            }
        };
        // The check box area, content area and avatar area share one listener, so a tap on any of
        // them toggles the same way.
        viewHolder.checkContainer.setOnClickListener(checkClickListener);
        viewHolder.contentLayout.setOnClickListener(checkClickListener);
        viewHolder.iconLayout.setOnClickListener(checkClickListener);
        super.onBindViewHolder(holder, position);
    }

    public ParticipantItem getParticipant(int position) {
        return (ParticipantItem) list.get(position);
    }

    /**
     * Linear scan for the first item whose uppercased first sort letter equals the given char,
     * which must be uppercase to match; -1 when none does.
     */
    public int findPositionByLetter(char selectedLetter) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getParticipant(i).sortLetters.toUpperCase().charAt(0) == selectedLetter) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public IndexItem getIndexItem(int i) {
        return (IndexItem) list.get(i);
    }


    /**
     * Fires the callback for the current grouping mode, and does nothing without a listener.
     */
    public void notifySelectionChanged() {
        if (letterMode) {
            if (selectListener != null) {
                selectListener.onAddressChanged();
            }
        } else {
            if (selectListener != null) {
                selectListener.onOrganizeChanged();
            }
        }
    }

    public void setSelectListener(ParticipantListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Holds the row's child views, found by id once per inflated row.
     */
    class ParticipantViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView iconNameView;
        TextView phoneView;
        TextView companyView;
        RelativeLayout rootView;
        CheckBox checkBox;
        RelativeLayout checkContainer;
        RelativeLayout iconLayout;
        RelativeLayout contentLayout;

        ImageView phoneIconView;

        public ParticipantViewHolder(View inflate) {
            super(inflate);
            avatarView = (CircleImageView) inflate.findViewById(R.id.iv_member_img);
            nameView = (TextView) inflate.findViewById(R.id.tv_member_name);
            iconNameView = (TextView) inflate.findViewById(R.id.tv_icon_name);
            phoneView = (TextView) inflate.findViewById(R.id.tv_phone);
            companyView = (TextView) inflate.findViewById(R.id.tv_member_company);
            rootView = (RelativeLayout) inflate.findViewById(R.id.rootview);
            checkBox = (CheckBox) inflate.findViewById(R.id.cb_select);
            checkContainer = (RelativeLayout) inflate.findViewById(R.id.rl_check);
            iconLayout = (RelativeLayout) inflate.findViewById(R.id.rl_icon);
            contentLayout = (RelativeLayout) inflate.findViewById(R.id.rl_content);

            phoneIconView = (ImageView) inflate.findViewById(R.id.iv_phone);

        }
    }

}

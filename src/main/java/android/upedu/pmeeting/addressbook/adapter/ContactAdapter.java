/*
 * Shows contacts as selectable rows grouped under section headers. The letterMode flag set at
 * construction decides two things: whether headers come from each item's first sort letter or from
 * its channel, and which listener callback reports a selection change. Tapping the check box,
 * avatar area or content area toggles the item's isSelect flag and reports it to the
 * ParticipantListener. Items already chosen or belonging to the current user are refused, and a
 * new selection is allowed only while fewer than 9 are selected. findPositionByLetter and
 * getIndexItem serve the alphabetical index.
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
import android.util.Log;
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

/**
 * 功能：通讯录页面适配器
 */
public class ContactAdapter extends AbsRecyclerViewAdapter implements HeaderIdProvider, HeaderAdapter<RecyclerView.ViewHolder> {
    /**
     * May be null; every call through it is guarded by a null check, so the adapter still binds
     * without one but selection and invite taps do nothing.
     */
    private ParticipantListener selectListener;
    /**
     * True groups and labels by sort letter and reports through onAddressChanged. False groups by
     * channel and reports through onOrganizeChanged.
     */
    private boolean letterMode;

    public ContactAdapter(Context context, List<ParticipantItem> data, boolean letterMode) {
        this.list = data;
        this.context = context;
        this.letterMode = letterMode;
    }

    @Override
    public long getHeaderId(int position) {
        // char sum, so the channel id wraps around like a char
        char sum = ' ';
        // Letter mode uses the first sort letter's char code as the id, so "B..." gives 66. In
        // channel mode the codes of sortLettersChannel are added to the space's 32: "AB" gives 32
        // + 65 + 66 = 163. An empty channel string gives 32.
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
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the header
        // view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_header_address_blue, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        return holder;
    }

    /**
     * A first sort letter of "*" shows a fixed label instead of the letter. Channel mode shows the
     * channel name.
     */
    @Override
    public void bindHeaderView(RecyclerView.ViewHolder holder, int position) {
        // The title is taken from the item at this position, matching what getHeaderId grouped on
        // in the same mode.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_inner_meet_adressbook_item, parent, false);
        ContactViewHolder holder = new ContactViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each list element must be a ParticipantItem, or the cast throws ClassCastException.
        final ParticipantItem item = (ParticipantItem) list.get(position);
        final ContactViewHolder viewHolder = (ContactViewHolder) holder;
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
        // When the listener reports multi-select, the phone icon is hidden. Its click handler
        // below is still attached.
        if (selectListener != null && selectListener.canMultiSelect()) {
            viewHolder.phoneIconView.setVisibility(View.GONE);
        }
        // A phone-icon tap passes the item's id, name, head and mobile to onInviterSelected.
        // Without a listener the tap does nothing.
        viewHolder.phoneIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    selectListener.onInviterSelected(item.getParticipantId(), item.getName(), item.getParticipantHead(), item.getParticipantmobile());
                }
            }
        });
        // The check state is reset from isSelect on every bind, because a recycled holder still
        // shows the previous item's check.
        if (item.isSelect) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        // Built anew on each bind and captures this item and holder, so a recycled row always acts
        // on the item bound to it last.
        View.OnClickListener checkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("check", "true");
                // && binds tighter than ||, so a tap is refused with a toast in two cases: the
                // listener's selected ids already contain this participant, or the participant is
                // the current user. The current-user case is refused even without a listener. In
                // either case nothing is toggled.
                if (selectListener != null && selectListener.getSelectedIds() != null && selectListener.getSelectedIds().contains(item.getParticipantId()) || UserSession.getUid().equals(item.getParticipantId())) {
                    DialogHelper.showToast(context, context.getResources().getString(R.string.text_meet_member));
                    return;
                } else if (item.isSelect) {
                    item.isSelect = false;
                    viewHolder.checkBox.setChecked(false);
                    if (selectListener != null) {
                        selectListener.onParticipantChecked(item, false);
                    }
                    notifySelectionChanged();
                } else if (selectListener != null && selectListener.getSelectedCount() < 9) {
                    item.isSelect = true;
                    viewHolder.checkBox.setChecked(true);
                    if (selectListener != null) {
                        selectListener.onParticipantChecked(item, true);
                    }
                    notifySelectionChanged();
                } else {
                    DialogHelper.showToast(context, context.getResources().getString(R.string.text_current_invite));

                }

            }
        };
        // All three tap areas share one listener, so a tap on any of them has the same effect.
        viewHolder.checkContainer.setOnClickListener(checkClickListener);
        viewHolder.iconLayout.setOnClickListener(checkClickListener);
        viewHolder.contentLayout.setOnClickListener(checkClickListener);
        super.onBindViewHolder(holder, position);
    }

    public ParticipantItem getParticipant(int position) {
        return (ParticipantItem) list.get(position);
    }

    /**
     * Scans from the top and returns the first item whose uppercased first sort letter equals the
     * argument, or -1. Because only the item side is uppercased, the caller must pass an uppercase
     * letter: 'B' finds "b..." but 'b' finds nothing.
     */
    public int findPositionByLetter(char selectedLetter) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getParticipant(i).sortLetters.toUpperCase().charAt(0) == selectedLetter) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index view reads list elements as IndexItem; each element must implement it, or the cast
     * throws.
     */
    @Override
    public IndexItem getIndexItem(int i) {
        return (IndexItem) list.get(i);
    }


    /**
     * Each branch is skipped while no listener is set.
     */
    public void notifySelectionChanged() {
        if (letterMode) {
            if (selectListener!=null) {
                selectListener.onAddressChanged();
            }
        } else {
            if (selectListener!=null) {
                selectListener.onOrganizeChanged();
            }
        }
    }

    public void setSelectListener(ParticipantListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Caches the row's child views, looked up once by id. contentLayout is a LinearLayout here, so
     * the layout's rl_content must be one.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView iconNameView;
        TextView phoneView;
        TextView companyView;
        RelativeLayout rootView;
        CheckBox checkBox;
        RelativeLayout checkContainer;
        RelativeLayout iconLayout;
        LinearLayout contentLayout;
        ImageView phoneIconView;


        public ContactViewHolder(View inflate) {
            super(inflate);
            avatarView = (CircleImageView) inflate.findViewById(R.id.iv_member_img);
            nameView = (TextView) inflate.findViewById(R.id.tv_member_name);
            iconNameView = (TextView) inflate.findViewById(R.id.tv_icon_name);
            phoneView = (TextView) inflate.findViewById(R.id.tv_phone);
            companyView = (TextView) inflate.findViewById(R.id.tv_member_company);
            rootView = (RelativeLayout) inflate.findViewById(R.id.rootview);
            checkBox = (CheckBox) inflate.findViewById(R.id.cb_select);
            checkContainer= (RelativeLayout) inflate.findViewById(R.id.rl_check);
            contentLayout= (LinearLayout) inflate.findViewById(R.id.rl_content);
            iconLayout = (RelativeLayout) inflate.findViewById(R.id.rl_icon);
            phoneIconView = (ImageView) inflate.findViewById(R.id.iv_phone);

        }
    }

}

/*
 * Shows a selectable list of participants, each with a check mark, avatar and name, and keeps the
 * click-driven selection between one and ten people. setData copies the rows, moves the current
 * user to the top and calls initStatusMap. initStatusMap rebuilds statusMap (adapter position to
 * selected flag) and selectedCount from the given selection, and binding and clicks then read and
 * update that map and count together. A click reports each change to the ParticipantSelectListener
 * before updating the map, and the current user's row ignores clicks. setData must run before any
 * binding, because binding unboxes statusMap entries that only initStatusMap creates.
 */
package android.upedu.pmeeting.common.list;

import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.support.v7.widget.RecyclerView;
import android.evrotra.imageutil.ImageUtils;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.view.CircleImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParticipantAdapter extends RecyclerView.Adapter {
    /**
     * Owned copy of the rows: setData clears and refills it rather than keeping the caller's list.
     */
    private List<ParticipantItem> participants = new ArrayList<>();
    private List<ParticipantItem> selectedItems = new ArrayList<>();
    private ParticipantSelectListener listener;
    /**
     * Holds a selected flag per adapter position. initStatusMap adds an entry for every index, and
     * binding relies on that when it unboxes the Boolean.
     */
    private Map<Integer, Boolean> statusMap = new HashMap<>();
    /**
     * Counts the true entries in statusMap and is kept in step by initStatusMap and by clicks.
     */
    private int selectedCount = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ParticipantViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public ParticipantViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_member_item, parent, false);
        return new ParticipantViewHolder(itemView);
    }

    public void bindItem(final ParticipantViewHolder holder, final int position) {
        final ParticipantItem participant = participants.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the current user cannot be toggled
                if (participant.getParticipantId().equals(UserSession.getUid())) {
                    return;
                }

                // The flag is looked up by the holder's layout position at click time, not by the
                // position captured at bind.
                if (statusMap.get(holder.getLayoutPosition())) {
                    // Deselection is refused while only one participant is selected, so clicks
                    // never drop the selection below one; with a count of 1 the click only redraws
                    // the unchanged check.
                    if (selectedCount > 1) {
                        selectedCount--;
                        if (listener != null) {
                            listener.onParticipantDeselected(participants.get(holder.getLayoutPosition()));
                        }
                        statusMap.remove(holder.getLayoutPosition());
                        statusMap.put(holder.getLayoutPosition(), false);
                    }

                } else {
                    // at most ten participants may be selected
                    if (selectedCount < 10) {
                        // With nine selected, a click raises the count to ten; the next click on
                        // an unselected row shows the most_ten_people toast and changes nothing.
                        selectedCount++;
                        if (listener != null) {
                            listener.onParticipantSelected(participants.get(holder.getLayoutPosition()));
                        }
                        statusMap.remove(holder.getLayoutPosition());
                        statusMap.put(holder.getLayoutPosition(), true);
                    } else {
                        DialogHelper.showToast(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.most_ten_people));
                    }
                }

                // The check drawable is redrawn from statusMap after either branch, so a refused
                // click redraws the unchanged state.
                holder.selectRadio.setBackgroundResource(statusMap.get(position) ? R.drawable.iv_addressbook_check : R.drawable.iv_addressbook_uncheck);
            }
        });

        // Sets the initial check drawable from statusMap. This throws if setData was never called,
        // because the Boolean for this position is then missing.
        holder.selectRadio.setBackgroundResource(statusMap.get(position) ? R.drawable.iv_addressbook_check : R.drawable.iv_addressbook_uncheck);
        // A null head shows default_header. A head without "http" is treated as a path and given a
        // fixed host prefix, and any other head is loaded as given, with default_header passed to
        // ImageUtils alongside it.
        if (participant.getParticipantHead() == null) {
            holder.avatarView.setImageResource(R.drawable.default_header);
        } else {
            if (!participant.getParticipantHead().contains("http") && !participant.getParticipantHead().contains("https")) {
                ImageUtils.loadFromUrl(holder.itemView.getContext(), R.drawable.default_header, "http://static.media.example" + participant.getParticipantHead(), holder.avatarView);
            } else {
                ImageUtils.loadFromUrl(holder.itemView.getContext(), R.drawable.default_header, participant.getParticipantHead(), holder.avatarView);
            }
        }

        holder.nameView.setText(MiscUtils.isBlank(participant.getParticipantName()) ? "" : participant.getParticipantName());
    }

    @Override
    public int getItemCount() {
        return participants.size();
    }

    public void setData(List<ParticipantItem> data, List<ParticipantItem> selected) {
        // A null data list keeps the previous rows but still reorders them and rebuilds the
        // selection.
        if (data != null) {
            participants.clear();
            participants.addAll(data);
        }

        // move the current user to the top of the list
        for (int i = 0; i < participants.size(); i++) {
            // Each match is swapped with index 0, so the former first row takes the user's old
            // slot. For example, [A, B, Me, C] becomes [Me, B, A, C].
            if (UserSession.getUid().equals(participants.get(i).getParticipantId())) {
                Collections.swap(participants, 0, i);
            }
        }

        // Runs after the reorder so that statusMap keys match the final positions.
        initStatusMap(selected);

        notifyDataSetChanged();
    }

    /**
     * realSelected must be non-null. Participants are matched by id, and each matching entry adds
     * one to selectedCount, so a participant listed twice in realSelected counts twice.
     */
    public void initStatusMap(List<ParticipantItem> realSelected) {
        statusMap.clear();
        selectedCount = 0;
        Log.i("TAG", "initStatusMap: " + selectedItems);
        for (int i = 0; i < participants.size(); i++) {
            for (ParticipantItem item : realSelected) {
                if (participants.get(i).getParticipantId().equals(item.getParticipantId())) {
                    statusMap.put(i, true);
                    selectedCount++;
                }
            }

            // Unmatched positions get an explicit false so that every index has an entry.
            if (!statusMap.containsKey(i)) {
                statusMap.put(i, false);
            }


        }
    }

    public void setOnParticipantSelectListener(ParticipantSelectListener listener) {
        this.listener = listener;
    }

    public class ParticipantViewHolder extends RecyclerView.ViewHolder {
        private final RadioButton selectRadio;
        private final CircleImageView avatarView;
        private final TextView nameView;

        public ParticipantViewHolder(View itemView) {
            super(itemView);
            selectRadio = itemView.findViewById(R.id.p_iv_select_status);
            avatarView = itemView.findViewById(R.id.p_iv_member_avatar);
            nameView = itemView.findViewById(R.id.p_tv_member_name);
        }
    }

    public interface ParticipantSelectListener {
        void onParticipantSelected(ParticipantItem participant);

        void onParticipantDeselected(ParticipantItem participant);
    }
}

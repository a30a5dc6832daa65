/*
 * Lays out the picked participants followed by one extra add tile, so getItemCount is one more
 * than the list size. A long press on any participant flips deleteMode for the whole grid. In that
 * mode each participant after the first shows a delete mark, and a tap on it removes it. Tapping
 * the add tile leaves delete mode and hands the current list to the listener. The list is held by
 * reference: setParticipants keeps the caller's list and getParticipants returns it, so changes
 * made here and by the caller affect the same list.
 */
package android.upedu.pmeeting.meeting.adapter;

import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.utils.ImageHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of picked participants (the host first) with an add tile at its end; a long press
 * turns on delete mode, where tapping a participant other than the host removes them.
 */
public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.Holder> {
    /**
     * The first entry is never removable here, and the add tile has no entry of its own.
     */
    private List<ParticipantItem> participants = new ArrayList<>();
    private OnMembersChangedListener onAddListener;
    private boolean deleteMode = false;

    public void addParticipant(ParticipantItem item) {
        participants.add(item);
        notifyDataSetChanged();
    }

    public void setParticipants(List<ParticipantItem> list) {
        // null becomes an empty list, so the size-based item count and the add tile still work.
        participants = list == null ? new ArrayList<ParticipantItem>() : list;
        notifyDataSetChanged();
    }

    public List<ParticipantItem> getParticipants() {
        return participants;
    }

    public void exitDeleteMode() {
        deleteMode = false;
        notifyDataSetChanged();
    }

    public void setOnAddListener(OnMembersChangedListener listener) {
        onAddListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_participant, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // With three participants, positions 0 to 2 are people and position 3 is the add tile.
        if (position == participants.size()) {
            // Every view is reset here because a recycled holder may last have shown a
            // participant.
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.setImageResource(R.drawable.icon_add_participant);
            holder.avatarName.setVisibility(View.GONE);
            holder.name.setText("");
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDeleteMode();
                    if (onAddListener != null) onAddListener.onMembersChanged(participants);
                }
            });
            // Cleared so a recycled holder does not keep a participant's long-press toggle on the
            // add tile.
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        ParticipantItem item = participants.get(position);
        ImageHelper.getInstance().loadImage(holder.itemView.getContext(), holder.avatarName, holder.avatar,
                item.getParticipantHead(), item.getParticipantName());
        holder.name.setText(item.getParticipantName());
        // The first participant never gets a delete mark.
        holder.delete.setVisibility(deleteMode && position > 0 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time because earlier removals shift the rows. NO_POSITION (-1) and
                // the first row both fail the check below.
                int at = holder.getAdapterPosition();
                if (deleteMode && at > 0 && at < participants.size()) {
                    participants.remove(at);
                    notifyDataSetChanged();
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                deleteMode = !deleteMode;
                notifyDataSetChanged();
                // Returning true consumes the long press, so it is not also handled as a click.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return participants.size() + 1;
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView avatarName;
        TextView name;
        View delete;

        Holder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.mp_iv_avatar);
            avatarName = (TextView) view.findViewById(R.id.mp_tv_avatar_name);
            name = (TextView) view.findViewById(R.id.mp_tv_name);
            delete = view.findViewById(R.id.mp_iv_delete);
        }
    }

    public interface OnMembersChangedListener {
        void onMembersChanged(List<ParticipantItem> partnerList);
    }
}

/*
 * Shows the same meeting rows as MeetingAdapter, but on a different base adapter whose list and
 * context fields this class fills in its constructor. Binding reads each element as a MeetItemBean
 * and fills the h_meeting_item views with the room name, duration, start time, up to ten
 * participant names and a status icon. Row clicks are routed by the status string, and only status
 * "2" reaches the MeetingAdapter.MeetingClickListener set through setOnMeetingItemClickListener.
 */
package android.upedu.pmeeting.common.list;

import android.content.Context;
import android.pmeeting.commonbase.util.DialogHelper;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.MeetItemBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;

import java.util.List;

public class MeetingRecyclerAdapter extends AbsRecyclerViewAdapter {
    private MeetingAdapter.MeetingClickListener listener;

    public MeetingRecyclerAdapter(Context context, List<MeetItemBean> data) {
        super();
        // Keeps the caller's list reference rather than a copy, so later binds read whatever the
        // caller has put in that list.
        this.list = data;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The element is cast before the holder type is checked, so every element must be a
        // MeetItemBean even when the holder is of another type.
        final MeetItemBean meetItem = (MeetItemBean) list.get(position);
        if (holder instanceof MeetingItemViewHolder) {
            final MeetingItemViewHolder viewHolder = (MeetingItemViewHolder) holder;

            viewHolder.titleView.setText(meetItem.getRoomName());
            viewHolder.durationView.setText(String.format(viewHolder.durationView.getContext().getString(R.string.meeting_duration_format), meetItem.getDuration()));
            viewHolder.startTimeView.setText(viewHolder.startTimeView.getContext().getString(R.string.start_time) + meetItem.getsTime());

            // list the names of at most the first ten participants
            StringBuilder builder = new StringBuilder();
            // Each appended name gets a trailing comma. With fifteen participants, for example,
            // only indexes 0 to 9 are appended, giving ten names and ten commas.
            for (int i = 0; i <= 9; i++) {
                if (i < meetItem.getParticipantList().size()) {
                    builder.append(meetItem.getParticipantList().get(i).getParticipantName());
                    builder.append(",");
                }
            }
            // The last comma is removed and the result trimmed. A length of 1 can only be the lone
            // comma left by a single empty name, so it falls through to empty text, as an empty
            // list does.
            if (builder.length() > 1) {
                viewHolder.participantsView.setText(builder.deleteCharAt(builder.length() - 1).toString().trim());
            } else {
                viewHolder.participantsView.setText("");
            }

            // No image is set for other values, so a reused holder keeps its previous icon.
            if ("1".equals(meetItem.getStatus())) {
                viewHolder.statusIcon.setImageResource(R.drawable.m_img_meet_not_begin);
            } else if ("2".equals(meetItem.getStatus())) {
                viewHolder.statusIcon.setImageResource(R.drawable.m_img_meeting_status);
            } else if ("3".equals(meetItem.getStatus())) {
                viewHolder.statusIcon.setImageResource(R.drawable.m_img_meet_finish);
            }

            // The status check runs at click time on the captured bean, not at bind time.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "3" shows the meeting_end_msg toast and "2" calls the listener if one is
                    // set; anything else, null included, shows the text_meet_not_begin toast.
                    if ("3".equals(meetItem.getStatus())) {
                        DialogHelper.showToast(viewHolder.itemView.getContext(), viewHolder.itemView.getContext().getString(R.string.meeting_end_msg));
                    } else if ("2".equals(meetItem.getStatus())) {
                        if (listener != null) {
                            listener.onMeetingClick(meetItem);
                        }
                    } else {
                        DialogHelper.showToast(viewHolder.itemView.getContext(), viewHolder.itemView.getContext().getString(R.string.text_meet_not_begin));
                    }
                }
            });

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.h_meeting_item, parent, false);
        return new MeetingRecyclerAdapter.MeetingItemViewHolder(itemView);
    }

    public void setOnMeetingItemClickListener(MeetingAdapter.MeetingClickListener listener) {
        this.listener = listener;
    }

    public class MeetingItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView statusIcon;
        private final TextView titleView;
        private final TextView durationView;
        private final TextView startTimeView;
        private final TextView participantsView;

        public MeetingItemViewHolder(View itemView) {
            super(itemView);
            statusIcon = itemView.findViewById(R.id.m_iv_meet_status);
            titleView = itemView.findViewById(R.id.h_tv_meet_title);
            durationView = itemView.findViewById(R.id.h_tv_total_time);
            startTimeView = itemView.findViewById(R.id.h_tv_create_time);
            participantsView = itemView.findViewById(R.id.h_tv_people_list);
        }
    }

    public interface MeetingItemClickListener {
        void onMeetingItemClick(MeetItemBean meeting);
    }

}

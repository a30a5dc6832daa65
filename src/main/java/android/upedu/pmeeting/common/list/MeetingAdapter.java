/*
 * Binds MeetItemBean rows into the h_meeting_item layout through the base adapter's creation and
 * binding hooks, reading rows from the base class's mDataList. Each row shows the room name, a
 * formatted duration, the start time, up to ten participant names and a status icon. A row click
 * is routed by the meeting's status string, and only status "2" reaches the listener set through
 * setOnMeetingClickListener.
 */
package android.upedu.pmeeting.common.list;

import android.pmeeting.commonbase.util.DialogHelper;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.MeetItemBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.base.WrapperBaseAdapter;

public class MeetingAdapter extends WrapperBaseAdapter<MeetItemBean> {
    private MeetingClickListener listener;

    @Override
    public void mOnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched.
        if (holder instanceof MeetingViewHolder) {
            final MeetingViewHolder viewHolder = (MeetingViewHolder) holder;
            final MeetItemBean meetItem = mDataList.get(position);

            viewHolder.titleView.setText(meetItem.getRoomName());
            // getDuration() is passed to String.format with the meeting_duration_format string as
            // the pattern, so its type must suit that pattern's placeholder.
            viewHolder.durationView.setText(String.format(viewHolder.durationView.getContext().getString(R.string.meeting_duration_format), meetItem.getDuration()));
            viewHolder.startTimeView.setText(viewHolder.startTimeView.getContext().getString(R.string.start_time) + meetItem.getsTime());

            // list the names of at most the first ten participants
            StringBuilder builder = new StringBuilder();
            // Each name is followed by a comma. For example, participants A, B and C give
            // "A,B,C,", and twelve participants give only the first ten names. The participant
            // list must be non-null.
            for (int i = 0; i <= 9; i++) {
                if (i < meetItem.getParticipantList().size()) {
                    builder.append(meetItem.getParticipantList().get(i).getParticipantName());
                    builder.append(",");
                }
            }
            // Drops the final comma and trims the result. An empty list leaves length 0 and a lone
            // participant with an empty name leaves "," (length 1); both show as empty text.
            if (builder.length() > 1) {
                viewHolder.participantsView.setText(builder.deleteCharAt(builder.length() - 1).toString().trim());
            } else {
                viewHolder.participantsView.setText("");
            }

            // Any status other than "1", "2" or "3" sets no image, so a recycled row keeps the
            // icon it had before.
            if ("1".equals(meetItem.getStatus())) {
                viewHolder.statusIcon.setImageResource(R.drawable.m_img_meet_not_begin);
            } else if ("2".equals(meetItem.getStatus())) {
                viewHolder.statusIcon.setImageResource(R.drawable.m_img_meeting_status);
            } else if ("3".equals(meetItem.getStatus())) {
                viewHolder.statusIcon.setImageResource(R.drawable.m_img_meet_finish);
            }

            // The status is read again at click time from the same bean, so a later change to that
            // object changes what the click does.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "3" shows the meeting_end_msg toast and "2" goes to the listener; every
                    // other value, null included, shows the text_meet_not_begin toast.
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
    public RecyclerView.ViewHolder mCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself, while the parent
        // still supplies the layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.h_meeting_item, parent, false);
        return new MeetingViewHolder(itemView);
    }

    public void setOnMeetingClickListener(MeetingClickListener listener) {
        this.listener = listener;
    }

    public class MeetingViewHolder extends RecyclerView.ViewHolder {
        private final ImageView statusIcon;
        private final TextView titleView;
        private final TextView durationView;
        private final TextView startTimeView;
        private final TextView participantsView;

        public MeetingViewHolder(View itemView) {
            super(itemView);
            statusIcon = itemView.findViewById(R.id.m_iv_meet_status);
            titleView = itemView.findViewById(R.id.h_tv_meet_title);
            durationView = itemView.findViewById(R.id.h_tv_total_time);
            startTimeView = itemView.findViewById(R.id.h_tv_create_time);
            participantsView = itemView.findViewById(R.id.h_tv_people_list);
        }
    }

    public interface MeetingClickListener {
        void onMeetingClick(MeetItemBean meeting);
    }
}

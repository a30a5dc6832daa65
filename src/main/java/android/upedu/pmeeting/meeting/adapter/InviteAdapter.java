/*
 * Lists the user's followers with an invite button on each row, for inviting them to the meeting
 * by SMS. setFollowers copies the full list into followers and shown, and filterFollowers and
 * resetFilter rebuild shown from followers; only shown is displayed. Each bind picks the button
 * state from two sources: the uids given by setMeetingMembers and the StringCache list of ids
 * already invited. After the caller records an invite in StringCache, refreshItem rebinds that
 * row, which disables its button.
 */
package android.upedu.pmeeting.meeting.adapter;

import android.content.Context;
import android.pmeeting.commonbase.model.AllMemberBean.Entity.AllMemberList;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.MailListBean.Entity.FollowList;
import android.upedu.pmeeting.utils.StringCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表：短信邀请入会
 */
public class InviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<FollowList> followers = new ArrayList<>();
    private final List<FollowList> shown = new ArrayList<>();
    /**
     * Uids of people already in the meeting, compared with FollowList.getUserId when binding.
     */
    private final List<String> memberUids = new ArrayList<>();
    private OnInviteClickListener inviteClickListener;

    public interface OnInviteClickListener {
        void onInviteClick(Button view, int position, FollowList follower);
    }

    public InviteAdapter(Context context) {
    }

    public void setOnInviteClickListener(OnInviteClickListener listener) {
        inviteClickListener = listener;
    }

    public void setFollowers(List<FollowList> list) {
        followers.clear();
        followers.addAll(list);
        resetFilter();
    }

    public void setMeetingMembers(List<AllMemberList> members) {
        memberUids.clear();
        if (members != null) for (AllMemberList m : members) memberUids.add(m.getUid());
        notifyDataSetChanged();
    }

    public void filterFollowers(String word) {
        shown.clear();
        // The match is a case-sensitive substring test. Followers without a name never match, and
        // an empty word keeps every named follower.
        for (FollowList f : followers) if (f.getName() != null && f.getName().contains(word)) shown.add(f);
        notifyDataSetChanged();
    }

    public void resetFilter() {
        shown.clear();
        shown.addAll(followers);
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_invite_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FollowList f = shown.get(position);
        ((TextView) holder.itemView.findViewById(R.id.room_tv_invite_name)).setText(f.getName());
        final Button button = (Button) holder.itemView.findViewById(R.id.room_btn_invite);
        // Being in the meeting wins over being invited for the label, but either one disables the
        // button.
        boolean inMeeting = memberUids.contains(f.getUserId());
        boolean invited = StringCache.getInstance().getList().contains(f.getUserId());
        button.setEnabled(!inMeeting && !invited);
        button.setText(inMeeting ? R.string.room_in_meeting : invited ? R.string.room_invited : R.string.room_invite);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the position and follower captured at this bind, plus the
                // button so it can change it directly.
                if (inviteClickListener != null) inviteClickListener.onInviteClick(button, position, f);
            }
        });
    }
}

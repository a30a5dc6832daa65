/*
 * Shows the members now in the meeting. When removal is allowed, each member except the current
 * user gets a check box. setMembers replaces the members, clears the selection and tells the
 * listener whether check boxes should be visible at all. Each tap on a box updates selected and
 * reports the member and its new state. The member list is also handed to the base adapter as its
 * list. getMemberUids joins the uids given to setInvitedUids with the uids of the present members,
 * so a caller can tell who is already in or invited.
 */
package android.upedu.pmeeting.meeting.adapter;

import android.content.Context;
import android.pmeeting.commonbase.model.AllMemberBean.Entity.AllMemberList;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.MeetingAppLike;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.utils.ImageHelper;
import android.upedu.pmeeting.view.CircleImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议中成员列表：主持人可勾选其他成员移出会议
 */
public class MemberListAdapter extends AbsRecyclerViewAdapter {
    private final List<AllMemberList> members = new ArrayList<>();
    /**
     * Members ticked for removal. They are found with List.contains and remove, so this relies on
     * AllMemberList equality.
     */
    private final List<AllMemberList> selected = new ArrayList<>();
    private final List<String> invitedUids = new ArrayList<>();
    /**
     * Compared with each member's uid to find the current user's row, which gets the "me" label
     * and never a check box.
     */
    private String currentUserId;
    private MemberSelectListener selectListener;

    public interface MemberSelectListener {
        void onMemberSelected(AllMemberList model, boolean isSelected);

        void onCheckVisibilityChanged(int visibility);
    }

    public MemberListAdapter(Context context) {
        this.context = context;
        this.list = members;
    }

    public void setSelectListener(MemberSelectListener listener) {
        selectListener = listener;
    }

    public void setCurrentUserId(String uid) {
        currentUserId = uid;
    }

    public void setMembers(List<AllMemberList> list) {
        members.clear();
        selected.clear();
        if (list != null) members.addAll(list);
        // The listener hears about check visibility only here, after the member count has changed.
        if (selectListener != null) selectListener.onCheckVisibilityChanged(canRemove() ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setInvitedUids(List<String> uids) {
        invitedUids.clear();
        // Does not redraw, because invited uids only feed getMemberUids and are not shown in any
        // row.
        if (uids != null) invitedUids.addAll(uids);
    }

    public void clearInvitedUids() {
        invitedUids.clear();
    }

    /** 会议中成员与已邀请的账号 */
    public List<String> getMemberUids() {
        // Invited uids come first, then present members; a uid found in both lists appears twice.
        List<String> uids = new ArrayList<>(invitedUids);
        for (AllMemberList m : members) uids.add(m.getUid());
        return uids;
    }

    private boolean canRemove() {
        // Removal needs the local role setting to equal "0" and more than one member: two members
        // give true, one gives false.
        return "0".equals(MeetingAppLike.getVideoSettings().mRole) && members.size() > 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.room_member_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final AllMemberList item = members.get(position);
        final MemberHolder h = (MemberHolder) holder;
        ImageHelper.getInstance().loadImage(context, h.avatarText, h.avatar, item.getAvatar(), item.getNickName());
        boolean self = item.getUid() != null && item.getUid().equals(currentUserId);
        h.name.setText(self ? context.getString(R.string.room_member_me, item.getNickName()) : item.getNickName());
        // The role label shows only for members whose role is "0".
        h.role.setVisibility("0".equals(item.getRole()) ? View.VISIBLE : View.GONE);
        h.check.setVisibility(canRemove() && !self ? View.VISIBLE : View.GONE);
        h.check.setImageResource(selected.contains(item) ? R.drawable.iv_addressbook_check : R.drawable.iv_addressbook_uncheck);
        h.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true when the member was ticked, so the tap unticks it. For an
                // unticked member, remove returns false, isSelected becomes true and the member is
                // added.
                boolean isSelected = !selected.remove(item);
                if (isSelected) selected.add(item);
                h.check.setImageResource(isSelected ? R.drawable.iv_addressbook_check : R.drawable.iv_addressbook_uncheck);
                if (selectListener != null) selectListener.onMemberSelected(item, isSelected);
            }
        });
    }

    /**
     * Caches the row's views once, so binding does not look them up again.
     */
    static class MemberHolder extends RecyclerView.ViewHolder {
        final CircleImageView avatar;
        final TextView avatarText, name, role;
        final ImageView check;

        MemberHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.room_iv_member_avatar);
            avatarText = (TextView) view.findViewById(R.id.room_tv_member_avatar);
            name = (TextView) view.findViewById(R.id.room_tv_member_name);
            role = (TextView) view.findViewById(R.id.room_tv_member_role);
            check = (ImageView) view.findViewById(R.id.room_iv_member_check);
        }
    }
}

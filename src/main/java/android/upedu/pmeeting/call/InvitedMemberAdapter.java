/*
 * Keeps the full list of invited participants and derives a shorter list that the grid actually
 * shows, capped at six cells. When there are more than six people, the first five appear as
 * themselves and the sixth cell becomes a summary that shows the total count in place of an
 * avatar. setItems and removeItem change the full list, rebuild the shown list through
 * buildVisibleItems, and refresh the whole grid. Every bind reads from the shown list; the full
 * list only decides which layout applies.
 */
package android.upedu.pmeeting.call;

import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.utils.ImageHelper;
import android.upedu.pmeeting.utils.ImageUtil;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.view.CircleImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InvitedMemberAdapter extends RecyclerView.Adapter {
    /**
     * The complete participant list; only its size is read when binding, to choose between the
     * plain and the summary layout.
     */
    private List<ParticipantItem> allItems = new ArrayList<>();
    /**
     * What getItemCount and binding use: at most six entries, the sixth being a synthetic summary
     * item when the full list is longer than six.
     */
    private List<ParticipantItem> visibleItems = new ArrayList<>();
    private boolean collapsed = false;

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText, avatarText;
        private final CircleImageView avatarImage;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatarText = (TextView) itemView.findViewById(R.id.m_tv_call_avatar);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.m_iv_call_avatar);
            nameText = (TextView) itemView.findViewById(R.id.m_tv_call_name);
        }
    }

    public InvitedMemberAdapter() {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMemberViewHolder((MemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);
    }

    public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_invited_member_item, parent, false);
        return new MemberViewHolder(itemView);
    }

    /**
     * With more than six people, position 5 is the summary cell. For 8 people the shown list is
     * the first five plus one summary item, so position 5 shows "8人" as its avatar text. Its name
     * text comes from the summary item's getName().
     */
    public void bindMemberViewHolder(MemberViewHolder holder, int position) {
        holder.nameText.setText(visibleItems.get(position).getName());
        if (allItems.size() <= 6) {
            bindAvatar(holder, position);
        } else if (allItems.size() > 6) {
            if (position == 5) {
                holder.avatarImage.setVisibility(View.GONE);
                holder.avatarText.setVisibility(View.VISIBLE);
                holder.avatarText.setText(String.format("%d人", allItems.size()));
            } else {
                // Above six people the other cells use the shared image loader, not bindAvatar, so
                // a blank head is handled by that loader.
                ImageHelper.getInstance().loadImage(holder.itemView.getContext(), holder.avatarText, holder.avatarImage,
                        visibleItems.get(position).getParticipantHead(), visibleItems.get(position).getName());
            }
        }
    }

    /**
     * 设置成员头像默认图片
     */
    private void bindAvatar(MemberViewHolder holder, int position) {
        // A blank head URL falls back to the abbreviated name in the text avatar. The two views
        // are toggled as a pair because holders are recycled.
        String participantHead = visibleItems.get(position).getParticipantHead();
        if (MiscUtils.isBlank(participantHead)) {
            holder.avatarImage.setVisibility(View.GONE);
            holder.avatarText.setVisibility(View.VISIBLE);
            holder.avatarText.setText(MiscUtils.abbreviate(visibleItems.get(position).getName(), ""));
        } else {
            holder.avatarImage.setVisibility(View.VISIBLE);
            holder.avatarText.setVisibility(View.GONE);
            ImageUtil.displayImage(participantHead, holder.avatarImage, 0);
        }
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    /**
     * A null or empty list leaves both lists as they were, but the grid is still refreshed.
     */
    public void setItems(List<ParticipantItem> items) {
        if (items != null && items.size() > 0) {
            allItems.clear();
            allItems.addAll(items);
            visibleItems.clear();
            buildVisibleItems();
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to visibleItems without clearing it, so callers must clear it first. With 9 people
     * it adds subList(0, 5), the first five, plus a tail item named "共9个人". With exactly 6 it
     * copies all six.
     */
    private void buildVisibleItems() {
        if (allItems.size() > 6) {
            collapsed = true;
            visibleItems.addAll(allItems.subList(0, 5));
            ParticipantItem item = new ParticipantItem();
            item.setParticipantName(String.format("共%d个人", allItems.size()));
            visibleItems.add(item); // 添加尾部的"共多少人"item
        } else {
            collapsed = false;
            visibleItems.addAll(allItems);
        }
    }

    /**
     * Removes every entry with this account from allItems and rebuilds visibleItems.
     */
    public void removeItem(String removedMemberAccount) {
        Iterator<ParticipantItem> iterator=allItems.iterator();
        while (iterator.hasNext()) { // 删除 allItems 中对应的项
            if (iterator.next().getParticipantId().equals(removedMemberAccount)) {
                iterator.remove();
            }
        }
        // Cleared first because buildVisibleItems only appends. An emptied full list leaves an
        // empty grid.
        visibleItems.clear();
        buildVisibleItems();
        notifyDataSetChanged();
    }
}

/*
 * RecyclerView adapter that draws one avatar per student in the given list, falling back to the
 * default avatar when a student has no image URL. It keeps the caller's list reference rather than
 * a copy, so changes to that list must be followed by a notify call on the adapter. Every item
 * click calls the same no-argument callback, so the callback cannot tell which avatar was tapped.
 */
package cc.evrotra.xiaozhibo.common.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.bean.SchoolMateBean;
import cc.evrotra.xiaozhibo.common.utils.TCUtils;
import cc.evrotra.xiaozhibo.interfaces.ItemClickCallback;

import java.util.List;

/**
 * 直播间观众头像横排，点头像回调
 */
public class TCUserAvatarListAdapter extends RecyclerView.Adapter<TCUserAvatarListAdapter.AvatarViewHolder> {
    private final Activity mContext;
    private final List<SchoolMateBean.Student> mUserAvatarList;
    private final ItemClickCallback mCallback;

    public TCUserAvatarListAdapter(Activity context, String pusherId, List<SchoolMateBean.Student> list, ItemClickCallback callback) {
        mContext = context;
        mUserAvatarList = list;
        mCallback = callback;
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item itself; the parent still
        // supplies the layout params.
        return new AvatarViewHolder(LayoutInflater.from(mContext).inflate(R.layout.live_item_user_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(AvatarViewHolder holder, int position) {
        SchoolMateBean.Student student = mUserAvatarList.get(position);
        TCUtils.showPicWithUrl(mContext, holder.avatar, student.getStudentImage(), R.drawable.live_avatar_default);
        // A new listener on each bind replaces the one left from the view's previous position when
        // views are recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mCallback is called without a null check, so the constructor must receive a
                // non-null callback.
                mCallback.onClickCallback();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUserAvatarList.size();
    }

    static class AvatarViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;

        AvatarViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder instead of on every bind.
            avatar = (ImageView) itemView.findViewById(R.id.live_iv_avatar);
        }
    }
}

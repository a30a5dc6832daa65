/*
 * Base adapter holding an untyped list and a context for subclasses; the item count is the list
 * size, or zero while the list is null. When an item click listener is set, binding attaches click
 * and long-click handlers that forward the row's layout position.
 */
package cc.evrotra.live.file.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * 列表适配器基类：子类给 list、context 赋值，onBindViewHolder 里调用 super 绑定条目点击
 */
public abstract class AbsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List list;
    protected Context context;
    protected int resId;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (mOnItemClickLitener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is clicked, not when it was bound.
                mOnItemClickLitener.onItemClick(v, holder.getLayoutPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClickLitener.onItemLongClick(v, holder.getLayoutPosition());
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });
    }
}

/*
 * Base for list adapters over a context and a List. The count and items come straight from the
 * list, which is kept by reference, and the row id is the position.
 */
package cc.evrotra.xiaozhibo.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类只写 getView
 */
public abstract class BaseMyAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;

    public BaseMyAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Using the position as the id means ids follow rows, not items, when the list changes.
        return position;
    }
}

/*
 * Adapter for a list of ServerPrice options, showing a count and a price per row. At most one row
 * is highlighted, chosen by selectedIndex, which starts at -1 so nothing is selected. Callers set
 * the list and the index, and neither setter refreshes the view, so a notify call must follow.
 */
package android.upedu.pmeeting.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.ServerPriceBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;

import java.util.List;

public class ServerPriceAdapter extends AbsRecyclerViewAdapter {

    // 被选项的索引
    private int selectedIndex = -1;

    public ServerPriceAdapter(Context context) {
        this.context = context;
    }

    public void setPriceList(List<ServerPriceBean.ServerPrice> priceList) {
        // Only the reference is stored, so later changes to the caller's list show up on the next
        // bind.
        this.list = priceList;
    }

    public void setSelectedIndex(int position) {
        // Any value with no matching row, such as -1, clears the highlight on the next bind.
        selectedIndex = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.adapter_dilatation_layout, parent, false);
        return new PriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position1) {
        // The base class binds first, then this method overwrites the row's text and selection
        // state.
        super.onBindViewHolder(holder, position1);

        ServerPriceBean.ServerPrice item = (ServerPriceBean.ServerPrice) this.list.get(position1);
        if (holder instanceof PriceViewHolder) {
            PriceViewHolder priceHolder = (PriceViewHolder) holder;
            // The total gets the unit suffix 方, so a total of 50 shows as 50方.
            priceHolder.countView.setText(item.getTotal() + "方");
            priceHolder.priceView.setText(item.getPrice());
            // Both the check icon and the background are set in each branch, so a recycled row
            // never keeps an old highlight.
            if (selectedIndex == position1) {
                priceHolder.checkIcon.setVisibility(View.VISIBLE);
                priceHolder.container.setBackgroundResource(R.drawable.stroke_eeeeee_140188fb_bg);
            } else {
                priceHolder.container.setBackgroundResource(R.drawable.stroke_eeeeee_write_bg);
                priceHolder.checkIcon.setVisibility(View.GONE);
            }
        }
    }

    static class PriceViewHolder extends RecyclerView.ViewHolder {

        TextView countView;
        TextView priceView;
        ImageView checkIcon;
        private FrameLayout container;

        public PriceViewHolder(View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.tv_dilatation_number);
            priceView = itemView.findViewById(R.id.tv_price);
            checkIcon = itemView.findViewById(R.id.image_view);
            container = itemView.findViewById(R.id.fr_item_content);
        }
    }


}

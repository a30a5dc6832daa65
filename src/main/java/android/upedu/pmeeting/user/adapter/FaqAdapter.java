/*
 * Accordion list of FAQ entries: each row shows its title, and only the row at selectedPosition
 * also shows its content and the close icon. Tapping a row opens it or, if it is already open,
 * closes it, so at most one row is open at a time. Each change redraws the whole list. setFaqList
 * swaps the contents of the list object given to the constructor.
 */
package android.upedu.pmeeting.user.adapter;

import android.content.Context;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.user.bean.CommonProblemBean.Entity.FaqList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 帮助栏目的问题Adapter
 */
public class FaqAdapter extends BaseAdapter {

	private final List<FaqList> faqList;
	/**
	 * Index of the open row; -1 means all rows are closed.
	 */
	private int selectedPosition = -1;
	private final Context context;

	public FaqAdapter(List<FaqList> faqList, Context context) {
		this.faqList = faqList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return faqList.size();
	}

	@Override
	public Object getItem(int position) {
		return getFaqItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public FaqList getFaqItem(int position) {
		return faqList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up once per inflated row and kept in its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.fragment_help_item, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.toggleIcon = (ImageView) convertView.findViewById(R.id.iv_open_close);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_help_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FaqList item = faqList.get(position);
		holder.titleView.setText(item.getTitle());
		holder.contentView.setText(item.getContent());
		// The listener reads the position from the tag, so a recycled row reports the item it
		// shows now. Tapping row 2 while it is open sets -1; tapping row 3 instead opens 3 and
		// closes 2.
		holder.itemLayout.setTag(position);
		if (selectedPosition == position) {
			holder.contentView.setVisibility(View.VISIBLE);
			holder.toggleIcon.setImageResource(R.drawable.close_item);
		} else {
			holder.contentView.setVisibility(View.GONE);
			holder.toggleIcon.setImageResource(R.drawable.open_item);
		}

		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				if (position == selectedPosition) {
					selectedPosition = -1;
				} else {
					selectedPosition = position;
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	public void setFaqList(List<FaqList> faqList) {
		// Clears and refills the list held here, which is the caller's list from the constructor.
		// Passing that same list ends with an empty list, because it is cleared before the copy.
		// selectedPosition is kept, so the row at that index stays open after the swap.
		if (this.faqList != null) {
			this.faqList.clear();
			this.faqList.addAll(faqList);
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds one row's views; kept in the row's tag by getView.
	 */
	public class ViewHolder {
		ImageView toggleIcon;
		TextView titleView;
		TextView contentView;
		RelativeLayout itemLayout;
	}
}

/*
 * Shows a list of courses as RecyclerView rows, filling each row's title, teacher, start time,
 * cover image, viewer count and a live-status badge. Row data comes from the inherited mDataList.
 * Binding reaches mOnBindViewHolder only for non-footer positions, because WrapperBaseAdapter
 * routes the trailing footer elsewhere. Taps on a row's background are throttled, then passed to
 * the LiveOnClick callback given to the constructor.
 */
package cc.evrotra.xiaozhibo.adapter;

import android.content.Context;
import android.pmeeting.commonbase.cusView.RoundedImageView;
import android.support.v7.widget.RecyclerView;
import android.evrotra.imageutil.ImageUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.base.WrapperBaseAdapter;
import cc.evrotra.xiaozhibo.bean.Course;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

public class LiveListAdapter extends WrapperBaseAdapter<Course> {

	/**
	 * Used for string and dimension lookups, time formatting and image loading while binding.
	 */
	private Context context;

	/**
	 * Only the listener and context are set here; rows appear once data is pushed through the
	 * inherited upData or appendData.
	 */
	public LiveListAdapter(Context context, LiveOnClick liveOnClick) {
		this.context = context;
		this.liveOnClick = liveOnClick;
	}

	@Override
	public RecyclerView.ViewHolder mCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing false for attachToRoot leaves adding the row to the parent to RecyclerView.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_livelist_item, parent, false);
		return new MyViewHolder(view);
	}

	/**
	 * Finds every child view once per inflated row, so rebinding a recycled row skips the lookups.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		public View view;
		public ImageView iv_livelist_bg;
		public ImageView livelist_livestatus;
		public RoundedImageView livelist_logo_img;
		public TextView livelist_title_tv;
		public TextView livelist_tecaher_tv;
		public TextView livelist_time_tv;
		public TextView livelist_seenember_tv;

		public MyViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			iv_livelist_bg = (ImageView) itemView.findViewById(R.id.iv_livelist_bg);
			livelist_livestatus = (ImageView) itemView.findViewById(R.id.livelist_livestatus);
			livelist_logo_img = (RoundedImageView) itemView.findViewById(R.id.livelist_logo_img);
			livelist_title_tv = (TextView) itemView.findViewById(R.id.livelist_title_tv);
			livelist_tecaher_tv = (TextView) itemView.findViewById(R.id.livelist_tecaher_tv);
			livelist_time_tv = (TextView) itemView.findViewById(R.id.livelist_time_tv);
			livelist_seenember_tv = (TextView) itemView.findViewById(R.id.livelist_seenember_tv);
		}
	}

	@Override
	public void mOnBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer holders never arrive here, but the check also skips any other holder type without
		// a cast failure.
		if (holder instanceof MyViewHolder) {
			MyViewHolder myViewHolder = (MyViewHolder) holder;
			// Position indexes mDataList directly; the footer is the one extra position, so a
			// position here is below the list size.
			final Course course = mDataList.get(position);
			myViewHolder.iv_livelist_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One lastClickTime is shared by all rows, so any tap within 2000 ms of the
					// last accepted tap is dropped. For example, a tap on row A at t=0 blocks a
					// tap on row B at t=1500. Because the field starts at 0, the first tap always
					// passes.
					if (System.currentTimeMillis() - lastClickTime > 2000) {
						liveOnClick.onClick(course);
						lastClickTime = System.currentTimeMillis();
					}
				}
			});
			myViewHolder.livelist_tecaher_tv.setText(course.getTeacherName());
			myViewHolder.livelist_title_tv.setText(course.getCourseName());
			myViewHolder.livelist_time_tv.setText(StringUtil.replyTimeStr(context, course.getLiveStartTime()));

			// The badge's existing params are edited in place and then re-applied. The cast
			// expects the badge's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) myViewHolder.livelist_livestatus
					.getLayoutParams();
			// The width is scaled from the dp15 dimension, with multiplication before integer
			// division. For example, if dp15 is 45 px, then 147*45/48 = 6615/48 = 137 px.
			if (STATUS_FINISH.equals(course.getLiveStatus())) {
				myViewHolder.livelist_livestatus.setImageResource(R.drawable.live_finish);
				layoutParams.width = 147 * context.getResources().getDimensionPixelOffset(R.dimen.dp15) / 48;
			} else if (STATUS_WAITBEGIN.equals(course.getLiveStatus())) {
				myViewHolder.livelist_livestatus.setImageResource(R.drawable.live_advance);
				layoutParams.width = 147 * context.getResources().getDimensionPixelOffset(R.dimen.dp15) / 48;
			} else if (STATUS_ONLINE.equals(course.getLiveStatus())) {
				myViewHolder.livelist_livestatus.setImageResource(R.drawable.live_on);
				layoutParams.width = 147 * context.getResources().getDimensionPixelOffset(R.dimen.dp15) / 48;
			} else if (STATUS_TEACHERLIVE.equals(course.getLiveStatus())) {
				myViewHolder.livelist_livestatus.setImageResource(R.drawable.live_temporarily);
				layoutParams.width = 179 * context.getResources().getDimensionPixelOffset(R.dimen.dp15) / 48;
			}
			myViewHolder.livelist_livestatus.setLayoutParams(layoutParams);
			ImageUtils.loadFromUrl(context, R.drawable.livelist_nopic, course.getCourseImage(), myViewHolder.livelist_logo_img);
			// An empty scan count is shown as "0" followed by the localized suffix, rather than
			// the suffix alone.
			if (StringUtil.isEmpty(course.getScanCount())) {
				myViewHolder.livelist_seenember_tv.setText("0" + context.getString(R.string.live_seenumbers));
			} else {
				myViewHolder.livelist_seenember_tv.setText(course.getScanCount() + context.getString(R.string.live_seenumbers));
			}
		}
	}

	private long lastClickTime;
	/**
	 * Status codes are compared as strings against course.getLiveStatus(). Calling equals on the
	 * constant means a null status matches nothing instead of throwing.
	 */
	private final String STATUS_FINISH = "3";
	private final String STATUS_WAITBEGIN = "2";
	private final String STATUS_ONLINE = "1";
	private final String STATUS_TEACHERLIVE = "4";
	private LiveOnClick liveOnClick;

	/**
	 * Receives the Course of a tapped row once the 2000 ms throttle lets the tap through.
	 */
	public interface LiveOnClick {
		void onClick(Course course);
	}
}

/*
 * Bottom list dialog configured by chained calls: construct it, call builder() to inflate the
 * layout and create the Dialog, then setListView, setCancelButton and setCancelable before show().
 * Each method after the constructor uses fields that only builder() assigns, so builder() must run
 * first. The display captured by the constructor sets the dialog root to full screen width.
 */
package cc.evrotra.xiaozhibo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.base.BaseMyAdapter;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import java.util.List;

public class MyListDialog {
	private Context context;

	private ListView listview;
	
	private LinearLayout ll_bottom;
	
	private View view_bottom;

	private Button cancel;

	private Dialog dialog;

	private Display display;

	/**
	 * Only resolves the default display; no views exist until builder() runs.
	 */
	public MyListDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public MyListDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_bottomlist_dialog, null);

		// 获取自定义Dialog布局中的控件
		LinearLayout root = (LinearLayout) view.findViewById(R.id.root);

		listview = (ListView) view.findViewById(R.id.listview);

		view_bottom = view.findViewById(R.id.view_bottom);
		
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

		cancel = (Button) view.findViewById(R.id.cancel);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 调整dialog背景大小
		root.setLayoutParams(new FrameLayout.LayoutParams(
				display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public  MyListDialog setListView(final List<String> dataList ,AdapterView.OnItemClickListener listener) {
		
		// A null or empty list leaves the ListView with no adapter and no click listener.
		if (dataList!=null&&dataList.size()!=0) {
			
			listview.setAdapter(new BaseMyAdapter<String>(context, dataList) {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					ViewHolder viewHolder;
					// 1.设置布局
					if (convertView == null) {
						convertView=View.inflate(context, R.layout.layout_bottomlist_dialog_item, null);
						viewHolder = new ViewHolder();
						viewHolder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
						
						convertView.setTag(viewHolder);
					} else {
						viewHolder = (ViewHolder) convertView.getTag();
					}
					
					viewHolder.tv_name.setText(dataList.get(position));

					return convertView;
				}
			});
			listview.setOnItemClickListener(listener);
		}
		return this;
	}
	public boolean  isShowing() {
		return dialog.isShowing();
	}

	public MyListDialog setCancelButton(boolean isShow) {
		
		// Passing false does nothing; it does not hide a cancel row already shown.
		if (isShow) {
			setCancelButton(null, null);
		}
		
		return this;
	}

	public MyListDialog setCancelButton(String text,
			final View.OnClickListener listener) {
		// 设置按钮的显示内容和监听
		ll_bottom.setVisibility(View.VISIBLE);
		view_bottom.setVisibility(View.GONE);
		
		// Null or empty text falls back to the R.string.cancel label.
		if (StringUtil.isEmpty(text)) {
			cancel.setText(R.string.cancel);

		}else {
			cancel.setText(text);
		}


		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller's listener, if any, runs first; the dialog is dismissed afterwards in
				// every case.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public MyListDialog setCancelable(boolean isCancelable) {
		dialog.setCancelable(isCancelable);
		return this;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void show() {
		dialog.show();
	}

	public Window getWindow() {
		return dialog.getWindow();
	}

	// 此对话框不显示标题
	public MyListDialog setTitle(String title) {
		return this;
	}
	
	
	private class ViewHolder {
		TextView tv_name;
	}
}

/*
 * Offers nine fixed resolution labels in a grid and keeps one of them selected. The adapter
 * constructor seeds `selectedMap` from the "resolution" preference, which is an index into
 * `resolutions` and defaults to "2" when unset. Tapping a cell clears every flag, marks that
 * position and redraws the grid. The confirm button then writes the selected index back to Prefs,
 * so the order of the list defines what each stored number means.
 */
package android.upedu.pmeeting.user.activity;

import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.Prefs;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 功能描述：分辨率
 */
public class ResolutionActivity extends TitleBaseActivity {
	private Button confirmButton;
	private GridView resolutionGrid;
	/**
	 * The insertion order fixes each label's index, and that index is the value saved under
	 * "resolution".
	 */
	private final List<String> resolutions = new ArrayList<String>();
	/**
	 * Has one entry per list position, all filled by the adapter constructor; getView unboxes
	 * these values, so every position must have an entry.
	 */
	private final Map<Integer, Boolean> selectedMap=new HashMap<Integer,Boolean> () ;
	@Override
	protected View createTitleContent() {

		View view = View.inflate(context, R.layout.fragement_resolution, null);
	    confirmButton = (Button) view.findViewById(R.id.btn_confirm_resolution);
		resolutionGrid = (GridView) view.findViewById(R.id.grid_resolution);
		return view;
	}
	
	@Override
	protected void initTitle() {

		this.setTitleText(getString(R.string.resolution_set));
	}
	@Override
	protected void initData() {

		super.initData();
		resolutions.add(context.getResources().getString(R.string._640_360_15));
		resolutions.add(context.getResources().getString(R.string._640_360_24));
		resolutions.add(context.getResources().getString(R.string._640_360_30));
		resolutions.add(context.getResources().getString(R.string._640_480_15));
		resolutions.add(context.getResources().getString(R.string._640_480_30));
		resolutions.add(context.getResources().getString(R.string._960_720_15));
		resolutions.add(context.getResources().getString(R.string._960_720_30));
		resolutions.add(context.getResources().getString(R.string._1280_720_15));
		resolutions.add(context.getResources().getString(R.string._1280_720_30));
		// The adapter constructor reads `resolutions`, so the list must be filled before this
		// line.
		ResolutionAdapter adapter = new ResolutionAdapter();
		resolutionGrid.setAdapter(adapter);
		//分辨率确定
		confirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Saves the key of each true entry. Normally exactly one entry is true; if the
				// stored index was outside 0..8, none is true and nothing is saved or toasted.
				Iterator<Entry<Integer, Boolean>> iterator = selectedMap.entrySet().iterator();  
				while (iterator.hasNext()) {
					Entry<Integer, Boolean> entry =iterator.next();
					if(entry.getValue()){
						Prefs.getInstance().put("resolution", String.valueOf(entry.getKey()));
						DialogHelper.showToast(context, getString(R.string.resolution_set_success));
					}
				}
			
			}
		});
	}
	
	
	
	
	@Override
	protected void onStop() {

		super.onStop();
	}
	@Override
	public void showRelogin() {

		super.showRelogin();
	}
	private class ResolutionAdapter extends BaseAdapter {
		public ResolutionAdapter(){
			for(int i=0;i<resolutions.size();i++){
				// The preference is parsed on every iteration. With nothing saved, "2" selects
				// index 2, the third label; a non-numeric stored value would throw
				// NumberFormatException.
				if(i==Integer.parseInt(Prefs.getInstance().getString("resolution", "2"))){
					selectedMap.put(i, true);
				}else{
					selectedMap.put(i, false);
				}
			}
		}
		@Override
		public int getCount() {

			return resolutions.size();
		}

		@Override
		public Object getItem(int position) {

			return resolutions.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder vh;
			if(convertView == null) {
				convertView = View.inflate(context, R.layout.resolution_item, null);
				vh  = new ViewHolder();
			    vh.resolutionButton = (Button) convertView.findViewById(R.id.btn_resolution);
			    convertView.setTag(vh);
			}else {
			    vh = (ViewHolder) convertView.getTag();
			}
			vh.resolutionButton.setText(resolutions.get(position));
			if(selectedMap.get(position)){
				vh.resolutionButton.setBackgroundResource(R.drawable.resolution_select_bg);
				
			}else{
				vh.resolutionButton.setBackgroundResource(R.drawable.resolution_bg);	
			}
			// The listener is set again on every bind, so a recycled view always captures its
			// current position.
			vh.resolutionButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing all flags before marking the tapped one keeps a single selection.
					// The choice lives only in memory until confirm is pressed.
					Iterator<Entry<Integer, Boolean>> iterator = selectedMap.entrySet().iterator();  
					while (iterator.hasNext()) {
						Entry<Integer, Boolean> entry =iterator.next();
						if(entry.getValue()){
							entry.setValue(false);
						}
					}
					selectedMap.put(position, true);
					notifyDataSetChanged();
				}
			});
			return convertView;
		
		}
		public class ViewHolder {
			
			Button resolutionButton;
		}

		
		
	}

	
	
}

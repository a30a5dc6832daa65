/*
 * Base for platform fragments. onCreateView stores the host activity as context, copies the shared
 * BaseActivity.sessionTag into logTag and builds the view through createView. onActivityCreated
 * then calls initData, so data loading starts after the view exists.
 */
package android.upedu.pmeeting.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
	protected Context context;
	protected  String logTag = "SAMPLE-TAG";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		context = getActivity();
		// The host activity must be a BaseActivity, or this cast throws ClassCastException.
		BaseActivity baseActivity = (BaseActivity) getActivity();
		logTag=BaseActivity.sessionTag;
		return createView(inflater);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	protected abstract View createView(LayoutInflater inflater);

	protected abstract void initData();
}

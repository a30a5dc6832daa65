/*
 * Fragment counterpart of the two-part layout. createView inflates layout_twopartmodetop_base,
 * puts createTopView's result into ll_top and createBottomView's result into ll_twelfth, and skips
 * a part whose hook returns null. Both hooks receive the fragment's inflater, and the top one is
 * called first.
 */
package android.upedu.pmeeting.base;

import android.upedu.pmeeting.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class TwoPartModelTopBaseFragment extends BaseFragmentV4 {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        View view = View.inflate(context , R.layout.layout_twopartmodetop_base,null);
        LinearLayout topLl = (LinearLayout) view.findViewById(R.id.ll_top);
        LinearLayout bottomLl = (LinearLayout) view.findViewById(R.id.ll_twelfth);
        View topView = createTopView(inflater);
        if (topView!=null)
            topLl.addView(topView);
        View bottomView = createBottomView(inflater);
        if (bottomView != null)
            bottomLl.addView(bottomView);
        return view;
    };

    protected abstract View createTopView(LayoutInflater inflater);

    protected abstract View createBottomView(LayoutInflater inflater);
}

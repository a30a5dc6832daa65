/*
 * Supplies TitleBaseActivity's content as two stacked parts. layout_twopartmodetop_base is
 * inflated, createTopView's view goes into ll_top and createBottomView's view into ll_twelfth.
 * Either hook may return null to leave its part empty, and the top hook always runs first.
 */
package android.upedu.pmeeting.base;

import android.upedu.pmeeting.R;
import android.view.View;
import android.widget.LinearLayout;

public abstract class TwoPartModelTopBaseActivity extends TitleBaseActivity {

    @Override
    protected View createTitleContent() {
        View view = View.inflate(context,R.layout.layout_twopartmodetop_base,null);
        LinearLayout topLl = (LinearLayout) view.findViewById(R.id.ll_top);
        LinearLayout bottomLl = (LinearLayout) view.findViewById(R.id.ll_twelfth);
        View topView = createTopView();
        if (topView!=null){
            topLl.addView(topView);
        }
        View bottomView = createBottomView();
        if (bottomView!=null){
            bottomLl.addView(bottomView);
        }
        return view;
    }

    protected abstract View createTopView();

    protected abstract View createBottomView();

}

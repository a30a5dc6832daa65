/*
 * Shows a student list in a dialog. The constructor copies the given students into myList, and
 * onCreate sizes the window, finds the ListView and binds one AdapterLiveMember to that same
 * myList. In portrait the dialog is a full-width bottom sheet 400dp tall; otherwise it is a 360 by
 * 260dp window. refreshData refills myList in place and shows the dialog. cancel and dismiss
 * report to an optional listener once per close, and mCancelling tells the two apart.
 */
package cc.evrotra.xiaozhibo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.adapter.AdapterLiveMember;
import cc.evrotra.xiaozhibo.bean.SchoolMateBean;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveMemberMenuDialog  extends Dialog implements View.OnClickListener{
    private static final String TAG = "MyMemberMenuDialog";
    private Context mContext;
    private ListView memberListView;
    /**
     * The adapter created in initData shares this list, so it must be changed in place; assigning
     * a new list here would leave the adapter on the old one.
     */
    public List<SchoolMateBean.Student> myList = new ArrayList<>();
    private AdapterLiveMember adapter;
    private boolean isPrtart = true;
    private String courseId;

    /**
     * Copies the elements, so later changes to the caller's list are not seen, and a null list
     * throws from addAll. isPrtart only picks the window size and gravity in onCreate.
     */
    public LiveMemberMenuDialog(@NonNull Context context, List<SchoolMateBean.Student> list, boolean isPrtart) {
        super(context, R.style.memberMenuDialog);
         mContext = context;
        myList.addAll(list);
        this.isPrtart = isPrtart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = (RelativeLayout) View.inflate(mContext, R.layout.dialog_live_member, null);
        setContentView(layout);
        Window window = this.getWindow();
        window.setFormat(PixelFormat.TRANSPARENT);

        WindowManager.LayoutParams attributes = window.getAttributes();
        // Immersive full-screen flags hide the status and navigation bars while the dialog window
        // is shown.
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (isPrtart) {
            window.setGravity(Gravity.BOTTOM);
            attributes.width = mContext.getResources().getDisplayMetrics().widthPixels;
            attributes.height = StringUtil.dip2px(400);
            window.setAttributes(attributes);
        } else {
            attributes.width = StringUtil.dip2px(360);
            attributes.height = StringUtil.dip2px(260);
            window.setAttributes(attributes);

        }
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Must be found before initData runs, because initData sets the adapter on this ListView.
        memberListView = (ListView)findViewById(R.id.rcy_member);
        initData();
        initListener();
    }

    public void refreshData(List<SchoolMateBean.Student> list) {
        // myList is cleared in place because the adapter holds this same instance. This only works
        // after onCreate, since the adapter is created there. A null list leaves myList empty
        // and notifies the adapter, if created, without showing the dialog.
        myList.clear();
        if (list!=null){
            myList.addAll(list);
            adapter.notifyDataSetChanged();
            super.show();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void show() {
        super.show();
    }

    private void initListener() {

    }

    /**
     * Creates the adapter only on the first call, bound to myList itself, then notifies it so the
     * list redraws.
     */
    private void initData() {
        if(myList != null) {
            if (adapter == null) {
                adapter = new AdapterLiveMember(mContext, myList);
                memberListView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } else {
            // Reached only if the public myList field was set to null from outside.
            ShowUtils.showMsg(mContext, mContext.getString(R.string.student_list_null));
        }
    }

    @Override
    public void cancel() {
        // Dialog.cancel() ends in the overridden dismiss(), which skips its notify while
        // cancelling. So a cancel notifies the listener once, below.
        mCancelling = true;
        super.cancel();
        mCancelling = false;
        if (mOnCancelOrDismiss!=null){
            mOnCancelOrDismiss.onCancelOrDismissListener();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mOnCancelOrDismiss!=null && !mCancelling){
            mOnCancelOrDismiss.onCancelOrDismissListener();
        }
    }

    /**
     * A null argument is ignored, so a listener once set cannot be cleared here.
     */
    public void setOnCancelOrDismiss(OnCancelOrDismiss onCancelOrDismiss) {
        if (onCancelOrDismiss!=null) {
            this.mOnCancelOrDismiss = onCancelOrDismiss;
        }
    }

    public interface OnCancelOrDismiss {
        void onCancelOrDismissListener();
    }

    private OnCancelOrDismiss mOnCancelOrDismiss;

    /**
     * True only while super.cancel() runs, which is when the nested dismiss() must stay silent.
     */
    private boolean mCancelling;

    @Override
    public void onClick(View view) {

    }

}

/*
 * Shows a teacher's avatar, name, company and open-live count in a dialog, picking a portrait or
 * landscape layout. In portrait the dialog is a full-width bottom sheet 188dp tall; otherwise it
 * is 294 by 128dp. initView fills the views from the constructor values after normalizing the name
 * and the count. cancel and dismiss each forward to the optional mOnCancelOrDismiss after closing.
 */
package cc.evrotra.xiaozhibo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.evrotra.imageutil.ImageUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

public class LiveTeacherInfoDialog  extends Dialog implements View.OnClickListener {
    private TextView tv_home;
    private ImageView iv_teacher_logo;
    private TextView tv_techer_company;
    private TextView tv_teacher_name;
    private TextView tv_teacher_livenumber;
    private ImageView mIvFollow;
    private Context context;
    private String teacherName;
    private String company;
    private boolean isTeacher;
    private String teacherImg;
    private String courseNumber;
    private RelativeLayout root;
    private TCBaseActivity mActivity;
    private boolean isPrtart = true;

    /**
     * Keeps the display values; isPortrat chooses both the layout file and the window size in
     * onCreate.
     */
    public LiveTeacherInfoDialog(@NonNull TCBaseActivity context, String teacherimg, String teacherName, String company, String courseNumber,boolean isPortrat) {
        super(context, R.style.memberMenuDialog);
        this.teacherName = teacherName;
        this.company = company;
        this.courseNumber = courseNumber;
        this.teacherImg = teacherimg;
        this.mActivity = context;
        this.isPrtart = isPortrat;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must define the ids that initView looks up, since it reads them the same
        // way for either one.
        if(isPrtart) {
             root = (RelativeLayout) View.inflate(mActivity, R.layout.dialog_live_teacher_info, null);
        }else{
            root = (RelativeLayout) View.inflate(mActivity, R.layout.dialog_landscapelive_teacher_info, null);
        }

        setContentView(root);
        Window window = getWindow();
        window.setFormat(PixelFormat.TRANSPARENT);
        if(isPrtart) {
            window.setGravity(Gravity.BOTTOM);
        }

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if(isPrtart) {
            attributes.width = mActivity.getResources().getDisplayMetrics().widthPixels;
            attributes.height = StringUtil.dip2px(188);
        }else{
            attributes.width = StringUtil.dip2px(294);
            attributes.height =  StringUtil.dip2px(128);
        }
        window.setAttributes(attributes);
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }
    private void initView() {

        // findViewById works here because onCreate has already called setContentView with root.
        iv_teacher_logo = (ImageView) findViewById(R.id.iv_teacher_logo);
        tv_techer_company = (TextView) findViewById(R.id.tv_teacher_company);
        tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
        tv_teacher_livenumber = (TextView) findViewById(R.id.tv_teacher_livenumber);
        // An empty teacherImg is passed as an empty string, along with R.drawable.tital_headpic.
        ImageUtils.loadCircleImage(TCApplication.context,StringUtil.isEmpty(teacherImg)?"" : teacherImg, iv_teacher_logo,R.drawable.tital_headpic);
        // Removes every space character, so "A B" shows as "AB"; tabs and other whitespace stay,
        // and a null name throws here.
        teacherName = teacherName.replaceAll(" ","");
        tv_teacher_name.setText(teacherName);
        // An empty count is shown as 0, then substituted into the open_live_num format string.
        if (StringUtil.isEmpty(courseNumber)){
            courseNumber = "0";
        }
        tv_teacher_livenumber.setText(String.format(mActivity.getString(R.string.open_live_num), courseNumber));
        tv_techer_company.setText(company);
    }


    /**
     * Calls the listener after super.cancel(). Because Dialog.cancel() ends in dismiss(), the
     * dismiss() override below runs first and calls the listener too.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (mOnCancelOrDismiss!=null){
            mOnCancelOrDismiss.onCancelOrDismissListener();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mOnCancelOrDismiss!=null){
            mOnCancelOrDismiss.onCancelOrDismissListener();
        }
    }


    public interface OnCancelOrDismiss {
        void onCancelOrDismissListener();
    }

    private OnCancelOrDismiss mOnCancelOrDismiss;

    @Override
    public void onClick(View view) {

    }

}

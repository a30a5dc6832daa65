package cc.evrotra.xiaozhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.bean.SchoolMateBean;
import cc.evrotra.xiaozhibo.common.utils.TCUtils;

import java.util.List;

/**
 * 直播间同学列表：头像和姓名
 */
public class AdapterLiveMember extends BaseAdapter {
    private final Context mContext;
    private final List<SchoolMateBean.Student> mList;

    public AdapterLiveMember(Context context, List<SchoolMateBean.Student> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_item_member, parent, false);
        }
        SchoolMateBean.Student student = mList.get(position);
        TCUtils.showPicWithUrl(mContext, (ImageView) convertView.findViewById(R.id.live_iv_member_avatar), student.getStudentImage(), R.drawable.live_avatar_default);
        ((TextView) convertView.findViewById(R.id.live_tv_member_name)).setText(student.getStudentName());
        return convertView;
    }
}

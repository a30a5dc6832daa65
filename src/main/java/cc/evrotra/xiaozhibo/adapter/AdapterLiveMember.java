/*
 * Fills list rows with a student's avatar, loaded from a URL with a default picture, and the
 * student's name. Rows are inflated only when no recycled view is given.
 */
package cc.evrotra.xiaozhibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.base.BaseMyAdapter;
import cc.evrotra.xiaozhibo.bean.SchoolMateBean;
import cc.evrotra.xiaozhibo.common.utils.TCUtils;

import java.util.List;

/**
 * 直播间同学列表：头像和姓名
 */
public class AdapterLiveMember extends BaseMyAdapter<SchoolMateBean.Student> {

    public AdapterLiveMember(Context context, List<SchoolMateBean.Student> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; its views are looked up again on each bind because there is no
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_item_member, parent, false);
        }
        SchoolMateBean.Student student = list.get(position);
        TCUtils.showPicWithUrl(context, (ImageView) convertView.findViewById(R.id.live_iv_member_avatar), student.getStudentImage(), R.drawable.live_avatar_default);
        ((TextView) convertView.findViewById(R.id.live_tv_member_name)).setText(student.getStudentName());
        return convertView;
    }
}

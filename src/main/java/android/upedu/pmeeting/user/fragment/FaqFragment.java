/*
 * Shows the FAQ list. createView inflates the layout and calls initViews, which sends a request;
 * its parsed response hands the FAQ entries to the adapter bound to the ListView.
 */
package android.upedu.pmeeting.user.fragment;

import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.BaseFragmentV4;
import android.upedu.pmeeting.user.adapter.FaqAdapter;
import android.upedu.pmeeting.user.bean.CommonProblemBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题模块
 */
public class FaqFragment extends BaseFragmentV4 {

    private FaqAdapter adapter;

    /**
     * Handed to the adapter when it is built; the response path goes through adapter.setFaqList
     * rather than writing to this list directly.
     */
    private final List<CommonProblemBean.Entity.FaqList> faqList = new ArrayList<>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        ListView listView = (ListView) view.findViewById(R.id.help_recycle_view);
        // The request starts before the adapter exists; the success callback reads adapter, so it
        // relies on the assignment below having run by the time a response arrives.
        initViews();
        adapter = new FaqAdapter(faqList,getActivity());
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void initViews() {
        RequestConfig config = new RequestConfig("http://conference.example/meeting/v1/faq", context,
                ApiParams.typeParams("1"), new GsonParser(CommonProblemBean.class), logTag);
        NetManager.getInstance().request(config, new ResponseCallback<CommonProblemBean>() {
            @Override
            public void onSuccess(CommonProblemBean commonProblemBean) {
                // A null bean or a missing entity is ignored, leaving the list as it was.
                if (commonProblemBean != null && commonProblemBean.getEntity() != null) {
                    adapter.setFaqList(commonProblemBean.getEntity().getFaqList());
                }
            }
        });
    }
}

/*
 * Shows a paged list of call records in the recycler view supplied by RecyclerViewBaseFragment.
 * initData calls loadCallList, which requests page currentPage from the call-list endpoint. Both
 * result callbacks hand off to showCallList. showCallList clears or extends the shared list
 * depending on isLoadMore(), updates totalPage, and either installs a CallRecordAdapter or
 * refreshes the existing one. Tapping a row forwards that record's contact details to the
 * ParticipantListener given through setCallListener.
 */
package android.upedu.pmeeting.addressbook.fragment;

import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.ApiUrls;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.upedu.pmeeting.addressbook.adapter.CallRecordAdapter;
import android.upedu.pmeeting.bean.CallListBean;
import android.upedu.pmeeting.bean.CallListBean.CallItem;
import android.upedu.pmeeting.callback.ParticipantListener;
import android.view.View;

import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;
import cc.evrotra.live.file.base.RecyclerViewBaseFragment;

import java.util.ArrayList;

public class RecentCallFragment extends RecyclerViewBaseFragment<CallItem> {
    private ParticipantListener callListener;
    public CallRecordAdapter adapter;
    /**
     * Stays true until the first initData, so the refreshing indicator is turned on only for the
     * first load and later calls reload without it.
     */
    private boolean firstLoad = true;

    @Override
    protected void initData() {
        if (firstLoad) {
            setShowRefreshing(true);
            firstLoad = false;
        }
        loadCallList();
    }

    /**
     * 最近通话列表
     */
    public void loadCallList() {
        // The request sends currentPage as text along with the fixed value 20, and is tagged with
        // TAG.
        RequestConfig config = new RequestConfig(ApiUrls.CALL_LIST_URL, context
                , ApiParams.currentUserPageParams(String.valueOf(currentPage), "20")
                , new GsonParser(CallListBean.class), TAG);
        final NetManager netManager = NetManager.getInstance();
        ResponseCallback responseCallback = new ResponseCallback<CallListBean>() {
            @Override
            public void onError() {
                super.onError();
                // On a fresh load a failed request clears the old rows.
                showCallList(null);
                setPullLoadMoreCompleted();
            }

            @Override
            public void onSuccess(CallListBean callListBean) {
                // A successful response with an entity goes to showCallList. A failed one clears
                // the rows on a fresh load and toasts the server's message.
                if (Boolean.valueOf(callListBean.getSuccess())) {
                    // A successful response with no entity leaves the list as it was.
                    if (callListBean.getEntity() != null) {
                        showCallList(callListBean);
                    }
                } else {
                    showCallList(null);
                    DialogHelper.showToast(context, callListBean.getMessage());
                }
                // onError also ends with this call, so the pull or load-more state is closed
                // whatever the outcome.
                setPullLoadMoreCompleted();
            }
        };
        netManager.request(config, responseCallback);
    }

    /**
     * 显示通话记录列表
     */
    public void showCallList(CallListBean callListBean) {
        // A fresh load empties the list in place, or creates it if the base class has none yet. A
        // load-more keeps the earlier rows.
        if (!isLoadMore()) {
            if (list != null) {
                list.clear();
            } else {
                list = new ArrayList<CallItem>();
            }
        }
        // Only a non-empty call list updates totalPage and appends rows. For example, a second
        // page of 20 arriving after 20 rows leaves 40 rows, with totalPage taken from the
        // response.
        if (callListBean != null && callListBean.getEntity() != null && callListBean.getEntity().getCallList() != null && callListBean.getEntity().getCallList().size() > 0) {
            totalPage = callListBean.getEntity().getTotalPageSize();
            list.addAll(callListBean.getEntity().getCallList());
        }
        canLodeNextPage();
        // When isAdapterEmpty() holds, a new adapter over list is installed together with the
        // click handler. Otherwise notifyData() refreshes the current view.
        if (isAdapterEmpty()) {
            adapter = new CallRecordAdapter(context, list);
            setRecyclerView(adapter);
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Clicks do nothing until setCallListener has supplied a listener. The row's
                    // user id, name, avatar and mobile are read from list at the clicked position.
                    if (callListener != null) {
                        CallItem item = list.get(position);
                        callListener.onInviterSelected(item.getToUserId(), item.getUserName(), item.getAvatar(), item.getMobile());
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });
        } else {
            notifyData();
        }
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(false);
    }

    public void setCallListener(ParticipantListener listener) {
        this.callListener = listener;
    }
}

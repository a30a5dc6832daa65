/*
 * Hosts the meeting member list in a generic recycler fragment, using an adapter passed in by its
 * creator. initData sets the list up without paging, hides the no-content view and asks the menu
 * listener to refresh and load members. setMenuListener must therefore be called before initData
 * for anything to load.
 */
package android.upedu.pmeeting.addressbook.fragment;

import android.annotation.SuppressLint;
import android.pmeeting.commonbase.model.CurrentUserSettings;
import android.upedu.pmeeting.addressbook.MemberMenuDialog;
import android.upedu.pmeeting.bean.CallListBean;
import android.upedu.pmeeting.meeting.adapter.MemberListAdapter;

import cc.evrotra.live.file.base.RecyclerViewBaseFragment;

/**
 * 成员列表
 *
 */

public class InnerMemberFragment extends RecyclerViewBaseFragment<CallListBean.CallItem> {
    public MemberListAdapter memberAdapter;
    public CurrentUserSettings currentUser;

    private MemberMenuDialog.MemberPageListener menuListener;
    private MemberSelectListener selectListener;

    public InnerMemberFragment() {
    }

    /**
     * The user and adapter come only through this constructor; the no-argument one leaves both
     * null.
     */
    @SuppressLint("ValidFragment")
    public InnerMemberFragment(CurrentUserSettings user, MemberListAdapter adapter) {
        currentUser = user;
        memberAdapter = adapter;
    }

    @Override
    protected void initData() {
        setHasMore(false);
        setShowRefreshing(true);
        setRecyclerView(memberAdapter);
        // 8 is the value of View.GONE.
        setNocontentVisibility(8);
        if (null != menuListener) {
            menuListener.onRefresh();
            menuListener.onLoadMembers();
        }

    }

    @Override
    protected void setPullLoadMoreRecyclerView() {

        setItemDecoration(false);
    }


    public void setMenuListener(MemberMenuDialog.MemberPageListener listener) {
        menuListener = listener;
    }

    public void setSelectListener(MemberSelectListener listener) {
        selectListener = listener;
    }


    public interface MemberSelectListener {
        void onSelected(int pos);
    }

}

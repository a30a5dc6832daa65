/*
 * Base for address book screens. It builds the lower half of the screen from a pull-to-refresh
 * list, two letter side bars and an empty-state panel, and subclasses may supply a top view.
 * Paging and refresh state live in the shared RecycleViewUtil helper, whose page callback stores
 * the page number and calls initViews so the subclass can request data. Subclasses pass raw
 * entries through sortAndIndex, which drops the signed-in user, tags each entry with an index
 * letter and sorts. They then hand their adapter to setAdapterWithDecoration to attach sticky
 * letter headers. The remaining protected methods are thin wrappers over the helper and views.
 */
package android.upedu.pmeeting.addressbook.fragment;

import android.pmeeting.commonbase.util.UserSession;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TwoPartModelTopBaseFragment;
import android.upedu.pmeeting.view.IndexRecycleView.ChannelNameComparator;
import android.upedu.pmeeting.view.IndexRecycleView.HeaderAdapter;
import android.upedu.pmeeting.view.IndexRecycleView.HeaderItemDecoration;
import android.upedu.pmeeting.view.IndexRecycleView.HeaderTouchListener;
import android.upedu.pmeeting.view.IndexRecycleView.IndexItem;
import android.upedu.pmeeting.view.IndexRecycleView.NameComparator;
import android.upedu.pmeeting.view.IndexRecycleView.PinyinConverter;
import android.upedu.pmeeting.view.IndexRecycleView.SideBar;
import android.upedu.pmeeting.view.IndexRecycleView.ZSideBar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.xzbnet.StringUtil;
import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.RecycleViewUtil;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.RecyclerViewCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录列表的基类：底部是带字母索引的列表
 *
 */

public abstract class BaseAdressBookFragment<T> extends TwoPartModelTopBaseFragment {
    /**
     * Page number last passed in by the helper's page callback, starting at 1.
     */
    protected int pageIndex = 1;
    protected String nextPageToken;

    /**
     * The list the adapter displays. Subclasses create it and change it in place.
     */
    public List<T> items;

    private PullLoadMoreRecyclerView refreshRecyclerView;
    private SideBar sideBar;
    private ZSideBar zSideBar;
    // 标题字母栏使用了粘性布局
    private HeaderItemDecoration itemDecoration;

    private PinyinConverter pinyinHelper = new PinyinConverter();
    private NameComparator nameComparator = new NameComparator();
    private ChannelNameComparator channelComparator = new ChannelNameComparator();

    private LinearLayout noDataLayout;
    private ImageView noDataImage;
    private TextView noDataText;

    /**
     * Instance obtained from getInstence; every paging, refresh-state and notify call in this
     * class goes through it.
     */
    private RecycleViewUtil recycleHelper = RecycleViewUtil.getInstence();

    @Override
    protected View createBottomView(LayoutInflater inflater) {
        View view = View.inflate(context, R.layout.index_refresh_loadmore_recyclerview, null);

        noDataLayout = view.findViewById(R.id.ll_nodata);
        noDataImage = view.findViewById(R.id.iv_nodata_img);
        noDataText = view.findViewById(R.id.tv_nodate_content);
        refreshRecyclerView = view.findViewById(R.id.pullLoadMoreRecyclerView);
        sideBar = view.findViewById(R.id.contact_sidebar);
        zSideBar = view.findViewById(R.id.contact_zsidebar);
        TextView mDialogText = view.findViewById(R.id.contact_dialog);

        // Binds the helper to this list and its empty panel. When the helper asks for a page,
        // pageIndex is stored before initViews runs, so the subclass can read it.
        recycleHelper.init(context, refreshRecyclerView, noDataLayout, new RecyclerViewCallBack() {

            @Override
            public void getData(int page) {
                pageIndex = page;
                initViews();
            }
        });

        // Subclass hook run after the helper is initialised, so the helper calls it makes, such as
        // setItemDecorationEnabled, reach a ready helper.
        setupContent();
        return view;
    }

    /**
     * Called once, at the end of createBottomView.
     */
    protected abstract void setupContent();


    /**
     * The adapter must also implement HeaderAdapter, or the cast below throws ClassCastException.
     * Each call adds another touch listener and decoration to the same RecyclerView, so subclasses
     * call it once per adapter.
     */
    protected void setAdapterWithDecoration(AbsRecyclerViewAdapter absAdapter) {
        recycleHelper.setRecyclerView(absAdapter);


        itemDecoration = new HeaderItemDecoration((HeaderAdapter) absAdapter);

        HeaderTouchListener mOnTouchListener = new HeaderTouchListener(getRecyclerView(), itemDecoration);
        mOnTouchListener.setOnHeaderClickListener(new HeaderTouchListener.ItemClickListener() {
            @Override
            public void onHeaderClick(View view, int postion, long headerId) {
            }
        });
        getRecyclerView().addOnItemTouchListener(mOnTouchListener);
        getRecyclerView().addItemDecoration(itemDecoration);
        // listen for changes in the data set and update the header
        absAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                itemDecoration.invalidateHeaders();
            }
        });


    }

    /**
     * Name order; sortAndIndex with true sorts by channel name instead.
     */
    public List prepareItems(List<?extends IndexItem> sourceItems) {
        return sortAndIndex(sourceItems, false);
    }

    /**
     * 排序和设置Header
     *  @param sourceItems      to sort with Header per item
     * @param sortViaChannel whether to sort by channel name
     * @return the sorted items with their index set
     */
    public List sortAndIndex(List<?extends IndexItem> sourceItems, boolean sortViaChannel) {
        // Returns a new list. The entries themselves are changed in place by setIndex.
        List<IndexItem> autorItems = new ArrayList<>();
        for (int i = 0; i < sourceItems.size(); i++) {
            IndexItem item = sourceItems.get(i);


            if (UserSession.getUid().equals(item.getId())) {//自己的信息不展示到通讯录
                continue;
            }

            // Devices always get "*". Other entries take the first pinyin character upper-cased,
            // or "#" when the pinyin is empty. For example, pinyin "zhangsan" gives "Z".
            String name = item.getName();
            String pinyin = pinyinHelper.toPinyin(name);
            String letter = "#";

            // 汉字转换成拼音
            if (!StringUtil.isEmpty(pinyin)) {
                if (item.isDevice()) {
                    letter = "*";
                } else {
                    // A leading non-letter such as "8" stays "8" here and is turned into "#" by
                    // the [A-Z] check below.
                    letter = pinyin.substring(0, 1).toUpperCase();
                }
            } else {
                if (item.isDevice()) {
                    letter = "*";
                } else {
                    letter = "#";
                }
            }

            // 有的是汉字，有的是拼音
            if (letter.matches("[A-Z]")) {
                item.setIndex(letter.toUpperCase());
            } else if ("*".equals(letter)) {
                item.setIndex("*");
            } else {
                item.setIndex("#");
            }

            autorItems.add(item);
        }

        // Channel sorting also switches the ZSideBar into channel-name mode; the name branch does
        // not switch it back.
        if (sortViaChannel) {
            Collections.sort(autorItems, channelComparator);
            zSideBar.setIsSortChannelName(true);
        } else {
            Collections.sort(autorItems, nameComparator);
        }

        return autorItems;
    }



    protected SideBar getSideBar() {
        return sideBar;
    }

    protected ZSideBar getZSideBar() {
        return zSideBar;
    }

    /**
     * The RecyclerView inside the pull-to-refresh wrapper; it is available only after
     * createBottomView has run.
     */
    public RecyclerView getRecyclerView() {
        return refreshRecyclerView.mRecyclerView;
    }


    protected void setEmptyContent(int icon, String toast){
        noDataImage.setImageResource(icon);
        noDataText.setText(toast);
    }

    /**
     * Shows the empty panel and hides the ZSideBar; showData does the reverse.
     */
    protected void showNoData() {
        noDataLayout.setVisibility(View.VISIBLE);
        zSideBar.setVisibility(View.GONE);
    }

    protected void showData() {
        noDataLayout.setVisibility(View.GONE);
        zSideBar.setVisibility(View.VISIBLE);
    }

    protected void completeRefresh() {
        recycleHelper.setPullLoadMoreCompleted();
    }

    protected void notifyDataChanged() {
        recycleHelper.notifyData();
    }

    protected void setItemDecorationEnabled(boolean addable) {
        recycleHelper.setItemDecoration(addable);
    }

    protected boolean isLoadingMore() {
        return recycleHelper.isLoadMore();
    }

    /**
     * Subclasses use this to choose between building their adapter and only notifying it.
     */
    protected boolean isAdapterEmpty() {
        return recycleHelper.isAdapterEmpty();
    }
    protected void requestNextPage() {
        recycleHelper.canLodeNextPage(nextPageToken);
    }

    public void setRefreshing(boolean refreshing) {
        recycleHelper.setRefreshing(refreshing);
    }

    protected void setItemClickListener(AbsRecyclerViewAdapter.OnItemClickLitener listener){
        recycleHelper.setOnItemClick(listener);
    }

    /**
     * No top view by default; subclasses override this to add a search bar.
     */
    @Override
    protected View createTopView(LayoutInflater inflater) {
        return null;
    }
}

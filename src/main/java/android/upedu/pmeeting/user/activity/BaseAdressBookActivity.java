/*
 * Abstract activity base that builds the bottom part of a two-part screen as a pull-to-refresh
 * contact list with letter index bars and sticky section headers. createBottomView inflates the
 * list layout and registers a RecycleViewUtil callback that stores the requested page and calls
 * initData. It then calls the subclass's onViewsBound hook and wires the letter popup. Subclasses
 * call setAdapter once their data exists, and call sortAndIndex to give each item an index letter
 * and order it before display. Most other protected methods pass straight through to the
 * RecycleViewUtil obtained in the constructor.
 */
package android.upedu.pmeeting.user.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.TwoPartModelTopBaseActivity;
import android.upedu.pmeeting.view.IndexRecycleView.HeaderAdapter;
import android.upedu.pmeeting.view.IndexRecycleView.HeaderItemDecoration;
import android.upedu.pmeeting.view.IndexRecycleView.HeaderTouchListener;
import android.upedu.pmeeting.view.IndexRecycleView.IndexItem;
import android.upedu.pmeeting.view.IndexRecycleView.NameComparator;
import android.upedu.pmeeting.view.IndexRecycleView.PinyinConverter;
import android.upedu.pmeeting.view.IndexRecycleView.SideBar;
import android.upedu.pmeeting.view.IndexRecycleView.ZSideBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.xzbnet.StringUtil;
import cc.evrotra.xiaozhibo.utils.UserStateUtil;
import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.RecycleViewUtil;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.RecyclerViewCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录基类
 */

public abstract class BaseAdressBookActivity<T> extends TwoPartModelTopBaseActivity {
    /**
     * Starts at 1; the RecyclerViewCallBack overwrites it with the requested page just before each
     * initData call.
     */
    protected int pageNumber = 1;
    protected RecycleViewUtil recycleViewUtil;
    /**
     * Handed to canLodeNextPage; nothing in this class assigns it.
     */
    protected String keyword;

    private ImageView noDataImage;
    private TextView noDataText;
    private LinearLayout noDataLayout;
    private PullLoadMoreRecyclerView pullLoadMoreRecyclerView;

    private SideBar sideBar;
    private ZSideBar zSideBar;
    private PinyinConverter pinyinConverter;
    private NameComparator pinyinComparator;
    private HeaderItemDecoration headerDecoration;

    /**
     * List that subclasses hand to their adapter; it stays null until a subclass creates it.
     */
    public List<T> items;

    public BaseAdressBookActivity() {
        // Obtained in the constructor so the helper already exists when createBottomView runs.
        recycleViewUtil = RecycleViewUtil.getInstence();
    }

    @Override protected View createTopView() {
        // No top view by default; subclasses override this to supply one, such as a search bar.
        return null;
    }

    /**
     * Called from createBottomView after the list helper is initialised and before the header
     * step, so subclasses can configure the helper here.
     */
    protected abstract void onViewsBound();

    @Override protected View createBottomView() {
        View adressBookView = View.inflate(context, R.layout.index_refresh_loadmore_recyclerview, null);

        noDataLayout =  (LinearLayout) adressBookView.findViewById(R.id.ll_nodata);
        noDataImage =  (ImageView) adressBookView.findViewById(R.id.iv_nodata_img);
        noDataText =  (TextView) adressBookView.findViewById(R.id.tv_nodate_content);
        pullLoadMoreRecyclerView =  (PullLoadMoreRecyclerView) adressBookView.findViewById(R.id.pullLoadMoreRecyclerView);

        sideBar = (SideBar) adressBookView.findViewById(R.id.contact_sidebar);
        zSideBar = (ZSideBar) adressBookView.findViewById(R.id.contact_zsidebar);
        TextView sideBarDialog = (TextView) adressBookView.findViewById(R.id.contact_dialog);

        // Each refresh or load-more request arrives through getData; pageNumber is stored before
        // initData so the subclass's load sees the page it was asked for.
        recycleViewUtil.init(context, pullLoadMoreRecyclerView, noDataLayout, new RecyclerViewCallBack() {
            @NonNull @Override public void getData(int pageNumber) {
                BaseAdressBookActivity.this.pageNumber = pageNumber;
                initData();
            }
        });
        onViewsBound();

        // createHeader in this class always returns null, so no header is added unless that method
        // changes.
        View header = createHeader(LayoutInflater.from(context));
        if (header != null) recycleViewUtil.addHeader(header);

        // Lets the side bar show the touched letter in the dialog TextView.
        sideBar.setTextView(sideBarDialog);

        // The converter and comparator are created only here, so sortAndIndex must not run before
        // createBottomView.
        pinyinConverter = new PinyinConverter();
        pinyinComparator = new NameComparator();

        return adressBookView;
    }

    /**
     * The adapter must also implement HeaderAdapter or the cast throws ClassCastException. Each
     * call adds another decoration and touch listener to the same RecyclerView.
     */
    protected void setAdapter(final AbsRecyclerViewAdapter adapter) {
        recycleViewUtil.setRecyclerView(adapter);
        headerDecoration = new HeaderItemDecoration((HeaderAdapter) adapter);
        HeaderTouchListener headerListener = new HeaderTouchListener(getRecyclerView(), headerDecoration);
        headerListener.setOnHeaderClickListener(new HeaderTouchListener.ItemClickListener() {
            @Override public void onHeaderClick(View header, int headerPosition, long headerId) {
                // A tap on a sticky header only logs its position.
                Log.i("header", "" + headerPosition);
            }
        });
        getRecyclerView().addOnItemTouchListener(headerListener);
        getRecyclerView().addItemDecoration(headerDecoration);
        // Cached header views are dropped when the adapter reports a full change, so headers are
        // redrawn after notifyDataSetChanged; range-based notifications do not trigger this.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onChanged() {
                headerDecoration.invalidateHeaders();
            }
        });
    }

    protected SideBar getSideBar() {return sideBar;}
    protected ZSideBar getZSideBar() {return zSideBar;}

    public RecyclerView getRecyclerView() {
        // Reads the wrapped RecyclerView field directly, so this fails with a NullPointerException
        // before createBottomView has run.
        return pullLoadMoreRecyclerView.mRecyclerView;
    }

    protected void setNoData(@android.support.annotation.DrawableRes int src, String hint){
        noDataImage.setImageResource(src);
        noDataText.setText(hint);
    }

    protected void setOnItemClick(AbsRecyclerViewAdapter.OnItemClickLitener onItemClick) {
        recycleViewUtil.setOnItemClick(onItemClick);
    }

    protected void setLoadMoreCompleted() {
        recycleViewUtil.setPullLoadMoreCompleted();

    }

    protected void notifyData() {
        recycleViewUtil.notifyData();
    }
    protected void enableLoginCheck(boolean check) {
        recycleViewUtil.setItemDecoration(check);
    }

    protected boolean isLoadMore() {
        return recycleViewUtil.isLoadMore();
    }

    protected boolean isAdapterEmpty() {
        return recycleViewUtil.isAdapterEmpty();
    }

    protected void canLoadNextPage() {
        recycleViewUtil.canLodeNextPage(keyword);
    }
    public void setRefreshing(boolean refreshing) {
        recycleViewUtil.setRefreshing(refreshing);
    }

    private View createHeader(LayoutInflater inflater) {
        return null;
    }

    /**
     * Drops the logged-in user, gives every other item an index and sorts them with
     * NameComparator. The caller's list is then cleared and refilled in place and returned, so it
     * must be modifiable. A device always gets "*". Any other item gets the upper-cased first
     * letter of its pinyin when that letter is A–Z, and "#" otherwise.
     */
    public List sortAndIndex(List<? extends IndexItem> list) {
        List sortedList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            IndexItem indexItem = list.get(i);
            // the current user is left out of the list
            if (StringUtil.isEmpty(indexItem.getId()) || !indexItem.getId().equals(UserStateUtil.getUserId())) {
                String compareToString = indexItem.getName();
                String str = pinyinConverter.toPinyin(compareToString);
                String word = null;
                if (!StringUtil.isEmpty(str)) {

                    if(indexItem.isDevice()) {
                        word = "*";
                    } else {
                        // For example, pinyin "li" gives "L".
                        word = str.substring(0, 1).toUpperCase();
                    }

                } else {
                    if(indexItem.isDevice()) {
                        word = "*";
                    } else {
                        word = "#";
                    }
                }
                // Catches first characters outside A–Z; pinyin "3abc" yields "3", which fails the
                // pattern and becomes "#".
                if (word.matches("[A-Z]")) {
                    indexItem.setIndex(word.toUpperCase());
                } else if ("*".equals(word)){
                    indexItem.setIndex("*");
                } else{
                    indexItem.setIndex("#");
                }
                sortedList.add(indexItem);
            }
        }
        Collections.sort(sortedList, pinyinComparator);
        // The sorted copy replaces the input's contents, so callers see the new order in the list
        // they passed.
        list.clear();
        list.addAll(sortedList);
        return list;
    }



}

/*
 * Contact screen for removing members from the current channel. initData clears the selection and
 * fetches the channel's member list. setupList indexes and sorts it, keeps the full set in
 * allItems and the displayed, possibly filtered set in items, then reapplies the search keyword.
 * The search bar refilters items from allItems on every keystroke. The checkable adapter reports
 * ticks into selectedIds. The title's delete action asks for confirmation, posts the comma-joined
 * ids to deleteByIds and finishes on success.
 */
package android.upedu.pmeeting.user.activity;

import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.BaseBean;
import android.upedu.pmeeting.bean.ChannelMemberBean;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.callback.ViewClickListener;
import android.upedu.pmeeting.user.adapter.CheckableMemberAdapter;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.view.IndexRecycleView.SideBar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除联系人
 */
public class DeleteAddressBookActivity extends BaseAdressBookActivity<ParticipantItem> {
    private ImageView searchIcon;
    private ImageView clearIcon;
    private EditText searchEdit;

    /**
     * Participant ids ticked in the adapter; cleared on every initData.
     */
    public List<String> selectedIds = new ArrayList<>();
    /**
     * Last trimmed search text, kept so a reload can filter the new list again.
     */
    private String keyword4;
    private ChannelMemberBean memberBean;
    private CheckableMemberAdapter memberAdapter;
    /**
     * Unfiltered members; items is the filtered view the adapter displays, and filterMembers
     * rebuilds it from this list.
     */
    private List<ParticipantItem> allItems;

    /**
     * Joins with commas and no trailing separator: ["a","b","c"] gives "a,b,c", and null or empty
     * gives "".
     */
    public static String joinIds(List<String> ids) {
        StringBuilder result = new StringBuilder();
        if(ids != null && ids.size() > 0) {
            for(int i = 0; i < ids.size(); i++) {
                if(i < ids.size() - 1)  {
                    result.append(ids.get(i) + ",");
                } else {
                    result.append(ids.get(i));
                }
            }
        }
        return result.toString();
    }
    @Override protected void initTitle() {
        setBottomLineVisibility(View.GONE);
        setTitleText(context.getString(R.string.text_addressbook));
        setNextTextStyle(context.getResources().getString(R.string.delete), R.color.color_0188FB, 17, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping delete with nothing selected does nothing.
                if(selectedIds.size() > 0) {
                    DialogHelper.showExitConfirmDialog(context, "是否将成员从机构中删除",  new DialogHelper.OperationCallback() {
                        @Override
                        public void confirmOperation() {
                            deleteSelected();
                        }

                        @Override
                        public void cancleOperation() {

                        }
                    });
                }
            }
        });
    }


    /**
     * Sends the joined ids together with the session's channel id. The server message is toasted
     * either way, and the screen closes only when success is the exact string "true".
     */
    private void deleteSelected() {
        String ids = DeleteAddressBookActivity.joinIds(selectedIds);
        RequestConfig requestConfig = new RequestConfig("https://conference.example/meeting/v1/deleteByIds", context, ApiParams.channelIdsParams(ids, UserSession.getChannelId()), new GsonParser(BaseBean.class), sessionTag);
        NetManager.getInstance().request(requestConfig, new ResponseCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                if("true".equals(response.getSuccess())) {
                    DialogHelper.showToast(context, response.getMessage());
                    finish();
                } else {
                    DialogHelper.showToast(context, response.getMessage());
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }


    /**
     * Rounds to the nearest pixel: 10dp at density 2.0 gives 20.5, truncated to 20.
     */
    private int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Replaces the base's empty top view with a search bar.
     */
    @Override protected View createTopView() {
        View head = View.inflate(context, R.layout.common_search_edit_layout, null);
        searchEdit = (EditText)head.findViewById(R.id.search_text);
        searchIcon = (ImageView) head.findViewById(R.id.iv_etsearch);
        clearIcon = (ImageView) head.findViewById(R.id.ib_delete);
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int arg1, int arg2,
                                          int arg3) {
            }
            public void onTextChanged(CharSequence text, int arg1, int arg2,
                                      int arg3) {
                // The clear icon appears only while the trimmed text is non-blank.
                if(!MiscUtils.isBlank(text.toString().trim())) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
                if(getRecyclerView()!=null) {
                    // Jumps to the top so the filtered results start at the first row.
                    getRecyclerView().scrollToPosition(0);
                }
                keyword4 = text.toString().trim();
                filterMembers(keyword4);
                // notifyData is skipped while isAdapterEmpty reports true, which is also the
                // condition under which setupAdapter builds a new adapter.
                if(!isAdapterEmpty()) {
                    notifyData();
                }
            }
            public void afterTextChanged(Editable text) {
            }
        });
        clearIcon.setOnClickListener(DeleteAddressBookActivity.this);
        searchIcon.setOnClickListener(DeleteAddressBookActivity.this);
        return head;
    }

    /**
     * Also reached through the base's page callback, so a pull-to-refresh drops the current
     * selection before reloading.
     */
    @Override protected void initData() {
        super.initData();
        selectedIds.clear();
        loadMembers();
    }

    private void loadMembers() {
        // Refreshing is turned off only after a successful list or an error; a reply whose success
        // is not "true" only shows a toast.
        setRefreshing(true);
        RequestConfig requestConfig = new RequestConfig("https://conference.example/meeting/v1/inviteMemberList", context, ApiParams.channelUserParams(UserSession.getChannelId()), new GsonParser(ChannelMemberBean.class), sessionTag);
        NetManager.getInstance().request(requestConfig, new ResponseCallback<ChannelMemberBean>() {
            @Override
            public void onSuccess(ChannelMemberBean response) {
                // Boolean.valueOf is true only for "true" in any letter case.
                if(Boolean.valueOf(response.getSuccess())) {
                    if(response.getEntity() != null && response.getEntity().getMemberList() != null) {
                        memberBean = response;
                        setupList();
                        setRefreshing(false);
                        setLoadMoreCompleted();
                    }
                } else {
                    DialogHelper.showToast(context, response.getMessage());
                }
            }

            @Override
            public void onError() {
                super.onError();
                setRefreshing(false);
            }
        });
    }

    private void filterMembers(String keyword) {
        if(items != null) {
            items.clear();
            // Iterates allItems, which setupList creates together with items, so it is non-null
            // whenever items is.
            for (ParticipantItem item : allItems) {
                // Because && binds tighter than ||, an item matches when it is not in the "@"
                // group and its name contains the keyword, or when its mobile contains it. For
                // example, "138" matches mobile "13800001111" in any group. An empty keyword
                // matches every item that has a name outside "@", or a mobile.
                if (!"@".equals(item.sortLetters) && !MiscUtils.isBlank(item.getParticipantName())
                        && item.getParticipantName().contains(keyword)
                        || !MiscUtils.isBlank(item.getParticipantmobile()) && item.getParticipantmobile().contains(keyword)) {
                    items.add(item);
                }
            }
        }
    }

    private void setupList() {
        // Both lists are created on the first load. Later loads clear them unless a load-more is
        // in progress, so a refresh replaces the list instead of appending to it.
        if(items == null || allItems==null) {
            items = new ArrayList<>();
            allItems = new ArrayList<>();
        } else {
            if(!isLoadMore()) {
                items.clear();
                allItems.clear();
            }
        }
        canLoadNextPage();
        // Each call installs a fresh listener; a letter with no members returns -1 and leaves the
        // scroll position unchanged.
        getSideBar().setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                int firstPos = memberAdapter.findPositionByLetter(letter.charAt(0));
                if(firstPos != -1) {
                    ((LinearLayoutManager)getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(firstPos, 0);
                }
            }
        });
        if(memberBean.getEntity()!=null && memberBean.getEntity().getMemberList() != null) {
            // sortAndIndex removes the logged-in user and reorders the member list held by
            // memberBean in place.
            List<ParticipantItem> mappedList = (List<ParticipantItem>) sortAndIndex(memberBean.getEntity().getMemberList());
            items.addAll(mappedList);
            allItems.addAll(mappedList);
        }
        // re-apply the current search keyword
        if(!MiscUtils.isBlank(keyword4)) {
            filterMembers(keyword4);
        }
        setupAdapter();
    }

    /**
     * The first time (adapter empty) a checkable adapter is built over items and attached through
     * setAdapter. Later it only notifies. Because the adapter holds the items list itself,
     * filtering that list changes what it shows after a notify.
     */
    private void setupAdapter() {
        if(isAdapterEmpty()) {
            memberAdapter = new CheckableMemberAdapter(context, items, true );
            memberAdapter.setSelectListener(new CheckableMemberAdapter.SelectListener() {
                @Override
                public void onItemSelected(ParticipantItem item, boolean isAdd) {
                    onItemSelectChanged(isAdd, item);
                }
            });
            setAdapter(memberAdapter);
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        } else {
            notifyData();
        }
        // The Z-side bar is attached to the RecyclerView on every setup, not only when the adapter
        // is first built.
        getZSideBar().setupWithRecycler(getRecyclerView());
    }

    public void onItemSelectChanged(boolean isAdd, ParticipantItem item) {
        if(isAdd){
            selectedIds.add(item.getParticipantId());
        } else {
            // Removes the first matching id string; ids that are not present are ignored.
            selectedIds.remove(item.getParticipantId());
        }
    }

    @Override public void onClick(View view) {
        super.onClick(view);
        if(view.getId() == R.id.ib_delete) {
            // Setting empty text also fires the search watcher, which filters with an empty
            // keyword; the lines below then restore the full unfiltered list.
            searchEdit.setText("");
            clearIcon.setVisibility(View.GONE);
            if(items != null) {
                items.clear();
                items.addAll(allItems);
                notifyData();
            }
        }
    }

    @Override protected void onViewsBound() {
        // Runs during the base's view setup and passes false to the helper's item-decoration
        // setting.
        enableLoginCheck(false);
    }
}

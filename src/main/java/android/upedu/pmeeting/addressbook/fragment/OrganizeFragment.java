/*
 * A department list sorted by channel name and backed by ParticipantAdapter, with a search bar
 * that filters it as the user types. The full set of loaded entries stays in allItems, while items
 * holds what is shown. onStart asks the ParticipantListener to refresh each time the fragment
 * starts. After the first initViews call, which only shows the refresh indicator, each refresh or
 * page request asks the HomeActivity's meeting fragment to reload invite members. setParticipants
 * builds the adapter on the first delivery and notifies it afterwards.
 */
package android.upedu.pmeeting.addressbook.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.addressbook.adapter.ParticipantAdapter;
import android.upedu.pmeeting.bean.ParticipantItem;
import android.upedu.pmeeting.callback.ParticipantListener;
import android.upedu.pmeeting.common.activity.HomeActivity;
import android.upedu.pmeeting.utils.MiscUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门管理列表
 */

public class OrganizeFragment extends BaseAdressBookFragment<ParticipantItem> implements View.OnClickListener {
    public ParticipantAdapter adapter;
    private boolean firstLoad = true;
    private EditText searchEdit;
    private ImageView searchIcon, clearButton;
    private View rootView;
    private String keyword;
    private List<ParticipantItem> allItems;
    private ParticipantListener dataListener;

    @Override
    protected View createTopView(LayoutInflater inflater) {
        rootView = View.inflate(context, R.layout.common_search_edit_layout, null);
        searchEdit = rootView.findViewById(R.id.search_text);
        searchIcon = rootView.findViewById(R.id.iv_etsearch);
        clearButton = rootView.findViewById(R.id.ib_delete);

        //搜索监听器
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. It toggles the clear button and scrolls to the top,
                // then refilters from allItems so a shorter keyword widens the results.
                if (!MiscUtils.isBlank(s.toString().trim())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                if (getRecyclerView() != null) {
                    getRecyclerView().scrollToPosition(0);
                }

                keyword = s.toString().trim();
                filterContacts(keyword);

                // Skips the notify until updateAdapter has built the adapter.
                if (!isAdapterEmpty()) {
                    notifyDataChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearButton.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        rootView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    protected void initViews() {
        // The first call only turns on the refresh indicator. Later calls require context to be a
        // HomeActivity, or the cast throws.
        if (firstLoad) {
            firstLoad = false;
            setRefreshing(true);
        }else {
            ((HomeActivity) context).meetingFragment.loadInviteMembers();
        }
    }

    /**
     * 搜索联系人
     *
     * @param word 搜索关键字
     */
    private void filterContacts(String word) {
        if (items == null) {
            return;
        }
        items.clear();
        // && binds tighter than ||, so a non-blank name or a non-blank mobile containing the word
        // is enough. An empty word keeps every entry with either field non-blank.
        for (ParticipantItem c : allItems) {
            if (!MiscUtils.isBlank(c.getParticipantName()) && c.getParticipantName().contains(word) ||
                    !MiscUtils.isBlank(c.getParticipantmobile()) && c.getParticipantmobile().contains(word)) {
                items.add(c);
            }
        }
    }

    public void setParticipants(List<ParticipantItem> participants) {
        setRefreshing(false);
        completeRefresh();
        // Lists are kept while a next page loads, so that page is appended; any other delivery
        // replaces them.
        if (items != null && allItems != null) {
            if (!isLoadingMore()) {
                items.clear();
                allItems.clear();
            }
        } else {
            items = new ArrayList<>();
            allItems = new ArrayList<>();
        }

        if (participants != null && participants.size() > 0) {
            rootView.setVisibility(View.VISIBLE);
            requestNextPage();

            // Channel-name sort, which also puts the ZSideBar into channel mode.
            List<ParticipantItem> newList = sortAndIndex(participants, true);

            items.addAll(newList);
            allItems.addAll(newList);

            // Reapplies an active keyword to the fresh data.
            if (!MiscUtils.isBlank(keyword)) {
                filterContacts(keyword);
            }
        } else {
            // An empty or null delivery hides the search bar.
            rootView.setVisibility(View.GONE);
        }

        updateAdapter();
    }

    /**
     * The adapter is created once, with the select listener set after attaching; later calls only
     * notify.
     */
    private void updateAdapter() {
        if (isAdapterEmpty()) {
            adapter = new ParticipantAdapter(context, items, false);
            setAdapterWithDecoration(adapter);
            getZSideBar().setupWithRecycler(getRecyclerView());
            adapter.setSelectListener(dataListener);
        } else {
            notifyDataChanged();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, so returning to this screen asks for fresh data.
        if(dataListener != null){
            dataListener.onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_delete) {
            // setText fires the watcher with an empty keyword. The refill below then restores
            // every entry, including ones with both name and mobile blank.
            searchEdit.setText("");
            clearButton.setVisibility(View.GONE);
            if (items != null) {
                items.clear();
                items.addAll(allItems);
                notifyDataChanged();
            }
        }
    }

    @Override
    protected void setupContent() {
        setItemDecorationEnabled(false);
    }

    public void setDataListener(ParticipantListener listener) {
        dataListener = listener;
    }

}

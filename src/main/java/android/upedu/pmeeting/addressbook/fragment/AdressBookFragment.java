/*
 * Shows the participant address book as a name-sorted, letter-indexed list with a search bar above
 * it that filters the list as the user types. Data arrives through setParticipants, which keeps
 * two lists: allItems holds every loaded entry and items, the list handed to the adapter, holds
 * the current filtered subset. Each refresh or page request from the base class reaches initViews,
 * which asks the hosting HomeActivity's meeting fragment to reload invite members. The adapter is
 * built on the first delivery, and later deliveries only notify it.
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
 * 从头部tabbar下进入
 *
 */

public class AdressBookFragment extends BaseAdressBookFragment<ParticipantItem> implements View.OnClickListener {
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
                // Runs on every keystroke. It toggles the clear button and jumps back to the top.
                // It then refilters from allItems, so deleting characters widens the results
                // again.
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

                // Same check updateAdapter uses to decide whether to build the adapter; until the
                // adapter exists there is nothing to notify.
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

        // The search bar starts hidden and is shown by setParticipants only once a non-empty list
        // arrives.
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Called for each refresh or page request from the base class; context must be a HomeActivity
     * or the cast throws.
     */
    @Override
    protected void initViews() {
        ((HomeActivity) context).meetingFragment.loadInviteMembers();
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
        // && binds tighter than ||, so an entry matches when its non-blank name or its non-blank
        // mobile contains the word. The keyword "138" keeps an entry with mobile "13800001111"
        // whatever its name. An empty word keeps every entry whose name or mobile is non-blank,
        // because contains("") is true.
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
        // While a next page is loading the lists are kept, so the new page is appended; any other
        // delivery replaces them. Both lists are created together on the first delivery.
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
            // prepareItems drops the signed-in user, assigns each entry its index letter and sorts
            // by name.
            List<ParticipantItem> newList = prepareItems(participants);
            items.addAll(newList);
            allItems.addAll(newList);

            // Reapplies an active search, so a refresh or new page does not show unfiltered rows
            // under a typed keyword.
            if (!MiscUtils.isBlank(keyword)) {
                filterContacts(keyword);
            }
        } else {
            // An empty or null delivery hides the search bar. Unless a page is loading, it also
            // leaves both lists empty.
            rootView.setVisibility(View.GONE);
        }

        updateAdapter();
    }

    /**
     * The adapter is created and attached only once, together with sticky headers and the
     * ZSideBar. It is given the items list itself, which later code changes in place before
     * notifying.
     */
    private void updateAdapter() {
        if (isAdapterEmpty()) {
            adapter = new ParticipantAdapter(context, items, true);
            setAdapterWithDecoration(adapter);
            getZSideBar().setupWithRecycler(getRecyclerView());
            adapter.setSelectListener(dataListener);
        } else {
            notifyDataChanged();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_delete) {
            // setText fires the watcher above, which filters with an empty keyword. The refill
            // below then restores every entry, including those with both name and mobile blank
            // that the empty-keyword filter drops.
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

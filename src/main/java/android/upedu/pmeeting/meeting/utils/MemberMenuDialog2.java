/*
 * Shows a two-tab dialog: the current meeting's members, and the user's follow list with search
 * and SMS invites. refreshLists starts two independent requests: the all-member request fills both
 * adapters, and the follow-list request fills the invite adapter. Because Dialog.show() runs
 * onCreate on first use, the first show calls refreshLists twice: once through bindInviteButtons
 * during creation, then again after super.show(). After that, each show refetches once. An invite
 * tap marks the row, sends the SMS request, and on success records the friend id in StringCache.
 * Every dismiss clears the member adapter's invited uids and then notifies the optional
 * DismissListener.
 */
package android.upedu.pmeeting.meeting.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.pmeeting.commonbase.model.CurrentUserSettings;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.Prefs;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.bean.BaseBean;
import android.upedu.pmeeting.bean.MailListBean;
import android.upedu.pmeeting.meeting.adapter.InviteAdapter;
import android.upedu.pmeeting.meeting.adapter.MemberListAdapter;
import android.pmeeting.commonbase.model.AllMemberBean;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.utils.StringCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 成员列表，可邀请
 */
public class MemberMenuDialog2 extends Dialog implements View.OnClickListener {
    /**
     * Passed as the tag to each RequestConfig built here.
     */
    private static final String logTag = "MyMemberMenuDialog";

    /**
     * Set only by the public constructor; used for system services, resources, toasts and
     * requests.
     */
    private Context context;

    private final List<AllMemberBean.Entity.AllMemberList> members = new ArrayList<>();

    /**
     * May be null; refreshLists and bindInviteButtons then do nothing.
     */
    private CurrentUserSettings userSettings;

    /**
     * Supplied by the caller; it receives the member list, the current uid and the invited uids.
     */
    private MemberListAdapter memberAdapter;

    /**
     * Created in the constructor, so refreshLists can fill it before or after the views are bound.
     */
    private InviteAdapter mailAdapter;

    private RecyclerView memberList;
    private RadioGroup listTabs;
    private RadioButton memberTab;
    private RadioButton mailTab;
    private Button clearButton;
    private EditText searchInput;
    private Button searchButton;
    private RelativeLayout mailContent;
    private TextView freeLoginTip;

    /**
     * Called after every dismiss(); it stays null until setDismissListener gets a non-null value.
     */
    private DismissListener dismissListener;


    /**
     * Used only by the public constructor, to apply the memberMenuDialog theme.
     */
    private MemberMenuDialog2(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Only stores state and creates the invite adapter; views are found later, in onCreate.
     */
    public MemberMenuDialog2(@NonNull Context context, CurrentUserSettings userSettings, MemberListAdapter memberListAdapter) {
        this(context, R.style.memberMenuDialog);
        this.context = context;
        this.userSettings = userSettings;
        this.memberAdapter = memberListAdapter;
        this.mailAdapter = new InviteAdapter(this.context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        // Outside taps and back both cancel, which runs the cleanup in dismiss().
        setCanceledOnTouchOutside(true);
        setCancelable(true);


        listTabs = (RadioGroup) findViewById(R.id.rg_member_list_title);
        memberTab = (RadioButton) findViewById(R.id.rbtn_member);
        mailTab = (RadioButton) findViewById(R.id.rbtn_mail);

        memberList = (RecyclerView) findViewById(R.id.rcy_member);
        RecyclerView mailList = (RecyclerView) findViewById(R.id.rcy_mail_list);
        mailContent = ((RelativeLayout) findViewById(R.id.rl_mail_content));

        searchInput = ((EditText) findViewById(R.id.et_frienf_name));
        // Stops the keyboard from switching to its full-screen editor, so the list stays visible
        // while typing.
        searchInput.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        searchButton = ((Button) findViewById(R.id.btn_search));
        clearButton = ((Button) findViewById(R.id.btn_clear));

        freeLoginTip = ((TextView) findViewById(R.id.tv_isfreeLogin_tip));

        // Both layout managers take the context from ContextUtil rather than the dialog's own
        // context.
        memberList.setLayoutManager(new LinearLayoutManager(com.umeng.socialize.utils.ContextUtil.getContext()));
        memberList.setAdapter(memberAdapter);


        mailList.setLayoutManager(new LinearLayoutManager(com.umeng.socialize.utils.ContextUtil.getContext()));
        mailList.setAdapter(mailAdapter);
        // Must run after both adapters are attached, because it may call refreshLists, which feeds
        // them.
        bindInviteButtons();
        bindListeners();
    }

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        listTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int id) {
                // Tabs use INVISIBLE rather than GONE, so both panels keep their layout space
                // while hidden.
                switch (id) {
                    case R.id.rbtn_member:
                        mailContent.setVisibility(View.INVISIBLE);
                        // Leaving the mail tab hides the keyboard that the search box may have
                        // opened.
                        InputMethodManager in = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(group.getWindowToken(), 0);
                        memberList.setVisibility(View.VISIBLE);

                        memberTab.setTextColor(context.getResources().getColor(R.color.colorffffff));
                        mailTab.setTextColor(context.getResources().getColor(R.color.color333333));
                        break;
                    case R.id.rbtn_mail:
                        // 免登录状态下显示提示并禁用搜索框
                        if (Prefs.getInstance().getBoolean("isFreeLogin")) {
                            // Nothing in this dialog restores the tip's visibility or the box's
                            // focusability when switching back to members.
                            freeLoginTip.setVisibility(View.VISIBLE);
                            searchInput.setFocusable(false);
                        }
                        mailContent.setVisibility(View.VISIBLE);
                        memberList.setVisibility(View.INVISIBLE);

                        mailTab.setTextColor(context.getResources().getColor(R.color.colorffffff));
                        memberTab.setTextColor(context.getResources().getColor(R.color.color333333));
                        break;
                }
            }
        });

        // The clear button appears as soon as the text is non-empty and hides again only when
        // afterTextChanged sees it blank or empty.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()>0){
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Resets the follow filter once the box is emptied, whether by typing or by the
                // clear button.
                if (MiscUtils.isBlank(s) || s.length() == 0) {
                    mailAdapter.resetFilter();
                    clearButton.setVisibility(View.GONE);
                }
                // Keeps the caret at the end after every edit, including programmatic setText
                // calls.
                searchInput.setSelection(s.length());
            }
        });

        searchInput.setOnKeyListener(searchKeyListener);
    }

    /**
     * Assigned when the instance is constructed, so it is already set when bindListeners attaches
     * it.
     */
    private final View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on the key-up of Enter and returns true to consume it; every other key
            // event returns false and reaches the EditText. This path trims the query, while the
            // search button does not.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                mailAdapter.filterFollowers(searchInput.getText().toString().trim());
                InputMethodManager in = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (in.isActive()) {
                    in.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Each show refetches both lists after the dialog is visible; on first show this follows the
     * fetch that onCreate already started.
     */
    @Override
    public void show() {
        super.show();

        refreshLists();
    }

    /**
     * Room id, password and uid are copied when the dialog is created, so the invite listener
     * keeps those values even if userSettings changes later.
     */
    private void bindInviteButtons() {
        if (userSettings != null) {
            final String roomId = userSettings.mRoomId;
            final String password = userSettings.mPwd;
            final String uid = String.valueOf(userSettings.mUid);
            refreshLists();
            mailAdapter.setOnInviteClickListener(new InviteAdapter.OnInviteClickListener() {
                @Override
                public void onInviteClick(final Button view, final int position, MailListBean.Entity.FollowList follower) {
                    // The button shows the invitations label at once; mailAdapter.refreshItem
                    // redraws the row once the request fails or reports success.
                    view.setText(context.getString(R.string.invitations));
                    sendSmsInvite(roomId, password, uid, follower.getUserId(), position);
                }
            });
        }
    }


    /**
     * Search hides the keyboard and filters with the raw, untrimmed text. Clear empties the box,
     * which triggers the filter reset in afterTextChanged, and then refetches the follow list.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_search:
                InputMethodManager in = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏键盘
                in.hideSoftInputFromWindow(v.getWindowToken(), 0);
                mailAdapter.filterFollowers(searchInput.getText().toString());
                break;
            case R.id.btn_clear:
                searchInput.setText("");
                loadFollowList(String.valueOf(userSettings.mUid));
                break;

            default:
        }
    }

    private void loadFollowList(String uid) {
        // Asks for page "1" with page size "100000", so a single request returns the whole list.
        RequestConfig requestConfig = new RequestConfig("https://social-api.example/api/queryfollowList", context,
                ApiParams.pagedUserParams(uid, "1", "100000"), new GsonParser(MailListBean.class),
                logTag
        );
        NetManager.getInstance().request(requestConfig, new ResponseCallback<MailListBean>() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(MailListBean response) {
                // An empty result leaves the followers already shown in place, and onError does
                // nothing, so a failed refresh also keeps the old list.
                if (response.getEntity() != null && response.getEntity().getFollowList().size() > 0) {
                    mailAdapter.setFollowers(response.getEntity().getFollowList());
                }
            }
        });
    }

    /**
     * Fetches everyone in the room; the same list goes to the member adapter for display and to
     * the invite adapter as the meeting members.
     */
    private void loadAllMembers(String roomId) {
        RequestConfig requestConfig = new RequestConfig("https://meeting-api.example/meeting/v1/allMember", context,
                ApiParams.roomIdParams(roomId), new GsonParser(AllMemberBean.class),
                logTag
        );
        NetManager.getInstance().request(requestConfig, new ResponseCallback<AllMemberBean>() {
            @Override
            public void onSuccess(AllMemberBean responseObj) {
                if (responseObj != null && responseObj.getEntity() != null) {
                    memberAdapter.setMembers(responseObj.getEntity().getAllmemberLists());
                    // Only memberAdapter.refresh() is called here; the invite adapter is handed
                    // the list without an explicit refresh call.
                    mailAdapter.setMeetingMembers(responseObj.getEntity().getAllmemberLists());
                    memberAdapter.refresh();
                }
            }
        });
    }

    /**
     * roomName receives userSettings.mRoomId; pos identifies the row whose invite button changed,
     * so it can be redrawn.
     */
    private void sendSmsInvite(String roomName, String roomPassword, String uid, final String friendID, final int pos) {
        RequestConfig requestConfig = new RequestConfig("https://meeting-api.example/meeting/v1/smsInvite", context,
                ApiParams.inviteParams(roomName, roomPassword, uid, friendID), new GsonParser(BaseBean.class),
                logTag
        );

        NetManager.getInstance().request(requestConfig, new ResponseCallback<BaseBean>() {
            @Override
            public void onError() {
                DialogHelper.showToast(context, context.getString(R.string.send_sms_fail));
                mailAdapter.refreshItem(pos);
            }

            @Override
            public void onSuccess(BaseBean response) {
                // Boolean.valueOf is true only for "true" in any letter case: "TRUE" counts as
                // success, while "1" or "yes" does not.
                if (response.getSuccess() != null && Boolean.valueOf(response.getSuccess())) {
                    DialogHelper.showToast(context, context.getString(R.string.send_sms_success));
                    // Records the invited friend id in StringCache before the row is redrawn.
                    StringCache.getInstance().add(friendID);
                    mailAdapter.refreshItem(pos);
                }
            }
        });
    }

    /**
     * Sets the current uid on the member adapter before the requests go out. The two responses can
     * arrive in either order, and each updates only its own adapters.
     */
    public void refreshLists() {
        if (userSettings != null) {
            memberAdapter.setCurrentUserId(String.valueOf(userSettings.mUid));
            loadAllMembers(userSettings.mRoomId);
            loadFollowList(String.valueOf(userSettings.mUid));
        }
    }

    /**
     * These uids last until the next dismiss, which clears them.
     */
    public void markInvited(List<String> uids) {
        memberAdapter.setInvitedUids(uids);
    }

    @Override
    public void cancel() {
        // Dialog.cancel() also calls dismiss(), which clears invited uids and notifies the
        // listener.
        super.cancel();
    }

    /**
     * Runs for plain dismisses and for cancels. Nothing guards against repeats, so each call
     * clears the invited uids and fires the listener again.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        memberAdapter.clearInvitedUids();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * A null argument is ignored, so a listener, once set, cannot be removed through this method.
     */
    public void setDismissListener(DismissListener dismissListener) {
        if (dismissListener != null) {
            this.dismissListener = dismissListener;
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    public MessageInputDialog messageInputDialog;
}

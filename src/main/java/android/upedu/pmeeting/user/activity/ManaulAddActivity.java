/*
 * Adds a member to the current channel by name, phone and position. When the phone field loses
 * focus holding a valid number, the user is looked up, and any name or position found is filled in
 * and locked. Changing the phone to an invalid number while the name is locked clears and unlocks
 * both fields. Save checks that all three fields are filled, asks for confirmation, checks the
 * phone format, then posts the member with the session's channel id and closes the page on
 * success.
 */
package android.upedu.pmeeting.user.activity;

import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.text.Editable;
import android.text.TextWatcher;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.BaseActivity;
import android.upedu.pmeeting.base.TitleBaseActivity;
import android.upedu.pmeeting.bean.BaseBean;
import android.upedu.pmeeting.bean.UserBean;
import android.upedu.pmeeting.utils.MiscUtils;
import android.upedu.pmeeting.utils.ValidationUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * 手动添加成员
 */

public class ManaulAddActivity extends TitleBaseActivity {
    private EditText nameEdit, phoneEdit, positionEdit;
    private Button saveButton;

    @Override
    protected void initTitle() {
        setTitleText(context.getResources().getString(R.string.manaul_add));

    }

    @Override
    protected View createTitleContent() {
        View view = getLayoutInflater().inflate(R.layout.activity_manaul_add_layout, null);
        nameEdit = (EditText) view.findViewById(R.id.et_name);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone_number);
        // The lookup fires on focus loss, not on every keystroke, and only for a number that
        // passes isValidPhone.
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && ValidationUtils.isValidPhone(phoneEdit.getText().toString())) {
                    queryUserByPhone(phoneEdit.getText().toString());
                }
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A disabled name field marks values that came from a lookup. Only then are both
                // fields cleared and unlocked, so hand-typed text survives while the number is
                // being edited.
                if (!ValidationUtils.isValidPhone(s.toString()) && !nameEdit.isEnabled()) {
                    nameEdit.setText("");
                    positionEdit.setText("");
                    nameEdit.setEnabled(true);
                    positionEdit.setEnabled(true);
                }
            }
        });
        // Assigned after the listeners above are attached. They read it only when an event fires,
        // and by then this line has run.
        positionEdit = (EditText) view.findViewById(R.id.et_position_message);
        saveButton = (Button) view.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        return view;
    }

    private void queryUserByPhone(String phone) {
        RequestConfig addRequestConfig = new RequestConfig("http://api.example/meeting/v1/getUserByMobile", context, ApiParams.mobileParams(phone),
                new GsonParser(UserBean.class), sessionTag);
        NetManager.getInstance().request(addRequestConfig, new ResponseCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                // Each field is filled and locked only when the server returns a non-blank value.
                // A blank value leaves that field editable with whatever the user typed.
                if ("true".equals(bean.getSuccess())) {
                    if (!MiscUtils.isBlank(bean.getEntity().getName())) {
                        nameEdit.setText(bean.getEntity().getName());
                        nameEdit.setEnabled(false);
                    }
                    if (!MiscUtils.isBlank(bean.getEntity().getPosition())) {
                        positionEdit.setText(bean.getEntity().getPosition());
                        positionEdit.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.btn_save == v.getId()) {
            // Only presence is checked before the dialog; the phone format check happens after the
            // user confirms.
            if (MiscUtils.isBlank(phoneEdit.getText().toString())) {
                DialogHelper.showToast(context, context.getResources().getString(R.string.bind_empty_phonenumber));
                return;
            }
            if (MiscUtils.isBlank(nameEdit.getText().toString())) {
                DialogHelper.showToast(context, context.getResources().getString(R.string.text_name_cannotempty));
                return;
            }
            if (MiscUtils.isBlank(positionEdit.getText().toString())) {
                DialogHelper.showToast(context, context.getResources().getString(R.string.position_not_null));
                return;
            }
            DialogHelper.showAddContactDialog(context, new DialogHelper.OperationCallback() {
                @Override
                public void confirmOperation() {
                    String name = nameEdit.getText().toString();
                    String phone = phoneEdit.getText().toString();
                    if (!ValidationUtils.isValidPhone(phone)) {
                        DialogHelper.showToast(context, context.getResources().getString(R.string.phonenumber_error));
                        return;
                    }
                    String position = positionEdit.getText().toString();
                    RequestConfig addRequestConfig = new RequestConfig("http://api.example/meeting/v1/addChannelById", context, ApiParams.nameMobileParams(name, phone, position, UserSession.getChannelId()), new GsonParser(BaseBean.class), BaseActivity.sessionTag);
                    NetManager.getInstance().request(addRequestConfig, new ResponseCallback<BaseBean>() {
                        @Override
                        public void onSuccess(BaseBean bean) {
                            // On success the page closes. Otherwise the server message is shown
                            // and the form stays filled for another try.
                            if ("true".equals(bean.getSuccess())) {
                                DialogHelper.showToast(context, context.getResources().getString(R.string.add_address_book_success));
                                finish();
                            } else {
                                DialogHelper.showToast(context, bean.getMessage());
                            }
                        }

                        @Override
                        public void onError() {
                            super.onError();
                        }
                    });
                }

                @Override
                public void cancleOperation() {

                }
            });
        }
    }

}

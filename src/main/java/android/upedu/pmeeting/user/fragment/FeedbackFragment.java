/*
 * Builds the feedback screen: a text box held to maxLength characters with a live counter, a
 * submit action that rejects blank text and posts it with the user's mobile number, a service row
 * that asks for the call permission through the host before opening the dialer, and a long press
 * that copies a preset account string to the clipboard. The host must be a FaqFeedbackActivity,
 * because several handlers cast getActivity() to it and drive its next-button colour.
 */
package android.upedu.pmeeting.user.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.pmeeting.commonbase.net.ApiParams;
import android.pmeeting.commonbase.net.GsonParser;
import android.pmeeting.commonbase.net.NetManager;
import android.pmeeting.commonbase.net.RequestConfig;
import android.pmeeting.commonbase.net.ResponseCallback;
import android.pmeeting.commonbase.util.DialogHelper;
import android.pmeeting.commonbase.util.UserSession;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.upedu.pmeeting.R;
import android.upedu.pmeeting.base.BaseFragmentV4;
import android.upedu.pmeeting.bean.FeedbackBean;
import android.upedu.pmeeting.callback.TaskCallback;
import android.upedu.pmeeting.user.activity.FaqFeedbackActivity;
import android.upedu.pmeeting.utils.MiscUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 反馈模块
 * 用户反馈
 * 
 */
public class FeedbackFragment extends BaseFragmentV4{

	private EditText inputEdit;
	/**
	 * Character cap enforced in onTextChanged and reflected by the counter.
	 */
	private int maxLength = 500;
	private TextView countText;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_tickling, container, false);
		TextView tvCommit = (TextView) view.findViewById(R.id.tv_commit);
		inputEdit = (EditText) view.findViewById(R.id.et_ticking);
		countText = (TextView) view.findViewById(R.id.tv_ticking_count);
		LinearLayout llService = (LinearLayout) view.findViewById(R.id.ll_service);
		LinearLayout llWeixin = (LinearLayout) view.findViewById(R.id.ll_weixin);

		//-----添加监听
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				// The cast throws ClassCastException if the fragment sits in another activity.
				FaqFeedbackActivity activity = (FaqFeedbackActivity)getActivity();
				// Dialing is handed to the activity as a callback tied to the CALL_PHONE
				// permission request.
				activity.checkAndRequestPermissions(new String[]{Manifest.permission.CALL_PHONE},new TaskCallback() {
					@Override
					public void onExecute() {
						try {
							// ACTION_DIAL only opens the dialer with the number filled in; if no
							// app handles it, the catch shows a toast instead.
							Uri uri = Uri.parse("tel:" + getString(R.string.name_phone));
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(intent);
						} catch (android.content.ActivityNotFoundException ex) {
							DialogHelper.showToast(context, getString(R.string.no_phone_remind));
						}
					}
				});

            }
        });

		llWeixin.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(getString(R.string.public_wx_number));
				DialogHelper.showToast(context, getString(R.string.copy_tip));
				// Returning false reports the long press as not consumed.
				return false;
			}
		});

		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = inputEdit.getText();
				int len = editable.length();

				// Example: pasting text that brings the length to 520 with the cursor at 520 cuts
				// it to the first 500 characters and clamps the cursor to 500. setText re-enters
				// this watcher, but the new length of 500 fails this test, so it does not loop.
				if(len > maxLength)
				{
					// The cursor is read before setText, which would otherwise move it.
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					//截取新字符串
					String newStr = str.substring(0,maxLength);
					inputEdit.setText(newStr);
					editable = inputEdit.getText();

					//新字符串的长度
					int newLen = editable.length();
					//旧光标位置超过字符串长度
					if(selEndIndex > newLen)
					{
						selEndIndex = editable.length();
					}
					//设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
					DialogHelper.showToast(context, getString(R.string.max_length_500));

				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Picks one of two colour resources for the host's next button depending on
				// whether the text is blank.
				if(MiscUtils.isBlank(s.toString())){
					((FaqFeedbackActivity)getActivity()).setNextTextColor(R.color.color_99353535);
				} else {
					((FaqFeedbackActivity)getActivity()).setNextTextColor(R.color.color_353535);
				}
				if(s.toString().length() >= maxLength) {
					DialogHelper.showToast(context, "最多输入500字");
				}
				// The counter shows the current length through the text_count_limit format, for
				// example 0 right after a successful submit clears the field.
				countText.setText(String.format(getString(R.string.text_count_limit),s.toString().length()));
			}
		});

		return view;
	}

	private void submitFeedback(String message) {
		RequestConfig config = new RequestConfig("https://conference.example/meeting/v1/feedback", context,
				ApiParams.smsContentParams(message, UserSession.getMobile()), new GsonParser(FeedbackBean.class), logTag);
		NetManager.getInstance().request(config, new ResponseCallback<FeedbackBean>() {
			@Override
			public void onSuccess(FeedbackBean feedbackBean) {
				DialogHelper.showToast(context, context.getResources().getString(R.string.commit_success));
				// Clearing the field fires the watcher, which resets the counter and the
				// next-button colour.
				inputEdit.setText("");
			}
		});
	}

	@Override
	public void initViews() {

	}

	public void commit(){
		// Blank text, as MiscUtils.isBlank judges it, stops here with a toast and sends nothing.
		if(MiscUtils.isBlank(inputEdit.getText().toString())){
			DialogHelper.showToast(context, getString(R.string.not_input_feedback));
			return;
		}
        submitFeedback(inputEdit.getText().toString());
	}

	public boolean isInputEmpty(){
		return MiscUtils.isBlank(inputEdit.getText().toString());
	}

    public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the input's window token, so it only works after createView has run.
		imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

}

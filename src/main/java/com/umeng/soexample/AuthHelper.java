/*
 * Runs an OAuth login for one platform through UMShareAPI and, once it succeeds, requests the
 * user's profile, reporting the outcome to a ResultCallback. startAuth hands authListener to the
 * SDK. authListener shows a progress dialog on start, closes it on every ending, and on success
 * chains into getPlatformInfo with userInfoListener. userInfoListener turns profile success into
 * onSuccess and error or cancel into onFailure, so the callback hears only about the second stage
 * and never about a failed or cancelled login. The context must be an Activity, because both
 * requests cast it.
 */
package com.umeng.soexample;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Set;

class AuthHelper {
    private final Context context;
    private final UMShareAPI shareApi;
    private final ProgressDialog progressDialog;
    /**
     * May be null; every use in userInfoListener is guarded.
     */
    private final ResultCallback callback;

    private final SHARE_MEDIA platform;

    public AuthHelper(Context context,ResultCallback callback,SHARE_MEDIA platform){
        this.context = context;
        shareApi = UMShareAPI.get(context);
        progressDialog = new ProgressDialog(context);
        this.callback = callback;
        this.platform = platform;
    }


    public void startAuth(){
        shareApi.doOauthVerify((Activity) context, platform,authListener);
    }

    /**
     * Field initializers run before the constructor body, so this listener exists before
     * progressDialog is assigned; it reads that field only when the SDK calls back, after
     * construction has finished.
     */
    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            com.umeng.socialize.utils.SocializeUtils.safeShowDialog(progressDialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            com.umeng.socialize.utils.SocializeUtils.safeCloseDialog(progressDialog);
            Toast.makeText(context,context.getString(R.string.auth_success),Toast.LENGTH_SHORT).show();

            // after auth, the QQ user info is requested
            UMShareAPI.get(context).getPlatformInfo((Activity) context,SHARE_MEDIA.QQ,userInfoListener);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            com.umeng.socialize.utils.SocializeUtils.safeCloseDialog(progressDialog);
            Toast.makeText(context,context.getString(R.string.auth_failed),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            com.umeng.socialize.utils.SocializeUtils.safeCloseDialog(progressDialog);
            Toast.makeText(context,context.getString(R.string.auth_cancel),Toast.LENGTH_SHORT).show();
        }
    };

    private final UMAuthListener userInfoListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            String text = "";
            Set<String> keys = map.keySet();
            for (String key : keys) {
                text += key + " : " + map.get(key) + "\n";
            }

            // With a null callback a successful login ends with only the earlier success toast.
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(context, context.getString(R.string.msg_error),Toast.LENGTH_LONG).show();

            if (callback != null) {
                callback.onFailure();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            // Cancelling the profile request counts as failure, like an error but without a toast.
            if (callback != null) {
                callback.onFailure();
            }
        }
    };
}

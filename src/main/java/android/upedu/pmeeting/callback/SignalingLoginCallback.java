/*
 * Login outcome: onLoggedIn gets the reply, onLoggedOut reports that the login did not succeed.
 */
package android.upedu.pmeeting.callback;

import android.upedu.pmeeting.bean.SignalingLoginBean;

public interface SignalingLoginCallback {
    void onLoggedIn(SignalingLoginBean loginBean);

    void onLoggedOut();
}

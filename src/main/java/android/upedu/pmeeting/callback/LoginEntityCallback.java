/*
 * Delivers a loaded login entity, or reports failure through onFailed.
 */
package android.upedu.pmeeting.callback;

import android.upedu.pmeeting.bean.SignalingLoginBean;

public interface LoginEntityCallback {
    void onEntityLoaded(SignalingLoginBean.Entity entity);

    void onFailed();
}

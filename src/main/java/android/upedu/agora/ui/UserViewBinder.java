/*
 * Declares the callback that fills one item view from a user's record.
 */
package android.upedu.agora.ui;

import android.view.View;
import android.upedu.agora.AgoraUserInfo;

public interface UserViewBinder {
    void bindView(View itemView, AgoraUserInfo info);
}

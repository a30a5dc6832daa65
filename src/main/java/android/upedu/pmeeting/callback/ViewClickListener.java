/*
 * Single-method click callback that receives the clicked View.
 */
package android.upedu.pmeeting.callback;

import android.view.View;

public interface ViewClickListener {
    void onClick(View view);
}

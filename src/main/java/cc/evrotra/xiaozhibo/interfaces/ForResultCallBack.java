/*
 * Lets code that is not an activity hand an intent and a request code to something that starts
 * activities for results.
 */
package cc.evrotra.xiaozhibo.interfaces;

import android.content.Intent;

public interface ForResultCallBack {
    void startActivityForResult(Intent intent, int requestCode);
}

/*
 * Receives a FileToken from FileApi.getQINIUToken, or onTokenError when none is obtained.
 */
package android.upedu.filetransfer.listener;

import android.upedu.filetransfer.bean.FileToken;

public interface TokenListener {

    public void onToken(FileToken token);

    public void onTokenError();
}

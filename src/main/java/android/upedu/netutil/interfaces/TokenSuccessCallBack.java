/*
 * Called once a token is renewed; MeetingAppLike passes both lists as null.
 */
package android.upedu.netutil.interfaces;

import android.upedu.netutil.net.RequestVO;

import java.util.List;

public interface TokenSuccessCallBack {
    void onCallBack(List<RequestVO> requestVOs, List<DataCallBack> dataCallBacks);
}

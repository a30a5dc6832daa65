/*
 * Reuses the Umeng WeChat callback activity unchanged, adding nothing of its own.
 */
package android.evrotra.pmeeting.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}

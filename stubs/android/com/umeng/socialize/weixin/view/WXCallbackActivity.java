// Stand-in for the Umeng share SDK: base of the screen WeChat calls back after a share; no WeChat here, so it adds nothing.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}

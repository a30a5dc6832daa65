/*
 * Starts the manifest application and checks its wiring in one test. MeetingApp must be the
 * running app, with BaseApp and MeetingAppLike holding it. NetUtil requests must gain sign and
 * timestamp parameters through the app's InitializeCallBack, and a login to a meeting API that
 * can't be reached must end in onLoggedOut.
 */
package android.upedu.pmeeting;

import android.pmeeting.commonbase.BaseApp;
import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.net.NetUtil;
import android.upedu.netutil.net.Parser;
import android.upedu.netutil.net.RequestVO;
import android.upedu.pmeeting.bean.BaseBean;
import android.upedu.pmeeting.bean.SignalingLoginBean;
import android.upedu.pmeeting.callback.SignalingLoginCallback;
import android.upedu.pmeeting.utils.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.Waits.await;

@RunWith(RobolectricTestRunner.class)
public class MeetingAppTest {

    @Test
    public void manifestAppStartsTheDelegateAndItsClients() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MeetingApp);
        assertSame(RuntimeEnvironment.getApplication(), BaseApp.mBaseApp);
        assertSame(RuntimeEnvironment.getApplication(), MeetingAppLike.meetingApp.context);

        // netutil requests are signed in place through the app's InitializeCallBack
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13800000000");
        // The address isn't expected to answer; only the parameter map matters, and requestData
        // signs it in place before sending.
        RequestVO vo = new RequestVO("http://127.0.0.1:9/meeting/v1/sendSms", params, new Parser(BaseBean.class), "test", null);
        vo.isUseLocal = false;
        NetUtil.getInstance().requestData(vo, new DataCallBack() {
            @Override
            public void onSuccess(Object o) {
            }
        });
        // The map's text is the failure message, so a missing key shows exactly what was sent.
        assertTrue(vo.requestDataMap.toString(), vo.requestDataMap.containsKey("sign") && vo.requestDataMap.containsKey("timestamp"));

        // the meeting API's Volley queue answers: an unreachable login ends in onLoggedOut
        final boolean[] loggedOut = {false};
        // LoginManager gets the app's context before login, in the same chain.
        LoginManager.getInstance().setContext(MeetingAppLike.meetingApp.context).login(new SignalingLoginCallback() {
            @Override
            public void onLoggedIn(SignalingLoginBean loginBean) {
            }

            @Override
            public void onLoggedOut() {
                loggedOut[0] = true;
            }
        });
        await(() -> loggedOut[0]);
    }
}

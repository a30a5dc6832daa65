/*
 * Exercises the app's network clients against BackendServer, which each test starts before wiping
 * app state. Logins go through VolleyClient and NetManager, with a GsonParser filling LoginReply.
 * The token test then sets up NetUtil with an InitializeCallBack that adds the current token to
 * every request and fetches a new token by logging in again. Replies arrive on callbacks, so await
 * pumps the main looper until a result is set or the wait runs out.
 */
package android.pmeeting.commonbase.net;

import android.content.Context;
import android.os.Looper;
import android.upedu.netutil.base.BaseBean;
import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.interfaces.InitializeCallBack;
import android.upedu.netutil.interfaces.TokenSuccessCallBack;
import android.upedu.netutil.net.NetUtil;
import android.upedu.netutil.net.Parser;
import android.upedu.netutil.net.RequestVO;
import android.upedu.netutil.net.TokenUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestApps.forgetApp;

/** The app's HTTP clients against the backend replacement (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class BackendClientsTest {

    /**
     * Holds only the fields the tests read; Gson fills them by field name from the login answer's
     * entity.
     */
    static class LoginReply extends BaseBean {
        Entity entity;

        static class Entity {
            String uid, agoraToken, channelID;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendServer.start();
        forgetApp();
    }

    /**
     * Initialises VolleyClient on every call before sending; the reply comes back only through the
     * callback.
     */
    private void login(String pwd, ResponseCallback<LoginReply> callback) {
        VolleyClient.init(context);
        NetManager.getInstance().request(new RequestConfig("https://meeting-api.example/meeting/v1/login", context,
                ApiParams.loginParams("13800000001", "1", pwd, "mac", "phone"), new GsonParser(LoginReply.class), "test"), callback);
    }

    /**
     * Blocking form that returns the parsed reply, or null if none arrived within await's limit.
     */
    private LoginReply login(String pwd) {
        final AtomicReference<LoginReply> reply = new AtomicReference<>();
        login(pwd, new ResponseCallback<LoginReply>() {
            @Override
            public void onSuccess(LoginReply result) {
                reply.set(result);
            }
        });
        return await(reply);
    }

    @Test
    public void signedLoginGivesTheSessionOnlyForTheRightPassword() {
        LoginReply ok = login("123456");
        assertEquals("true", ok.getSuccess());
        assertEquals("10001", ok.entity.uid);
        assertEquals("1001", ok.entity.channelID);
        assertNotNull(ok.entity.agoraToken);

        LoginReply wrong = login("654321");
        assertEquals("false", wrong.getSuccess());
        // A refused login carries success "false" and no entity object at all.
        assertEquals(null, wrong.entity);
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestReplayed() {
        // A one-element array, so that the anonymous getToken callback can replace the token that
        // the request parameters and the final assert read.
        final String[] token = {login("123456").entity.agoraToken};
        final String expired = token[0];
        // Tells the server to treat the first token as expired, so the next request that carries
        // it has to go through the refresh path.
        BackendServer.start().expire(expired);
        NetUtil.getInstance().initDiskLruCache(new InitializeCallBack() {
            public Context getContext() {
                return context;
            }

            public Map<String, String> getFinalParamsMap(Map<String, String> params) {
                params.put("token", token[0]);
                return params;
            }

            public boolean onFailCallBack(int code, String msg) {
                return true;
            }

            public boolean onTokenFailCallBack(int reason, RequestVO requestVO, DataCallBack callBack) {
                return false;
            }

            public void jumpLogin() {
            }

            // Refresh path: logs in again, stores the new token where getFinalParamsMap reads it,
            // and only then signals NetUtil through the callback so that the request can be sent
            // again.
            public void getToken(final TokenSuccessCallBack callBack) {
                login("123456", new ResponseCallback<LoginReply>() {
                    @Override
                    public void onSuccess(LoginReply result) {
                        token[0] = result.entity.agoraToken;
                        callBack.onCallBack(null, null);
                    }
                });
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("mobile", "13800000001");
        params.put("job", "总监");
        final AtomicReference<BaseBean> reply = new AtomicReference<>();
        NetUtil.getInstance().requestData(new RequestVO("http://meet-api.example/meeting/v1/updateUserEx", params,
                new Parser(BaseBean.class), "test", new TokenUtil("test")), new DataCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                reply.set(data);
            }
        });
        // Success proves that the request went through after the refresh, and the changed token
        // shows that getToken ran.
        assertEquals("true", await(reply).getSuccess());
        assertNotEquals(expired, token[0]);
    }

    /**
     * Polls for at most 300 rounds; each round advances the main looper by 50 ms and sleeps 50 ms
     * of real time so that server threads can answer. The wait therefore ends after about 15
     * seconds and returns null if nothing arrived.
     */
    private static <T> T await(AtomicReference<T> ref) {
        for (int i = 0; i < 300 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return ref.get();
    }
}

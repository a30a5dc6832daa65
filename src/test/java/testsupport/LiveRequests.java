/*
 * Lets a test send a request through the app's own network utility and block until the parsed
 * answer arrives, by running the main looper through Waits.await.
 */
package testsupport;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import static testsupport.Waits.await;

public final class LiveRequests {
    private LiveRequests() {
    }

    /** Sends a live-module request through the app's XzbNetUtil (signed post) and waits for its parsed answer. */
    public static <T> T post(String url, Map<String, String> params, Class<T> type) throws Exception {
        final List<T> reply = new ArrayList<>();
        XzbNetUtil.getInstance().requestData(new XzbRequestVO(url, RuntimeEnvironment.getApplication(), params,
                new XzbMyBaseParser<T>(type), null), new XzbDataCallBack<T>() {
            // Only success adds a reply. A request that fails leaves the list empty, so await runs
            // out its rounds and its assertion fails.
            public void onSuccess(T bean) { reply.add(bean); }
        });
        await(() -> !reply.isEmpty());
        // Only the first answer is returned, even if more arrive.
        return reply.get(0);
    }
}

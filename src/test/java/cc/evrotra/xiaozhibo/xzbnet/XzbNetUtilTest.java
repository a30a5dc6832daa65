/*
 * Checks that XzbNetUtil.getFinalParamsMap drops parameters with empty values, adds a timestamp,
 * and signs the sorted key=value pairs, ending with the token stored as agoraToken, with an
 * uppercase MD5.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static testsupport.TestApps.forgetApp;

@RunWith(RobolectricTestRunner.class)
public class XzbNetUtilTest {

    @Test
    public void signIsUpperMd5OfSortedNonEmptyParamsWithTokenAndTimestamp() throws Exception {
        forgetApp();
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("agoraToken", "tk").commit();
        Map<String, String> params = new HashMap<>();
        params.put("courseId", "12");
        params.put("channelId", "");
        params.put("b", "x");

        Map<String, String> signed = XzbNetUtil.getFinalParamsMap(params);

        assertFalse(signed.containsKey("channelId"));
        // Keys in ascending order: b, courseId, timestamp, token. channelId is absent because its
        // value was empty.
        String query = "b=x&courseId=12&timestamp=" + signed.get("timestamp") + "&token=tk";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(query.getBytes("UTF-8"));
        // %032X pads the digest to 32 uppercase hex digits, so leading zero bytes are kept.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), signed.get("sign"));
    }
}

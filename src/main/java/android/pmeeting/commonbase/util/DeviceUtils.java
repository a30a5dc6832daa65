/*
 * Static device helpers: one reads the wlan0 hardware address as colon-separated hex, the other
 * hashes text with MD5 into lower-case hex.
 */
package android.pmeeting.commonbase.util;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

public class DeviceUtils {

    /**
     * MAC address of wlan0 as "aa:bb:cc:dd:ee:ff", or "" when there is none.
     */
    public static String getMacAddress() {
        try {
            // Walks every network interface. Only an interface named wlan0 (in any case) that has
            // a hardware address is formatted, and the first such interface is returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two hex digits and a colon, and negative bytes print
                    // unsigned: -86 gives "aa:". substring then drops the final colon.
                    sb.append(String.format("%02x:", b));
                }
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Exception e) {
            // Any failure lands here: the interface query, or an empty address making substring
            // throw. It is logged, and "" is returned.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * MD5 of text in the given charset, as lower-case hex.
     */
    public static String digest(String text, String charset) {
        try {
            StringBuilder sb = new StringBuilder();
            // An MD5 digest is 16 bytes, so the result is always 32 characters. An unknown charset
            // or null text is wrapped in IllegalStateException.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(charset))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

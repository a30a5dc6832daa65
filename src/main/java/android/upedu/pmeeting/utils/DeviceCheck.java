package android.upedu.pmeeting.utils;

import android.os.Build;

public class DeviceCheck {

    /**
     * True on Huawei phones, which the app marks once at start.
     */
    public static boolean needsHuaweiMark() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

/*
 * Points the update library's string ids at the host app's R resources, so library code refers to
 * UpdateResources.string.
 */
package cc.evrotra.updatelib;

import android.upedu.pmeeting.R;

/**************************
 * 升级库用到的资源
 **************************/
public final class UpdateResources {
    public static final class string {
        public static final int download_params_error = R.string.download_params_error;
        public static final int url_error_retry_a_little_later = R.string.url_error_retry_a_little_later;
    }
}

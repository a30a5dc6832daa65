/*
 * Checks and requests the storage read and write permissions through one shared instance.
 */
package cc.evrotra.xiaozhibo.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的：直播工具类 学之宝
 */

public class XzbLivePlayUtil {
	private String TAG=  XzbLivePlayUtil.class.getSimpleName();

	/**
	 * The holder class is initialized on the first call, so the instance is created lazily and
	 * only once, guarded by the JVM's class initialization.
	 */
	public static XzbLivePlayUtil getInstance() {
		return XzbLivePushHolder.instance;
	}

	private static class XzbLivePushHolder {
		private static XzbLivePlayUtil instance = new XzbLivePlayUtil();
	}

	public boolean checkPermission(Activity activity) {
		// Below API 23, permissions are granted at install time, so true is returned without any
		// check.
		if (Build.VERSION.SDK_INT >= 23) {

			List<String> permissionList = new ArrayList<>();
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}

			// Only the missing permissions are requested, with code 200, and false is returned at
			// once. That code differs from the 1 that BaseActivity's onRequestPermissionsResult
			// handles, so that handler ignores this result.
			if (permissionList.size() != 0) {
				ActivityCompat.requestPermissions(activity,
						permissionList.toArray(new String[0]),
						200);
				return false;
			}
		}
		return true;
	}

}

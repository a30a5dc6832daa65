/*
 * Adds a fragment to a container through the support fragment manager and commits at once, with no
 * back-stack entry.
 */
package cc.evrotra.live.file.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class FragmentUtil {

	public static void addFragment(FragmentActivity activity, int containerId, Fragment fragment) {
		activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
	}
}

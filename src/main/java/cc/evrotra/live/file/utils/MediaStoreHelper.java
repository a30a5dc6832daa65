/*
 * Starts media scans for an activity. Photos, videos and audio each use the support LoaderManager
 * under their own ID (1, 3, 2) with a new PhotoDirLoaderCallbacks that reports to the caller's
 * FileResultCallback, while documents go to a new DocScannerTask. A repeat request of one kind
 * reuses its ID and so replaces the earlier loader.
 */
package cc.evrotra.live.file.utils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cc.evrotra.live.file.fileutils.DocScannerTask;
import cc.evrotra.live.file.fileutils.FileResultCallback;
import cc.evrotra.live.file.fileutils.PhotoDirLoaderCallbacks;
import cc.evrotra.live.file.model.Document;
import cc.evrotra.live.file.model.PhotoDirectory;

public class MediaStoreHelper {

	public static void getPhotoDirs(FragmentActivity activity, Bundle args,
			FileResultCallback<PhotoDirectory> resultCallback) {
		// restartLoader on an existing ID discards the old loader so the new args take effect.
		// initLoader would reuse that loader and ignore the new args, so it is used only on the
		// first request.
		if (activity.getSupportLoaderManager().getLoader(1) != null) {
			activity.getSupportLoaderManager().restartLoader(1, args,
					new PhotoDirLoaderCallbacks(activity, resultCallback));
		} else {
			activity.getSupportLoaderManager().initLoader(1, args,
					new PhotoDirLoaderCallbacks(activity, resultCallback));
		}
	}

	public static void getVideoDirs(FragmentActivity activity, Bundle args,
			FileResultCallback<PhotoDirectory> resultCallback) {
		if (activity.getSupportLoaderManager().getLoader(3) != null) {
			activity.getSupportLoaderManager().restartLoader(3, args,
					new PhotoDirLoaderCallbacks(activity, resultCallback));
		} else {
			activity.getSupportLoaderManager().initLoader(3, args,
					new PhotoDirLoaderCallbacks(activity, resultCallback));
		}
	}

	public static void getAudioDirs(FragmentActivity activity, Bundle args,
			FileResultCallback<PhotoDirectory> resultCallback) {
		if (activity.getSupportLoaderManager().getLoader(2) != null) {
			activity.getSupportLoaderManager().restartLoader(2, args,
					new PhotoDirLoaderCallbacks(activity, resultCallback));
		} else {
			activity.getSupportLoaderManager().initLoader(2, args,
					new PhotoDirLoaderCallbacks(activity, resultCallback));
		}
	}

	public static void getDocs(FragmentActivity activity,
			FileResultCallback<Document> resultCallback) {
		new DocScannerTask(activity, resultCallback).execute();
	}
}

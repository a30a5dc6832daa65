package testsupport;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/**
 * The system's download service, which the host (Robolectric) does not run: fetches each queued
 * request into its destination, sets the title, status and byte counts the query cursor reports, then
 * notifies the downloads content URI and sends ACTION_DOWNLOAD_COMPLETE with the id.
 */
public final class SystemDownloads {

    /** Runs every pending download to its end. */
    public static void run(Context context) throws Exception {
        Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        for (Map.Entry<Long, DownloadManager.Request> e : new ArrayList<>(requests.entrySet())) {
            ShadowDownloadManager.ShadowRequest r = Shadow.extract(e.getValue());
            if (r.getStatus() == DownloadManager.STATUS_SUCCESSFUL || r.getStatus() == DownloadManager.STATUS_FAILED) continue;
            File to = new File(r.getDestination().getPath());
            // as the system does, an untitled download is named after its file
            if (r.getTitle() == null) e.getValue().setTitle(to.getName());
            HttpURLConnection c = (HttpURLConnection) new URL(r.getUri().toString()).openConnection();
            if (c.getResponseCode() == 200) {
                to.getParentFile().mkdirs();
                long n = 0;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(to)) {
                    byte[] buf = new byte[8192];
                    for (int k; (k = in.read(buf)) > 0; n += k) out.write(buf, 0, k);
                }
                r.setTotalSize(n);
                r.setBytesSoFar(n);
                r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } else {
                r.setStatus(DownloadManager.STATUS_FAILED);
            }
            c.disconnect();
            context.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + e.getKey()), null);
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) e.getKey()).setPackage(context.getPackageName()));
        }
    }
}

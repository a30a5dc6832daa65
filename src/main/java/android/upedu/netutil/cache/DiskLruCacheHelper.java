/*
 * Stores one string per key in a Glide DiskLruCache with one value per entry, so every read and
 * write uses index 0; keys are hashed before they reach the cache, and I/O errors are printed and
 * swallowed.
 */
package android.upedu.netutil.cache;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * String cache on disk under the app's cache dir, keyed by the MD5 of the key.
 */
public class DiskLruCacheHelper {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; past this the cache evicts least recently used entries.
     */
    private static final long MAX_SIZE = 10 * 1024 * 1024;
    private final DiskLruCache cache;

    public DiskLruCacheHelper(Context context, String dirName) throws IOException {
        cache = DiskLruCache.open(new File(context.getCacheDir(), dirName), Utils.getAppVersion(context), 1, MAX_SIZE);
    }

    /**
     * null when nothing is stored under key.
     */
    public String getAsString(String key) {
        try {
            DiskLruCache.Value value = cache.get(Utils.hashKeyForDisk(key));
            return value == null ? null : value.getString(0);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void put(String key, String value) {
        try {
            // edit returns null while another edit of the same entry is open, and the write is
            // then silently dropped.
            DiskLruCache.Editor editor = cache.edit(Utils.hashKeyForDisk(key));
            if (editor != null) {
                try {
                    editor.set(0, value);
                    editor.commit();
                } finally {
                    // Does nothing after a successful commit; if set or commit threw, it aborts so
                    // the entry is not left locked.
                    editor.abortUnlessCommitted();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Static helpers for the image loader: a blank-string test, URL completion against the configured
 * prefix, a choice of cache directory, and recursive deletion.
 */
package android.evrotra.imageutil;

import android.content.Context;
import android.os.Environment;

import java.io.File;

class Utils {

    static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 相对地址加上用户定义的访问前缀
     */
    static String getCompleteUrl(String url) {
        // Blank values and any string starting with "http" (so also "https") pass through
        // unchanged. Any other string gets the prefix joined directly, with no separator added.
        return isEmpty(url) || url.startsWith("http") ? url : AppImage.getInstance().getUrlPrefix() + url;
    }

    static String getDiskCacheDir(Context context) {
        // The external cache is used only when storage is mounted and the directory exists;
        // otherwise the internal cache is used.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalCacheDir() : null;
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] files = file.listFiles();
        if (files != null)
            for (File f : files)
                deleteFolderFile(f.getPath(), true);
        // Children are deleted first. With deleteThisPath false, the folder is emptied but kept.
        if (deleteThisPath)
            file.delete();
    }
}

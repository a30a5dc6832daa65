/*
 * Builds a media store CursorLoader for the loader id. When the cursor arrives, its rows are
 * grouped by parent directory into PhotoDirectory objects that are passed to the callback. Rows
 * come newest first, so each directory's media stay newest first and directories appear in the
 * order of their newest item.
 */
package cc.evrotra.live.file.fileutils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import cc.evrotra.live.file.model.Document;
import cc.evrotra.live.file.model.PhotoDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按 loader id（1 图片，2 音频，3 视频）查询媒体库，按所在目录分组
 */
public class PhotoDirLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    private final Context context;
    private final FileResultCallback<PhotoDirectory> resultCallback;

    public PhotoDirLoaderCallbacks(FragmentActivity activity, FileResultCallback<PhotoDirectory> resultCallback) {
        this.context = activity;
        this.resultCallback = resultCallback;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id other than 2 or 3 queries images.
        Uri uri = id == 3 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : id == 2 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;
        // GIFs are left out only for id 1, and only while showGif is off.
        if (id == 1 && !PickerManager.getInstance().isShowGif()) {
            selection = MediaStore.MediaColumns.MIME_TYPE + "!=?";
            selectionArgs = new String[]{"image/gif"};
        }
        return new CursorLoader(context, uri, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                selection, selectionArgs, MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Map<String, PhotoDirectory> directories = new LinkedHashMap<>();
        if (data != null) {
            // A loader can hand over the same cursor again, so reading starts from before the
            // first row.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                String path = data.getString(1);
                String dir = new File(path).getParent();
                PhotoDirectory directory = directories.get(dir);
                if (directory == null) {
                    directory = new PhotoDirectory(dir);
                    directories.put(dir, directory);
                }
                // Example: /a/x.jpg, /b/y.jpg and /a/z.jpg become /a holding x and z, then /b
                // holding y.
                directory.getMedias().add(new Document(data.getLong(0), path));
            }
        }
        // A null cursor still reports an empty list.
        resultCallback.onResultCallback(new ArrayList<>(directories.values()));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}

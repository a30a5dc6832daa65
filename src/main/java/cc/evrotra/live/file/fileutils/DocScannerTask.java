/*
 * Queries the external files table off the main thread for rows whose media type is not image,
 * audio or video, newest first. The resulting Documents go to the callback on the main thread.
 * Directories are dropped, and a null cursor gives an empty list.
 */
package cc.evrotra.live.file.fileutils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import cc.evrotra.live.file.model.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 在后台查询媒体库中图片、音频、视频以外的文件
 */
public class DocScannerTask extends AsyncTask<Void, Void, List<Document>> {
    private final ContentResolver contentResolver;
    private final FileResultCallback<Document> resultCallback;

    public DocScannerTask(FragmentActivity activity, FileResultCallback<Document> resultCallback) {
        this.contentResolver = activity.getContentResolver();
        this.resultCallback = resultCallback;
    }

    @Override
    protected List<Document> doInBackground(Void... voids) {
        List<Document> documents = new ArrayList<>();
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " NOT IN (?,?,?)";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA},
                selection, args, MediaStore.Files.FileColumns.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Column 0 is _ID and column 1 is DATA, following the order of the projection.
                String path = cursor.getString(1);
                // A null path is not checked here and is still added as a Document.
                if (path != null && new File(path).isDirectory()) {
                    continue;
                }
                documents.add(new Document(cursor.getLong(0), path));
            }
            cursor.close();
        }
        return documents;
    }

    @Override
    protected void onPostExecute(List<Document> documents) {
        // AsyncTask runs this on the main thread once doInBackground returns.
        resultCallback.onResultCallback(documents);
    }
}

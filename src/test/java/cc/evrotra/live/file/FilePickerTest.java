/*
 * Checks the file picker end to end. FilePickerBuilder starts FilePickerActivity for result from a
 * plain caller. The test builds that activity from the captured intent, taps rows and the
 * title-bar confirm, and reads the result extras. MediaProvider, registered under the authority
 * media, answers every query with fixed rows, so the lists have known contents. shownList polls
 * until the RecyclerView on show has laid out its first row, because loading and the fragment swap
 * finish asynchronously.
 */
package cc.evrotra.live.file;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import cc.evrotra.live.file.activity.FilePickerActivity;
import cc.evrotra.live.file.fileutils.FilePickerBuilder;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
    /**
     * The only document the picker should list, and the expected result of the document test.
     */
    private static final String PDF = "/sdcard/Documents/plan.pdf";
    /**
     * The first video in the DCIM folder, which stays selected when the maximum of one refuses a
     * second pick.
     */
    private static final String VIDEO = "/sdcard/DCIM/a.mp4";

    /** The device's media store: a PDF and an archive among the files, three videos in two folders. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Each row has two values, so callers must ask for exactly two columns: an id first, then
         * a path. Any URI whose path contains video gets the three videos, and every other URI
         * gets the two files.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("video")) {
                cursor.addRow(new Object[]{1L, VIDEO});
                cursor.addRow(new Object[]{2L, "/sdcard/DCIM/b.mp4"});
                cursor.addRow(new Object[]{3L, "/sdcard/Movies/c.mp4"});
            } else {
                cursor.addRow(new Object[]{7L, PDF});
                cursor.addRow(new Object[]{8L, "/sdcard/Download/photos.zip"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedDocumentIsReturnedForTheDocRequestCode() throws Exception {
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FilePickerBuilder.getInstance().setMaxCount(1).setSelectedFiles(new ArrayList<String>())
                .enableDocSupport(true).pickFile(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // 234 is the request code for picking documents. Photo and video picking uses 235, as
        // asserted below.
        assertEquals(234, started.requestCode);

        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, started.intent).setup().get();
        RecyclerView list = shownList(picker);
        // The provider returns two files, but only the PDF is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The title bar's right button confirms the selection.
        picker.findViewById(R.id.picker_title_right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(PDF), shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_DOCS"));
    }

    @Test
    public void videoPickFromFolderKeepsToMaxCount() throws Exception {
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Maximum of one, with video picking, camera and folder view on, and GIFs and audio off.
        FilePickerBuilder.getInstance().setMaxCount(1).setSelectedFiles(new ArrayList<String>())
                .addVideoPicker(true).addAudioPicker(false).enableCameraSupport(true).showGifs(false)
                .showFolderView(true).pickPhoto(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(235, started.requestCode);

        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, started.intent).setup().get();
        RecyclerView folders = shownList(picker);
        // Two folders: DCIM with two videos and Movies with one.
        assertEquals(2, folders.getAdapter().getItemCount());
        // The first folder is the one holding two videos, as the count below requires.
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView videos = shownList(picker);
        // Opening a folder swaps fragments, so a different RecyclerView is shown.
        assertNotSame(folders, videos);
        assertEquals(2, videos.getAdapter().getItemCount());
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        // With a maximum of one, the second tap must not add a second video, so only VIDEO is
        // returned.
        videos.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.findViewById(R.id.picker_title_right).performClick();

        assertEquals(Arrays.asList(VIDEO), shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    /** The list of the fragment now showing, once its rows are laid out. */
    private static RecyclerView shownList(Activity picker) throws InterruptedException {
        RecyclerView list = null;
        // Up to 500 rounds of a 10 ms real sleep plus a main-looper idle, about 5 s, so background
        // loaders can post their results. The view is looked up again each round because the
        // fragment on show may change. Returns a list without laid-out rows, or null, if time runs
        // out.
        for (int i = 0; i < 500 && (list == null || list.findViewHolderForAdapterPosition(0) == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            list = ((PullLoadMoreRecyclerView) picker.findViewById(R.id.pullLoadMoreRecyclerView)).mRecyclerView;
        }
        return list;
    }
}

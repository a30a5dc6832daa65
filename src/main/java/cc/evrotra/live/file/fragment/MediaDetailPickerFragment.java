/*
 * Shows a checkable list of media files of one type, taken from every directory or from the single
 * directory whose path is passed in. initData asks loadDirs for the directories of the type stored
 * under MEDIA_TYPE. It then flattens the medias of the matching directories into one list. The
 * first result builds a FileListAdapter over that list and the picker's current selection; later
 * results swap the list into the same adapter. MediaFolderPickerFragment reuses loadDirs and the
 * two-argument newInstance to open one directory.
 */
package cc.evrotra.live.file.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cc.evrotra.live.file.adapter.FileListAdapter;
import cc.evrotra.live.file.base.RecyclerViewBaseFragment;
import cc.evrotra.live.file.fileutils.FileResultCallback;
import cc.evrotra.live.file.fileutils.PickerManager;
import cc.evrotra.live.file.model.Document;
import cc.evrotra.live.file.model.PhotoDirectory;
import cc.evrotra.live.file.utils.MediaStoreHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 可勾选的媒体文件列表：全部目录，或只列 DIR_ID 目录
 */
public class MediaDetailPickerFragment extends RecyclerViewBaseFragment {
    private FileListAdapter adapter;

    public static MediaDetailPickerFragment newInstance(int mediaType) {
        return newInstance(mediaType, null);
    }

    /**
     * A null dirPath is stored under DIR_ID and later means every directory is included.
     */
    static MediaDetailPickerFragment newInstance(int mediaType, String dirPath) {
        MediaDetailPickerFragment fragment = new MediaDetailPickerFragment();
        Bundle args = new Bundle();
        args.putInt("MEDIA_TYPE", mediaType);
        args.putString("DIR_ID", dirPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        // All media arrive in one callback, so paging and pull-to-refresh are switched off.
        setHasMore(false);
        setPullRefreshEnable(false);
        setItemDecoration(true);
    }

    @Override
    public void initData() {
        setShowRefreshing(true);
        final String dirPath = getArguments().getString("DIR_ID");
        loadDirs(getActivity(), getArguments().getInt("MEDIA_TYPE"), new FileResultCallback<PhotoDirectory>() {
            @Override
            public void onResultCallback(List<PhotoDirectory> directories) {
                setShowRefreshing(false);
                List<Document> medias = new ArrayList<>();
                for (PhotoDirectory directory : directories) {
                    // The path must equal the directory path exactly; "/sdcard/DCIM/" does not
                    // match "/sdcard/DCIM".
                    if (dirPath == null || dirPath.equals(directory.getPath())) {
                        medias.addAll(directory.getMedias());
                    }
                }
                // Shown only when the flattened list is empty, for example when no directory
                // matches dirPath.
                setNocontentVisibility(medias.isEmpty() ? View.VISIBLE : View.GONE);
                // The adapter is created only once, so the selection list is bound only once;
                // later loads replace just the data.
                if (isAdapterEmpty()) {
                    adapter = new FileListAdapter(getActivity(), medias, PickerManager.getInstance().getSelectedMedia());
                    setRecyclerView(adapter);
                } else {
                    adapter.setData(medias);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * @param mediaType 1 图片，2 音频，3 视频
     */
    static void loadDirs(FragmentActivity activity, int mediaType, FileResultCallback<PhotoDirectory> callback) {
        // Any value other than 2 or 3, including 1 or 0, falls through to the photo directories.
        if (mediaType == 3) {
            MediaStoreHelper.getVideoDirs(activity, null, callback);
        } else if (mediaType == 2) {
            MediaStoreHelper.getAudioDirs(activity, null, callback);
        } else {
            MediaStoreHelper.getPhotoDirs(activity, null, callback);
        }
    }

    public interface PhotoPickerFragmentListener {
    }
}

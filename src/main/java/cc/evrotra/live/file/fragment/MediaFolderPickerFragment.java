/*
 * Lists the directories that hold media of the requested type. A tap replaces this fragment in
 * container ll_root with a MediaDetailPickerFragment for that directory's path. Directory lookup
 * goes through MediaDetailPickerFragment.loadDirs, so both fragments share it. Each result builds
 * a fresh FolderAdapter and sets the click listener; RecycleViewUtil applies the listener whatever
 * the order. FolderAdapter shows an icon chosen by the first media's title, plus the directory
 * name and its media count.
 */
package cc.evrotra.live.file.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.live.file.R;
import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;
import cc.evrotra.live.file.base.RecyclerViewBaseFragment;
import cc.evrotra.live.file.fileutils.FileResultCallback;
import cc.evrotra.live.file.model.PhotoDirectory;
import cc.evrotra.live.file.utils.FileUtils;

import java.util.List;

/**
 * 媒体文件所在目录的列表，点一个目录换成该目录的 MediaDetailPickerFragment
 */
public class MediaFolderPickerFragment extends RecyclerViewBaseFragment {

    public static MediaFolderPickerFragment newInstance(int mediaType) {
        MediaFolderPickerFragment fragment = new MediaFolderPickerFragment();
        Bundle args = new Bundle();
        args.putInt("MEDIA_TYPE", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setHasMore(false);
        setPullRefreshEnable(false);
        setItemDecoration(true);
    }

    @Override
    public void initData() {
        setShowRefreshing(true);
        // Held as a final local so the click listener can pass the same type on to the detail
        // fragment.
        final int mediaType = getArguments().getInt("MEDIA_TYPE");
        MediaDetailPickerFragment.loadDirs(getActivity(), mediaType, new FileResultCallback<PhotoDirectory>() {
            @Override
            public void onResultCallback(final List<PhotoDirectory> directories) {
                setShowRefreshing(false);
                setNocontentVisibility(directories.isEmpty() ? View.VISIBLE : View.GONE);
                // Unlike the detail list, every callback installs a new adapter instead of
                // updating the old one.
                setRecyclerView(new FolderAdapter(getActivity(), directories));
                setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position indexes the same directories list the adapter shows. The
                        // replace is not added to the back stack.
                        getFragmentManager().beginTransaction().replace(R.id.ll_root,
                                MediaDetailPickerFragment.newInstance(mediaType, directories.get(position).getPath())).commit();
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                });
            }
        });
    }

    public interface PhotoPickerFragmentListener {
    }

    private static class FolderAdapter extends AbsRecyclerViewAdapter {

        /**
         * Keeps the caller's list as is, so the positions used by the click handler match the
         * rows.
         */
        FolderAdapter(Context context, List<PhotoDirectory> directories) {
            this.context = context;
            this.list = directories;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.picker_item_file, parent, false);
            // Folders are not selectable, so the shared file row hides its checkbox.
            view.findViewById(R.id.picker_file_check).setVisibility(View.GONE);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each directory must hold at least one media, because the icon comes from the title
            // of the first one.
            PhotoDirectory directory = (PhotoDirectory) list.get(position);
            ((ImageView) holder.itemView.findViewById(R.id.picker_file_icon)).setImageResource(
                    FileUtils.getTypeDrawable(directory.getMedias().get(0).getTitle()));
            ((TextView) holder.itemView.findViewById(R.id.picker_file_name)).setText(
                    context.getString(R.string.picker_folder_name, directory.getName(), directory.getMedias().size()));
            super.onBindViewHolder(holder, position);
        }
    }
}

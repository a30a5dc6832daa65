/*
 * Shows the device's documents in a list that cannot be pulled to refresh. initData asks
 * MediaStoreHelper for documents and gets them back through a callback. It keeps only the types
 * set in PickerManager and binds the result to a FileListAdapter, which marks the docs
 * PickerManager already holds as selected. The hosting Context must implement
 * PhotoPickerFragmentListener, or attaching throws.
 */
package cc.evrotra.live.file.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cc.evrotra.live.file.adapter.FileListAdapter;
import cc.evrotra.live.file.base.RecyclerViewBaseFragment;
import cc.evrotra.live.file.fileutils.FileResultCallback;
import cc.evrotra.live.file.fileutils.PickerManager;
import cc.evrotra.live.file.model.Document;
import cc.evrotra.live.file.utils.MediaStoreHelper;
import cc.evrotra.live.file.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DocFragment extends RecyclerViewBaseFragment {

    private static final String TAG = "DocFragment";
    private PhotoPickerFragmentListener mListener;
    private FileListAdapter fileListAdapter;

    public DocFragment() {
    }

    public static DocFragment newInstance() {
        DocFragment fragment_document = new DocFragment();
        Bundle args = new Bundle();
        // Arguments are an empty Bundle; the fragment reads all its settings from PickerManager
        // instead.
        fragment_document.setArguments(args);
        return fragment_document;
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        // A single full load: no paging, no pull-to-refresh, and item dividers on.
        setHasMore(false);
        setPullRefreshEnable(false);
        setItemDecoration(true);
    }

    @Override
    public void initData() {
        // The refresh indicator stays on until setDataOnFragments receives the callback's list.
        setShowRefreshing(true);
        MediaStoreHelper.getDocs(getActivity(), new FileResultCallback<Document>() {
            @Override
            public void onResultCallback(List<Document> documents) {
                setDataOnFragments(documents);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PhotoPickerFragmentListener) {
            mListener = (PhotoPickerFragmentListener) context;
        } else {
            // Fails fast at attach time, so a host that lacks the listener interface is caught
            // before any data loads.
            throw new RuntimeException(context.toString()
                    + " must implement PhotoPickerFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment does not keep the activity.
        mListener = null;
    }

    //Set data to list
    private void setDataOnFragments(List<Document> documents) {
        setShowRefreshing(false);
        // Filters against PickerManager's current doc types each time data arrives.
        documents = filterDocuments(PickerManager.getInstance().getDocTypes(), documents);
        updateList(documents);
    }

    //Filter any unselected filetypes
    private ArrayList<Document> filterDocuments(final ArrayList<String> selectedTypes, List<Document> docs) {
        Predicates<Document> predicate = new Predicates<Document>() {
            @Override
            public boolean apply(Document type) {
                return type.isThisType(selectedTypes);
            }
        };
        // Copying into a HashSet drops documents equal under Document.equals, and the list order
        // is not kept. The predicate keeps a document when isThisType matches any selected type.
        return new ArrayList<Document>(Utils.<Document>filter(new HashSet<>(docs), predicate));
    }

    private void updateList(List<Document> photos) {
        // The callback can arrive after the view is destroyed; without a view there is nothing to
        // bind, so the data is dropped.
        if (getView() == null) {
            return;
        }
        if (photos.size() > 0) {
            setNocontentVisibility(View.GONE);
            // The first non-empty result creates and attaches the adapter; later results swap its
            // data and trigger a full redraw.
            if (isAdapterEmpty()) {
                fileListAdapter = new FileListAdapter(getActivity(), photos, PickerManager.getInstance().getSelectedDocs());
                setRecyclerView(fileListAdapter);
            } else {
                fileListAdapter.setData(photos);
                fileListAdapter.notifyDataSetChanged();
            }
        } else {
            // An empty result shows the no-content view and leaves any existing adapter and its
            // rows untouched.
            setNocontentVisibility(View.VISIBLE);
        }
    }

    public interface PhotoPickerFragmentListener {
    }
}

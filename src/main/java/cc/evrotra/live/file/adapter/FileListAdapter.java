/*
 * Shows picker documents with a type icon, title and checkbox; the checkbox shows whether the
 * document's path is in selectedPaths. A row click toggles the path through PickerManager.toggle,
 * which enforces the maximum count and notifies its listener, and then rebinds that row.
 * selectedPaths belongs to the caller and is changed in place, so the caller sees every selection.
 */
package cc.evrotra.live.file.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.live.file.R;
import cc.evrotra.live.file.base.AbsRecyclerViewAdapter;
import cc.evrotra.live.file.fileutils.PickerManager;
import cc.evrotra.live.file.model.Document;
import cc.evrotra.live.file.utils.FileUtils;
import cc.evrotra.live.file.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可勾选的文件列表；勾选结果直接记在 selectedPaths 中
 */
public class FileListAdapter extends AbsRecyclerViewAdapter implements Selectable<Document> {
    private final ArrayList<String> selectedPaths;

    public FileListAdapter(Context context, List<Document> documents, ArrayList<String> selectedPaths) {
        this.context = context;
        this.list = documents;
        this.selectedPaths = selectedPaths;
    }

    public void setData(List<Document> documents) {
        // Only swaps the list; the caller has to notify the adapter so the rows are redrawn.
        this.list = documents;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.picker_item_file, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Document document = (Document) list.get(position);
        FileViewHolder fileHolder = (FileViewHolder) holder;
        fileHolder.icon.setImageResource(FileUtils.getTypeDrawable(document.getTitle()));
        fileHolder.name.setText(document.getTitle());
        fileHolder.check.setChecked(isSelected(document));
        // Each bind replaces the row's previous click listener. The position is read when the row
        // is clicked, so it stays current even after other rows move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(document);
                // The row is rebound whether or not the toggle succeeded, so the checkbox always
                // shows the list's state.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public boolean isSelected(Document item) {
        // Selection is by path, so two documents with the same path are checked together.
        return selectedPaths.contains(item.getPath());
    }

    @Override
    public void toggleSelection(Document item) {
        // toggle returns false only when adding would exceed the maximum; the list is then
        // unchanged and the message names the limit.
        if (!PickerManager.getInstance().toggle(selectedPaths, item.getPath())) {
            ShowUtils.showMsg(context, context.getString(R.string.picker_max_count, PickerManager.getInstance().getMaxCount()));
        }
    }

    @Override
    public void clearSelection() {
        // This also empties the caller's list; every row is then redrawn.
        selectedPaths.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getSelectedItemCount() {
        return selectedPaths.size();
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        CheckBox check;

        FileViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.picker_file_icon);
            name = (TextView) itemView.findViewById(R.id.picker_file_name);
            check = (CheckBox) itemView.findViewById(R.id.picker_file_check);
        }
    }
}

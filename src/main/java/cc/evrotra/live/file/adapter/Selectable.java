/*
 * Contract for tracking which items of type T are currently selected.
 */
package cc.evrotra.live.file.adapter;

public interface Selectable<T> {
    boolean isSelected(T item);
    void toggleSelection(T item);
    void clearSelection();
    int getSelectedItemCount();
}

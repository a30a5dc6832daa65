/*
 * Callbacks for selection changes; toggle reports the new selected count.
 */
package cc.evrotra.live.file.fileutils;

import java.util.ArrayList;

public interface PickerManagerListener {
    void onItemSelected(int currentCount);

    void onSingleItemSelected(ArrayList<String> paths);
}

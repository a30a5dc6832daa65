/*
 * Hands the whole result list of a finished scan to the caller at once.
 */
package cc.evrotra.live.file.fileutils;

import java.util.List;

public interface FileResultCallback<T> {
    void onResultCallback(List<T> files);
}

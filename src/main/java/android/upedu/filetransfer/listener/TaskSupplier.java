package android.upedu.filetransfer.listener;

import android.upedu.filetransfer.utils.FileParams;

/**
 * Asked by a queue with no pending task to offer the waiting tasks of the given type.
 */
public interface TaskSupplier {

    public void requestTasks(FileParams.TransferType transferType);
}

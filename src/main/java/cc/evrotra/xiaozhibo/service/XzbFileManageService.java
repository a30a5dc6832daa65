/*
 * Transfer service built on the file-transfer base service. The binder it returns lets a client
 * bound in the same process get the service object directly.
 */
package cc.evrotra.xiaozhibo.service;

import android.os.Binder;
import android.upedu.filetransfer.FileManageBaseService;

/**
 * The app's transfer service; bound clients reach it through FileManageBinder.
 */
public class XzbFileManageService extends FileManageBaseService {

    private final FileManageBinder binder = new FileManageBinder();

    @Override
    protected Binder getServiceBinder() {
        return binder;
    }

    /**
     * An inner class, so getService can return the enclosing instance; a direct object like this
     * only reaches clients in the same process.
     */
    public class FileManageBinder extends Binder {
        public XzbFileManageService getService() {
            return XzbFileManageService.this;
        }
    }
}

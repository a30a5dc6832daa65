/*
 * Observer that stores a list position for subclasses to read; its own update ignores every call.
 */
package android.upedu.filetransfer.observer;

import android.upedu.greendao.FileRecord;

public class PositionProgressObserver implements ProgressObserver {

    protected int position;

    public PositionProgressObserver(int position) {
        this.position = position;
    }

    @Override
    public void update(FileRecord taskRecord, float progress) {

    }
}

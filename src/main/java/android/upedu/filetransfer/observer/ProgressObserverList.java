/*
 * Ordered, duplicate-free observer list: add skips an observer already present by equals, and
 * notifyProgress calls each one in insertion order.
 */
package android.upedu.filetransfer.observer;

import android.upedu.greendao.FileRecord;

import java.util.ArrayList;
import java.util.List;

public class ProgressObserverList implements ProgressObservable {

    private List<ProgressObserver> observers;

    public ProgressObserverList() {
        observers = new ArrayList<ProgressObserver>();
    }

    @Override
    public void addObserver(ProgressObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(ProgressObserver observer) {
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    @Override
    public void notifyProgress(FileRecord taskRecord, float progress) {
        // Iterates the live ArrayList, so an observer that adds or removes observers inside update
        // triggers ConcurrentModificationException.
        for (ProgressObserver observer : observers) {
            observer.update(taskRecord, progress);
        }
    }

    @Override
    public void clear() {
        observers.clear();
    }
}

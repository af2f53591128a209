/*
 * Observable that prints and swallows any exception an observer throws during notification. It
 * makes setChanged public so the task classes can call it.
 */
package com.ralrinix.android.tasks;

import java.util.Observable;

public class SafeObservable extends Observable {

    @Override
    public void notifyObservers(Object data) {
        try {
            super.notifyObservers(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setChanged() {
        super.setChanged();
    }
}

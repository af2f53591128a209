/*
 * Sends the index chosen from the map-type list dialog to the Observer as a CHANGE_MAP_TYPE
 * TaskEvent.
 */
package com.ralrinix.android;

import android.content.DialogInterface;

import com.ralrinix.android.ui.BaseDialogListener;
import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.tasks.TaskEventType;

import java.util.Observer;

final class MapTypeListener extends BaseDialogListener {
    MapTypeListener(Observer observer) {
        super(observer);
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        notifier.setChanged();
        // The id is the position in the maptype string array.
        TaskEvent taskEvent = new TaskEvent(TaskEventType.CHANGE_MAP_TYPE, Integer.valueOf(id));
        notifier.notifyObservers(taskEvent);
    }
}

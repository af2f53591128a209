/*
 * Turns a positive-button click on the call confirmation dialog into an ACCEPT_CALL TaskEvent
 * carrying the button id, and sends it through the inherited notifier to the Observer passed at
 * construction.
 */
package com.ralrinix.android;

import android.content.DialogInterface;

import com.ralrinix.android.ui.BaseDialogListener;
import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.tasks.TaskEventType;

import java.util.Observer;

final class AcceptCallListener extends BaseDialogListener {
    AcceptCallListener(Observer observer) {
        super(observer);
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        notifier.setChanged();
        TaskEvent taskEvent = new TaskEvent(TaskEventType.ACCEPT_CALL, Integer.valueOf(id));
        notifier.notifyObservers(taskEvent);
    }
}

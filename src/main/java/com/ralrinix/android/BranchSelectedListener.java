/*
 * Reports the branch picked from the list dialog as a BRANCH_SELECTED TaskEvent, sent to the
 * Observer given at construction.
 */
package com.ralrinix.android;

import android.content.DialogInterface;

import com.ralrinix.android.ui.BaseDialogListener;
import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.tasks.TaskEventType;

import java.util.Observer;

final class BranchSelectedListener extends BaseDialogListener {

		BranchSelectedListener(Observer observer) {
			super(observer);
		}
		
	    @Override
	    public void onClick(DialogInterface dialog, int id) {
	    	notifier.setChanged();
	        // The id is the clicked row's position in the adapter.
	        TaskEvent taskEvent = new TaskEvent(TaskEventType.BRANCH_SELECTED, Integer.valueOf(id));
	        notifier.notifyObservers(taskEvent);
	    }
}

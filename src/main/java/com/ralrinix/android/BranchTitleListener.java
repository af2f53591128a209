/*
 * Forwards a click on the one-item branch title dialog as a BRANCH_TITLE_CLICK TaskEvent to the
 * Observer passed in.
 */
package com.ralrinix.android;

import android.content.DialogInterface;

import com.ralrinix.android.ui.BaseDialogListener;
import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.tasks.TaskEventType;

import java.util.Observer;

final class BranchTitleListener extends BaseDialogListener {
		
		BranchTitleListener(Observer observer) {
			super(observer);
		}
		
	    /**
	     * Override method
	     * Call back method when user click button
	     */
	    @Override
	    public void onClick(DialogInterface dialog, int id) {
	    	notifier.setChanged();
	        // DialogFactory builds this dialog over a one-item list, so the id there is 0.
	        TaskEvent taskEvent = new TaskEvent(TaskEventType.BRANCH_TITLE_CLICK, Integer.valueOf(id));
	        notifier.notifyObservers(taskEvent);

	    }
}

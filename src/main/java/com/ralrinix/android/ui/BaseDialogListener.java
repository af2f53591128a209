/*
 * Dialog click listener that ignores every click. Its protected notifier is created with the
 * constructor's observer already added, ready for subclasses that override onClick.
 */
package com.ralrinix.android.ui;

import android.content.DialogInterface;

import com.ralrinix.android.tasks.SafeObservable;

import java.util.Observer;

public class BaseDialogListener implements DialogInterface.OnClickListener {

	protected SafeObservable notifier = null;
	
	public BaseDialogListener(Observer observer) {
		notifier = new SafeObservable();
		notifier.addObserver(observer);
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}

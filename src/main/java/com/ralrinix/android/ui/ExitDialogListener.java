/*
 * Dialog click listener that finishes its owner's activity on any button, so the owner must have
 * been built with an Activity observer.
 */
package com.ralrinix.android.ui;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final CustomWebViewClient owner;

	ExitDialogListener(CustomWebViewClient owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.finish();
	}
}

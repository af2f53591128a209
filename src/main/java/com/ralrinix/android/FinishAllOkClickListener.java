package com.ralrinix.android;

import android.content.DialogInterface;

/**
 * Closes every registered activity. Unlike FinishAllClickListener, it does not dismiss the dialog
 * itself.
 */
final class FinishAllOkClickListener implements DialogInterface.OnClickListener {
	
    /**
     * Override method
     * Call back method when user click button
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
    	BaseActivity.finishAll();
    }
}

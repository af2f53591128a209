package com.ralrinix.android;

import android.content.DialogInterface;

final class FinishAllClickListener implements DialogInterface.OnClickListener {
    /**
     * Override method
     * Call back method when user click button
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {
    	// Closes all registered activities, then this dialog.
    	BaseActivity.finishAll();
    	dialog.dismiss();
    }
}

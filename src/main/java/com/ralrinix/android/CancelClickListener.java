/*
 * Negative-button handler for the call confirmation. It sends no TaskEvent, so cancelling only
 * closes the dialog.
 */
package com.ralrinix.android;

import android.content.DialogInterface;

import com.ralrinix.android.ui.BaseDialogListener;

import java.util.Observer;

final class CancelClickListener extends BaseDialogListener {
    CancelClickListener(Observer observer) {
        super(observer);
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        return;
    }
}

package com.ralrinix.android;

import android.content.DialogInterface;

/**
 * Empty; the dialog closes itself after the press.
 */
final class LocationErrorClickListener implements DialogInterface.OnClickListener {
    /**
     * Override method
     * Call back method when user click button
     */
    @Override
    public void onClick(DialogInterface dialog, int id) {

    }
    
}

/*
 * Click handler for the SSL error alert: it passes SecuritiesActivity.instance to
 * BaseActivity.unregisterActivity and then finishes that activity, whatever button value arrives.
 */
package com.ralrinix.android.tasks;

import android.content.DialogInterface;

import com.ralrinix.android.BaseActivity;
import com.ralrinix.android.SecuritiesActivity;

class SslErrorDialogListener implements DialogInterface.OnClickListener {

    final SslCheckTask owner;

    SslErrorDialogListener(SslCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseActivity.unregisterActivity(SecuritiesActivity.instance);
        SecuritiesActivity.instance.finish();
    }
}

/*
 * OK handler for the currency info dialog; clicking only closes it.
 */
package com.ralrinix.android;

import android.content.DialogInterface;

final class CurrencyInfoClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}

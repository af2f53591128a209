/*
 * Opens BranchDetailActivity for the map's currently selected annotation, passing its type, phone,
 * and localized name, address and description as Bundle strings.
 */
package com.ralrinix.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrinix.android.util.LanguageSettings;

class BranchDetailClickListener implements View.OnClickListener {
    final BankInfoMapActivity activity;

    BranchDetailClickListener(BankInfoMapActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
           Intent intent = new Intent(activity, BranchDetailActivity.class); 
           Bundle bundle = new Bundle();
           // selectedAnnotation is read at click time and must be set by then. The language is
           // fetched again for each localized field.
           bundle.putString("type",activity.selectedAnnotation.getType());
           bundle.putString("name",activity.selectedAnnotation.getTitle(LanguageSettings.getLanguage(activity.getApplicationContext())));
           bundle.putString("address", activity.selectedAnnotation.getAddress(LanguageSettings.getLanguage(activity.getApplicationContext())));
           bundle.putString("telephone", activity.selectedAnnotation.getTelephone());
           // The annotation's description goes under the key services.
           bundle.putString("services", activity.selectedAnnotation.getDescription(LanguageSettings.getLanguage(activity.getApplicationContext())));
           
           intent.putExtras(bundle); 
           activity.startActivity(intent); 
    }
}

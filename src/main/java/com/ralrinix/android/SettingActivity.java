/*
 * Lets the user pick the interface language. onResume marks the button of the stored language. A
 * tap stores the chosen code, finishes every registered activity and opens the home screen.
 */
package com.ralrinix.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrinix.android.util.LanguageSettings;

import java.util.Observable;

public class SettingActivity extends BaseActivity {
	
	private void selectLanguageButton() {
		// Mark the button of the current language as selected
		String language = LanguageSettings.getLanguage(this);
		// Only en, zh_HK and zh_CN have buttons; any other stored value, such as zh_TW, leaves
		// none selected.
		if (language.equals("en")) {
			findViewById(R.id.setting_en).setSelected(true);
		}
		else if (language.equals("zh_HK")) {
			findViewById(R.id.setting_zh).setSelected(true);
		}
		else if (language.equals("zh_CN")) {
			findViewById(R.id.setting_cn).setSelected(true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		BaseActivity.registerActivity(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		selectLanguageButton();
	}
	

	public void settingBtnOnClickHandler(View view) {
		String l = "en";
		switch (view.getId()) {
			case R.id.setting_en:
				l = "en";
				break;
			case R.id.setting_zh:
				l = "zh_HK";
				break;
			case R.id.setting_cn:
				l = "zh_CN";
				break;
			default:
				break;
		}
		LanguageSettings.setLanguage(this, l);
		// HomeActivity is started after finishAll, so the new screen is not among those closed.
		BaseActivity.finishAll();
		startActivity(new Intent(this, HomeActivity.class));
	}

	@Override
	public void update(Observable observable, Object data) {
	}

}

/*
 * Runs the home screen. It fades in the menu and fetches an alert message, and on the first
 * connected resume it either registers with GCM or checks the app version with the stored
 * registration id. Results return through update as TaskEvents: an alert is shown in the current
 * language, and a server version that differs from appVersionName opens dialog 9 with a localized
 * message. A ShowMenuTask is posted four seconds after each resume and is cancelled by pausing and
 * by menu interaction, while the back key finishes every registered activity.
 */
package com.ralrinix.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.ralrinix.android.beans.AlertMsg;
import com.ralrinix.android.beans.Version;
import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.tasks.WsAlertMsgTask;
import com.ralrinix.android.tasks.WsAppVersionTask;
import com.ralrinix.android.util.AnimationHelper;
import com.ralrinix.android.util.HashUtil;
import com.ralrinix.android.util.LanguageSettings;
import com.ralrinix.android.util.NetworkUtil;
import com.ralrinix.android.util.ServerConfig;

import java.util.Observable;

public class HomeActivity extends BaseActivity {

	/**
	 * Created with the activity, so it posts to the main thread; it is used only to post and
	 * cancel showMenuTask.
	 */
	private Handler handler = new Handler();
	public static boolean isInitialized = false;
	/**
	 * Per instance, so a recreated activity repeats the registration or version check on its first
	 * connected resume.
	 */
	private boolean gcmLoaded = false;
	/**
	 * Null until onCreate sets it; checkAppVersion and update call equals on it directly.
	 */
	private String language = null;
	private ServerConfig ec = null;
	/**
	 * Hash of the registration id plus API key from the most recent checkAppVersion call.
	 */
	public String hashedToken;
	private Runnable showMenuTask = new ShowMenuTask(this);
	/**
	 * Copied from ServerConfig in onCreate and read by GCMRegistrar.register in onResume, which
	 * runs after onCreate.
	 */
	public static String gcmSenderId;
	public static Context appContext;
	/** The live home screen; SslCheckTask shows its error dialog on it. */
	public static HomeActivity instance;

	protected final ExplicitBroadcastReceiver receiver = new ExplicitBroadcastReceiver();

	/**
	 * Check the version of this application
	 */
	public void checkAppVersion(String regId) {

		Log.d("checkAppVersionTask", "checkAppVersionTask appToken = " + regId);

		// Unlike the receiver's copy of this check, this one keeps the hash in a field and sends
		// appVersionName as the first task parameter.
		ServerConfig ec = new ServerConfig(getResources());
		String regIdToken = regId + ec.getApiKey();

		hashedToken = HashUtil.hash(regIdToken.getBytes());
		String key = language;

		// A plain "en" falls through to EN, like any locale other than zh_HK, zh_TW or zh_CN.
		if (key.equals("zh_HK") || key.equals("zh_TW"))
			key = "TC";
        else if (key.equals("zh_CN"))
			key = "SC";
		else
			key = "EN";

		WsAppVersionTask task = new WsAppVersionTask(this,
                getResources());
		String[] params = new String[] { appVersionName, regId, hashedToken, key, "ANDROID" };
		task.execute(params);
	}

	@Override
	public void updateArrowVisibility() {
		// Cancels the pending showMenuTask so it cannot override the user's own menu change.
		handler.removeCallbacks(showMenuTask);
		super.updateArrowVisibility();
	}

	/**
	 * Securities and mobile banking share SecuritiesActivity and are told apart by the ACTIVITY
	 * extra. An id with no case leaves nextActivity null, so nothing starts.
	 */
	public void homeBtnOnClickHandler(View view) {
		Intent nextActivity = null;
		switch (view.getId()) {
		case R.id.menu_securities:
			nextActivity = new Intent(this, SecuritiesActivity.class);
			nextActivity.putExtra("ACTIVITY", "securities");
			break;
			
		case R.id.menu_mobile_banking:
			nextActivity = new Intent(this, SecuritiesActivity.class);
			nextActivity.putExtra("ACTIVITY", "mobile_banking");
			break;
			
		case R.id.menu_otheroffers:
			nextActivity = new Intent(this, PromotionActivity.class);
			break;
			
		case R.id.menu_branch:			
			// If BankInfoMapActivity cannot be loaded, dialog 7 is shown instead and nextActivity
			// stays null.
			try {				
				nextActivity = new Intent(this, BankInfoMapActivity.class);
			} catch (NoClassDefFoundError e) {
				this.showDialog(7);
			}
			break;
		case R.id.menu_rate:
			nextActivity = new Intent(this, RateActivity.class);
			break;

		case R.id.menu_terms:
			nextActivity = new Intent(this, TermsActivity.class);
			break;
		}
		
		if (nextActivity != null) {
			// REORDER_TO_FRONT brings an existing instance of the target forward instead of
			// starting a second one.
			nextActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(nextActivity);
		}
	}

	@Override
	public void menuOnClickHandler(View v) {
		// Same cancellation as in updateArrowVisibility, done before the click is handed to
		// BaseActivity.
		handler.removeCallbacks(showMenuTask);
		super.menuOnClickHandler(v);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		warnIfRooted();
		// The static instance and appContext are set before the alert task starts, so other
		// classes can see this screen while it runs.
		instance = this;
		appContext = this.getApplicationContext();
		setContentView(R.layout.home);

		AnimationSet lSet = new AnimationSet(true);
		AnimationHelper.addAlphaAnimation(0.0f, 1.0f, lSet, 2000);
		View v = findViewById(R.id.home_page_menu);
		v.startAnimation(lSet);

		WsAlertMsgTask task = new WsAlertMsgTask(this,
                this.getResources());
		// The alert request takes no parameters, and its result arrives in update as
		// WS_GET_ALERT_MSG_FINISH.
		task.execute(new String[0]);
        
        // Registering lets BaseActivity.finishAll close this screen along with the others when
        // back is pressed.
        BaseActivity.registerActivity(this);

        // Shows the last pushed message once per arrival; clearing the flag keeps a later onCreate
        // from repeating it.
        if (GCMIntentService.hasNewMessage) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(GCMIntentService.lastMessage);
            dialog.setPositiveButton(R.string.ok, null);
            dialog.show();

            GCMIntentService.hasNewMessage = false;
        }

		language = LanguageSettings.getLanguage(HomeActivity.this);
		isInitialized = true;
		ec = new ServerConfig(getResources());

        Log.d("::>", "ec.getGcm_sender_id(): " + ec.getGcmSenderId());
        Log.d("::>", "ec.getWebservice_url(): " + ec.getWsdlUrl());
        Log.d("::>", "ec.getRate_icon_url(): " + ec.getServiceRoot());
        Log.d("::>", "ec.getPromotion_url_en(): " + ec.getOffersUrl());
        Log.d("::>", "ec.getPromotion_url_zh(): " + ec.getB5OffersUrl());
        Log.d("::>", "ec.getPromotion_url_cn(): " + ec.getGbOffersUrl());
        Log.d("::>", "ec.getTnc_url_en(): " + ec.getTermsEnUrl());
        Log.d("::>", "ec.getTnc_url_zh(): " + ec.getTermsZhTwUrl());
        Log.d("::>", "ec.getTnc_url_cn(): " + ec.getTermsZhCnUrl());
        Log.d("::>", "ec.getSecurity_url_en(): " + ec.getRbEnUrl());
        Log.d("::>", "ec.getSecurity_url_zh(): " + ec.getRbZhTwUrl());
        Log.d("::>", "ec.getSecurity_url_cn(): " + ec.getRbZhUrl());
        Log.d("::>", "ec.getInb_url_en(): " + ec.getIbankingEnUrl());
        Log.d("::>", "ec.getInb_url_zh(): " + ec.getIbankingZhTwUrl());
        Log.d("::>", "ec.getInb_url_cn(): " + ec.getIbankingZhCnUrl());

        gcmSenderId = ec.getGcmSenderId();
	}

	@Override
	protected void onDestroy() {
        // Any exception from GCMRegistrar cleanup is swallowed, and finally ensures
        // super.onDestroy still runs.
        try {
            GCMRegistrar.onDestroy(getApplicationContext());
        } catch (Exception ex) {
            // Do nothing.
        } finally{
            super.onDestroy();
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back closes every activity registered with BaseActivity and then this one, leaving the
		// app; the method returns false either way for that key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            BaseActivity.finishAll();
            finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onPause() {
		// The pending menu task is cancelled so it cannot run while the screen is paused.
		handler.removeCallbacks(showMenuTask);
		showTopMenu(0);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!NetworkUtil.isConnected(getApplicationContext())) {
			if (!NetworkUtil.connectionError)
				showDialog(0);
			NetworkUtil.connectionError = true;
		} else {
			NetworkUtil.connectionError = false;

			Log.d("checkAppVersionTask", "checkAppVersionTask Check onResume, isGCMLoaded = " + gcmLoaded);

			// Only do it one time
			if (!gcmLoaded) {
				// gcmLoaded is set only after every call here succeeds. If checkDevice,
				// checkManifest or a registration call throws, the exception is swallowed and the
				// next connected resume tries again.
				try {
                    GCMRegistrar.checkDevice(this);
					GCMRegistrar.checkManifest(this);
					String regId = GCMRegistrar.getRegistrationId(this);
					// With no stored id, the app registers through RegistrationHelper and
					// GCMRegistrar, and the version check follows once onRegistered's broadcast
					// reaches ExplicitBroadcastReceiver. With a stored id, the check runs at once.
					if (regId == null || regId.equals("")) {
						Log.d("checkAppVersionTask", "checkAppVersionTask regId is null");
						RegistrationHelper.register(this);
						GCMRegistrar.register(getApplicationContext(), gcmSenderId);

					} else {
						Log.d("checkAppVersionTask", "checkAppVersionTask regId = " + regId);
						checkAppVersion(regId);
					}

					gcmLoaded = true;

				} catch (Exception e) {
					// Do nothing
				}
			}
		}

		// showTopMenu and then hideTopMenu are called with 0, so the menu is left in the hidden
		// call's state before the delayed task is posted.
		showTopMenu(0);
		hideTopMenu(0);
		// 4000 ms after resume the showMenuTask runs, unless something cancels it first.
		handler.postDelayed(showMenuTask, 4000);
		AnimationSet lSet = new AnimationSet(true);
		AnimationHelper.addAlphaAnimation(0.0f, 1.0f, lSet, 2000);
		View v = findViewById(R.id.home_page_menu);
		v.startAnimation(lSet);
	}

	@Override
	public void update(Observable observable, Object data) {

		if (data instanceof TaskEvent) {
			TaskEvent statusUpdate = (TaskEvent) data;
			Log.d("checkAppVersionTask", "checkAppVersionTask statusUpdate.getUpdateType().toString() = " + statusUpdate.getType().toString());

			switch (statusUpdate.getType()) {
			case WS_GET_ALERT_MSG_FINISH:

				LinearLayout l = (LinearLayout) findViewById(R.id.AlertBox);
				TextView tv1 = (TextView) findViewById(R.id.alertTitle);
				TextView tv2 = (TextView) findViewById(R.id.alertMessage);

				// With no payload the box is hidden. With a payload it is shown only when both
				// title and message are non-empty.
				if (statusUpdate.getPayload() != null
						&& statusUpdate.getPayload() instanceof AlertMsg) {
					AlertMsg am = (AlertMsg) statusUpdate.getPayload();

					// A language other than en, zh_HK, zh_TW or zh_CN sets no text, so the views
					// keep their previous contents.
					if (language.equals("en")) {
						tv1.setText(am.getTitleEn());
						tv2.setText(am.getMessageEn());
					} else if (language.equals("zh_HK")
							|| language.equals("zh_TW")) {
						tv1.setText(am.getTitleZhTw());
						tv2.setText(am.getMessageZhTw());
					} else if (language.equals("zh_CN")) {
						tv1.setText(am.getTitleZhCn());
						tv2.setText(am.getMessageZhCn());
					}

					if (!tv1.getText().equals("") && !tv2.getText().equals("")) {
						l.setVisibility(View.VISIBLE);
					}
				} else
					l.setVisibility(View.INVISIBLE);
				break;

			case WS_CHECK_APP_VERSION_FINISH:
				if (statusUpdate.getPayload() != null
						&& statusUpdate.getPayload() instanceof Version) {
					Version version = (Version) statusUpdate.getPayload();

					Log.d("checkVersionInfo", "checkAppVersionTask Version = " + version.getVersionCode());
					Log.d("checkVersionInfo", "checkAppVersionTask versionName = " + appVersionName);

					// Any textual difference opens dialog 9, whether the server's version is older
					// or newer; for example, "1.10" and "1.1" differ. For an unmatched language,
					// msg stays null and the bundle carries a null message.
					if (!version.getVersionCode().equals(appVersionName)) {

						Bundle dialogMsg = new Bundle();
						String msg = null;

						if (language.equals("en")) {
							msg = version.getMessageEn();
						} else if (language.equals("zh_HK")
								|| language.equals("zh_TW")) {
							msg = version.getMessageZhTw();
						} else if (language.equals("zh_CN")) {
							msg = version.getMessageZhCn();
						}

						dialogMsg.putString("message", msg);
						showDialog(9,
								dialogMsg);
					}
				}
				break;
			default:
				break;
			}
		}

	}
}

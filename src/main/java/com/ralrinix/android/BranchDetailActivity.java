/*
 * Displays one location's details from the launching intent's extras. The type extra chooses the
 * title, the name is shown (smaller when long), and the address is shown with the telephone below
 * it. Service icons are hidden or re-anchored by searching the services string for marker
 * substrings. The telephone button opens dialog 4, and when an ACCEPT_CALL TaskEvent reaches
 * update, the CallEndListener built in onCreate starts listening for call-state changes before the
 * stored number is dialled. The activity finishes itself on pause and on the back key.
 */
package com.ralrinix.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.ui.CallEndListener;
import com.ralrinix.android.util.NetworkUtil;

import java.util.Observable;
import java.util.regex.Pattern;

public class BranchDetailActivity extends BaseActivity {
    /**
     * Plain literal patterns; find() matches them anywhere in the services string, so a marker
     * also counts when it is embedded in a longer token.
     */
    private static final Pattern cesPattern= Pattern.compile("CES");
    private static final Pattern atmPattern= Pattern.compile("ATM");
    private static final Pattern sdbPattern= Pattern.compile("SDB");

	private TelephonyManager telephonyManager;
	private CallEndListener phoneListener;
    private Intent callIntent;
	
	/**
	 * Null until onCreate copies it from the extras; update reuses it to build the tel: URI.
	 */
	private String telephone = null;
	
	/**
	 * Only the telephone button acts, opening dialog 4 through onCreateDialog; the call itself is
	 * started later in update.
	 */
	public void btnHandler(final View v) {
		switch (v.getId()) {
		case R.id.btnTelephone:
			showDialog(4,null);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branchdetail);

		// The extras bundle and the type, name and services strings are used without null checks,
		// so the launching intent must supply them or the equals, length or matcher calls below
		// throw.
		final Bundle extras = this.getIntent().getExtras();
		final String type = extras.getString("type");
		final String name = extras.getString("name");
		final String address = extras.getString("address");
		final String services = extras.getString("services");
		telephone = extras.getString("telephone");
		
		// A type other than Branch, ATM or SDB leaves the layout's default title text.
		if(type.equals("Branch"))
			((TextView) this.findViewById(R.id.branchInfoTitle)).setText(R.string.branch_info);
		else if(type.equals("ATM"))
			((TextView) this.findViewById(R.id.branchInfoTitle)).setText(R.string.atm_info);
		else if(type.equals("SDB"))
			((TextView) this.findViewById(R.id.branchInfoTitle)).setText(R.string.sdb_info);
		((TextView) this.findViewById(R.id.branchName)).setText(name);
		// long names get a smaller text size, depending on the screen size
		if(name.length()>20)
		{
			// Example: a 25-character name gets size 18 on any screen that is not xlarge and 40 on
			// xlarge ones; names of 20 characters or fewer keep the layout's size.
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_XLARGE){
				((TextView) this.findViewById(R.id.branchName)).setTextSize(18);
			}else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
				((TextView) this.findViewById(R.id.branchName)).setTextSize(40);
			}
		}
		((TextView) this.findViewById(R.id.branchAddr)).setText(address+ "\n" + telephone);

		final ImageView cesIcon = (ImageView) findViewById(R.id.cesIcon);
        final ImageView atmIcon = (ImageView) findViewById(R.id.atmIcon);
        final ImageView sdbIcon = (ImageView) findViewById(R.id.sdbIcon);

		// The icons form a row, each placed RIGHT_OF the previous one. When CES is absent,
		// atmIcon's RIGHT_OF anchor is set to View.NO_ID and it aligns left with serviceImg, so no
		// gap is left where cesIcon was.
		if (!cesPattern.matcher(services).find()){
			cesIcon.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)atmIcon.getLayoutParams();
			layoutParams.addRule(RelativeLayout.RIGHT_OF, View.NO_ID);
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT,R.id.serviceImg);
		}

		// Without ATM, sdbIcon takes its slot: it aligns left with serviceImg when CES is also
		// absent, and otherwise sits right of cesIcon. Example: services "CES,SDB" hides only
		// atmIcon and puts sdbIcon straight after cesIcon.
		if (!atmPattern.matcher(services).find()){
			atmIcon.setVisibility(View.GONE);
			RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)sdbIcon.getLayoutParams();
			layoutParams.addRule(RelativeLayout.RIGHT_OF, View.NO_ID);
			if (!cesPattern.matcher(services).find()){
				layoutParams.addRule(RelativeLayout.ALIGN_LEFT,R.id.serviceImg);
			}else {
				// This second RIGHT_OF call overwrites the NO_ID value set just above.
				layoutParams.addRule(RelativeLayout.RIGHT_OF,R.id.cesIcon);
			}
		}

		// SDB is the last icon in the row, so hiding it needs no re-anchoring.
		if (!sdbPattern.matcher(services).find()){
			sdbIcon.setVisibility(View.GONE);
		}else{
			sdbIcon.setVisibility(View.VISIBLE);
		}

		// The listener is only built here; it is registered with listen() in update, just before
		// dialling.
		telephonyManager= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Reopens this detail with the same extras when the call ends.
		phoneListener = new CallEndListener(telephonyManager, this, extras, BranchDetailActivity.class);
	}

	/**
	 * Dialog 0 is the one onResume shows when the network is down, and 4 is the telephone dialog.
	 * Both come from DialogFactory without a bundle, and any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(final int id, final Bundle bundle) {
		Dialog dialog = null;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case 0:
			dialog = DialogFactory.createDialog(this, builder, id, null);
			break;
		case 4: // shown by the telephone button
			dialog = DialogFactory.createDialog(this, builder, id, null);
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back clears the call fields and finishes, and it reports the key as unhandled by
		// returning false.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
            phoneListener = null;
            telephonyManager = null;
            callIntent = null;
			finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
	}
	
	@Override
	public void onPause(){ 
		super.onPause();
		// Because every pause finishes the activity, leaving the screen for the outgoing call
		// destroys it, so coming back depends on the CallEndListener registered in update.
		finish();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// NetworkUtil.connectionError is shared static state. The dialog shows only on the first
		// offline resume, stays quiet on later ones, and is re-armed once a resume finds a
		// connection, so moving between screens while offline shows it once.
		if (!NetworkUtil.isConnected(getApplicationContext())) {
			if (!NetworkUtil.connectionError)
				showDialog(0);
			NetworkUtil.connectionError = true;
		} else {
			NetworkUtil.connectionError = false;
		}		
	}

	@Override
	public void update(Observable observable, Object data) {

		if (data instanceof TaskEvent) {
			TaskEvent statusUpdate = (TaskEvent) data;

			switch (statusUpdate.getType()) {
			case ACCEPT_CALL:
				// Listening starts before the call intent so the state changes caused by the
				// outgoing call are observed. ACTION_CALL dials the number directly rather than
				// opening the dialer.
				telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
				callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
                startActivity(callIntent);
				break;
			default:
				break;
			}
		}
	}
}

/*
 * Common base for the app's screens. On creation each screen gets the saved language applied, and
 * the shared MasterStore and version name are filled in. Each screen also gets a top menu bar that
 * moves between two margins, menu navigation to the other screens, Back routed to the home screen,
 * and dialogs built by id through DialogFactory. Static state is shared by every screen: a list of
 * registered activities that finishAll closes in one go, the most recently created activity, the
 * store and the version string. Each screen passes itself to DialogFactory as the Observer for the
 * listeners' TaskEvents.
 */
package com.ralrinix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrinix.android.db.MasterStore;
import com.ralrinix.android.ui2.CustomHorizontalScrollView;
import com.ralrinix.android.util.AnimationHelper;
import com.ralrinix.android.util.DisplayUtil;
import com.ralrinix.android.util.LanguageSettings;
import com.ralrinix.android.util.RootDetector;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Observer;

public abstract class BaseActivity extends Activity implements Observer {
    protected final ExplicitBroadcastReceiver broadcastReceiver = new ExplicitBroadcastReceiver();
    /**
     * Activities registered for finishAll. The list is static, so it spans every screen. A
     * LinkedList keeps duplicates, so registering the same activity twice needs two unregister
     * calls.
     */
    private static List activityStack = new LinkedList();
    /**
     * Set in each onCreate, so it holds the most recently created screen. warnIfRooted uses it as
     * the dialog context.
     */
    public static Activity currentActivity = null;
    // Shared store instance, created once on first activity creation
    protected static MasterStore appInstance = null;
    /**
     * Read once from the package info. It stays null if the lookup fails, and the next onCreate
     * tries again.
     */
    protected static String appVersionName = null;
   
    /**
     * Shows a dialog whose only button closes every registered activity. It needs currentActivity
     * set, so it must run after some screen's onCreate.
     */
    @SuppressWarnings("unchecked")
	public static void warnIfRooted(){
    	// Warn if device is rooted
    	if (RootDetector.isRooted()) {
			Log.i("root", "2131099772");
			AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
			builder.setMessage(R.string.detect_rooted_device)
			.setPositiveButton("OK", new FinishAllClickListener());
			AlertDialog alert = builder.create();
			// Not cancelable, so Back cannot dismiss it; only the button, which calls finishAll,
			// closes it.
			alert.setCancelable(false);
			alert.show();
		}
    }

	public static void registerActivity(Activity activity) {
		activityStack.add(activity);
	}
	
	/**
	 * Moves the top menu bar between two top margins: isTop true puts it at minus hideMenu_y and
	 * false at showMenu_y, both in dp from string resources. With a positive duration the margin
	 * is set first, then an alpha fade plus a translate lasting duration ms plays over it.
	 * Otherwise the margin is applied at once. Either way the menu button's selected flag ends as
	 * !isTop.
	 */
	private void animateTopMenu(Boolean isTop, int duration) {
		// These string resources must hold integers, or Integer.valueOf throws
		// NumberFormatException.
		int showMenuY = Integer.valueOf(getString(R.string.showMenu_y));
		int showMenuAnimY = Integer.valueOf(getString(R.string.showMenuAnim_y));
		// Negated, so a resource value of 50 gives a margin of -50 dp.
		int hideMenuY = - Integer.valueOf(getString(R.string.hideMenu_y));
		
		updateArrowVisibility();
		final View view = findViewById(R.id.topMenuBar);
		final ImageButton topMenuButton =(ImageButton) findViewById(R.id.TopMenuButton);
		final Context context = this;
		AnimationSet animationSet = new AnimationSet(true);
		
		if (duration > 0) {	
			if (isTop) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	    				RelativeLayout.LayoutParams.MATCH_PARENT,
	    				RelativeLayout.LayoutParams.WRAP_CONTENT);
	            params.setMargins(0, (int)DisplayUtil.dpToPx(hideMenuY,this), 0, 0);
	        	view.setLayoutParams(params);
	        	view.invalidate();
	        	
	        	AnimationHelper.addAlphaAnimation(0.5f, 1f, animationSet, duration);
	    		AnimationHelper.addTranslateAnimation(0, (int)DisplayUtil.dpToPx(showMenuAnimY,this), 0, (int)DisplayUtil.dpToPx(0, this), animationSet, duration);
			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	    				RelativeLayout.LayoutParams.MATCH_PARENT,
	    				RelativeLayout.LayoutParams.WRAP_CONTENT);
	            params.setMargins(0, (int)DisplayUtil.dpToPx(showMenuY, this), 0, 0);
	        	view.setLayoutParams(params);
	        	view.invalidate();
	        	
				AnimationHelper.addAlphaAnimation(0.5f, 1f, animationSet, duration);
    			AnimationHelper.addTranslateAnimation(0, (int)DisplayUtil.dpToPx(-showMenuAnimY,this), 0, 0, animationSet, duration);
			}
			
	    	// The listener's fifth argument receives hideMenuY, so on end it reapplies the same
	    	// margins set above.
	    	animationSet.setAnimationListener(new MenuAnimationListener(this, isTop, showMenuY, context, hideMenuY, view));
	    	// Fill before and fill after keep the first and last frames' transforms applied
	    	// outside the animation's own time span.
	    	animationSet.setFillBefore(true);
	    	animationSet.setFillEnabled(true);
	    	animationSet.setFillAfter(true);
	    	
	    	view.startAnimation(animationSet);
	    	
		} else { //No animation
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	    				RelativeLayout.LayoutParams.MATCH_PARENT,
	    				RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (!isTop) {
				params.setMargins(0,(int)DisplayUtil.dpToPx(showMenuY,this),0,0);
			} else {
				params.setMargins(0, (int)DisplayUtil.dpToPx(hideMenuY,this), 0, 0);
			}
        	view.setLayoutParams(params);
        	view.invalidate();
		}
		
		// Selected marks the showMenu_y position. toggleTopMenu passes this flag back as isTop, so
		// each toggle swaps the two positions.
		topMenuButton.setSelected(!isTop);

	}
	
	public static void unregisterActivity(Activity activity) {
		activityStack.remove(activity);
	}
	
    public static MasterStore getAppInstance(){
    	return appInstance;
    }

	/**
	 * Finishes each registered activity in insertion order, then empties the list, so later calls
	 * only see activities registered afterwards.
	 */
	public static void finishAll() {
		for (Iterator iter = activityStack.iterator(); iter.hasNext();) {
			Activity activity = (Activity) iter.next();
			activity.finish();
		}
		activityStack.clear();
	}
	
	
	/**
	 * Turns the saved language code into a Locale. "zh_HK" splits into language zh and country HK,
	 * "en" gives a language-only Locale, and parts after the second are dropped. The Locale is set
	 * as the JVM default and pushed into the base context's resource configuration, so later
	 * string lookups use it.
	 */
	private void applyLocale(){
		Locale mLocale;
    	String prefLanguageArray [] = LanguageSettings.getLanguage(this).split("_");
    	if (prefLanguageArray.length>1){
	    	 mLocale = new Locale(prefLanguageArray[0], prefLanguageArray[1]);
    	}else{
    		mLocale = new Locale(prefLanguageArray[0]);
    	}
    	Locale.setDefault(mLocale);
    	Configuration config = getBaseContext().getResources().getConfiguration();
    	config.locale = mLocale;
    	getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * Trace: after hideTopMenu the button is selected, so a toggle calls animateTopMenu(true, 500)
	 * and clears the flag; the next toggle passes false. Toggles always animate for 500 ms.
	 */
	private void toggleTopMenu() {
		ImageButton topMenuButton =(ImageButton) findViewById(R.id.TopMenuButton);
		boolean isTop = topMenuButton.isSelected();
		animateTopMenu(isTop, 500);
	}
	
	/**
	 * delay is used as the animation length in ms; 0 or less moves the bar with no animation.
	 */
	public void hideTopMenu(int delay) {
		animateTopMenu(false, delay);
	}
	
	/**
	 * Hides the left arrow only at scroll position 0. Hides the right arrow only when the scroll
	 * offset, after dpToPx, exactly equals content width minus visible width, also after dpToPx.
	 * Example: content 900 wide and view 600 wide hide the right arrow at scrollX 300.
	 */
	public void updateArrowVisibility() {
		CustomHorizontalScrollView hsv = (CustomHorizontalScrollView)findViewById(R.id.topHorizonMenu);
		LinearLayout ll = (LinearLayout)findViewById(R.id.topHorizonMenuLayout);
		if (hsv.getScrollX() == 0) {
			findViewById(R.id.leftArrow).setVisibility(View.INVISIBLE);
		}else {
			findViewById(R.id.leftArrow).setVisibility(View.VISIBLE);
		}
		
		if (DisplayUtil.dpToPx(hsv.getScrollX(), this) == 
				DisplayUtil.dpToPx(ll.getMeasuredWidth() - hsv.getWidth(), this)) {
			findViewById(R.id.rightArrow).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.rightArrow).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same as hideTopMenu but with isTop true, giving the minus hideMenu_y margin.
	 */
	public void showTopMenu(int delay) {
		animateTopMenu(true, delay);
	}
	
	
	/**
	 * Shared click target for the top menu: each menu entry maps to a screen Intent, the menu
	 * button toggles the bar instead, and unknown ids do nothing. Arrow visibility is refreshed
	 * first on every click.
	 */
	public void menuOnClickHandler(View v) {
    	updateArrowVisibility();
    	
		Intent i = null;
		switch (v.getId()) {
			case R.id.top_menu_home:
					i = new Intent(this, HomeActivity.class);
				break;
		
			case R.id.top_menu_securities:
					i = new Intent(this,SecuritiesActivity.class);
					// Securities and mobile banking both open SecuritiesActivity and differ only
					// by the ACTIVITY extra.
					i.putExtra("ACTIVITY", "securities");
				break;
			case R.id.top_menu_mobile_banking:
					i = new Intent(this,SecuritiesActivity.class);
					i.putExtra("ACTIVITY", "mobile_banking");
				break;
			case R.id.top_menu_otheroffers:
				i = new Intent(this, PromotionActivity.class);
				break;
			case R.id.top_menu_branch:
				// If the map activity's class cannot be loaded, dialog 7 (map not supported) is
				// shown and i stays null, so nothing starts.
				try{
					i = new Intent(this, BankInfoMapActivity.class);
				}catch(java.lang.NoClassDefFoundError e){
					this.showDialog(7);
				}
				break;
			case R.id.top_menu_rate:
					i = new Intent(this, RateActivity.class);
				break;
			case R.id.top_menu_terms:
					i = new Intent(this, TermsActivity.class);
				break;
			case R.id.top_menu_settings:
					i = new Intent(this, SettingActivity.class);
				break;
				
			case R.id.TopMenuButton:
				toggleTopMenu();
				break;
			default:
				break;
		}
		
		// Only start an activity when a menu entry chose one
		if (i != null) {
			// REORDER_TO_FRONT brings an existing instance of the target forward instead of
			// stacking a new one.
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
		} 	
    }
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    BaseActivity.currentActivity = this;
		//Remove title bar
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	        
	    this.applyLocale();    
	    // Created once with the application context, so the shared store does not hold on to this
	    // screen.
	    if(appInstance == null){
	       	appInstance = new MasterStore(this.getApplicationContext());
	    }
		    
    	//Get version info
    	try {
    		if (appVersionName == null)
    			appVersionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    	}
	        
	}
    /**
     * Create Dialog
     * @param id of dialog
     * @param bundle parameters
     * @return Dialog
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
    
        Dialog dialog = null;
    	try {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	
    	// Ids 8 and 9 take the bundle's "message" string as their single params entry, and every
    	// other id gets null params. A null bundle for 8 or 9 throws inside the try, and any
    	// exception yields a null dialog.
    	switch (id) {
    	case 8:
    		String pushMessage = bundle.getString("message");
    		dialog = DialogFactory.createDialog(this, builder, id,new Object[]{pushMessage});
    		break;
    	case 9:
    		String versionMessage = bundle.getString("message");
    		dialog = DialogFactory.createDialog(this, builder, id,new Object[]{versionMessage});
    		break;
    	default:
    		dialog = DialogFactory.createDialog(this, builder, id,null);
    		break;
    	}
    	} catch (Exception ex) {
    		
    	}
        return dialog;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back brings HomeActivity forward and consumes the event instead of closing this screen.
	    // Other keys get default handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	Intent i = new Intent(this, HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
	        return true;
	    }else{
	        return super.onKeyDown(keyCode, event);
	    }
	}
   
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    /**
     * onPrepare Dialog
     * @param int id of dialog
     * @param  Dialog dialog to prepare
     * @param bundle parameters
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
    	String msg = "";
    	switch (id) {

    	// Dialogs shown by id are reused, so id 8 gets its message reset here from the new bundle
    	// each time it is shown.
    	case 8:
    		msg = bundle.getString("message");
    		((AlertDialog)dialog).setMessage(msg);
    		break;
    	}	
    }
    
    @Override
    public void onResume() {
    	super.onResume();
		// Only screens whose layout has the top menu reset it here: scroll back to the start and
		// show the bar with no animation.
		CustomHorizontalScrollView horizontalScrollView = (CustomHorizontalScrollView)findViewById(R.id.topHorizonMenu);
    	if (horizontalScrollView != null) {
    		horizontalScrollView.scrollTo(0, 0);
    		showTopMenu(0);
    	}

        // Any failure while attaching this screen to the receiver is ignored, so resuming carries
        // on.
        try {
            broadcastReceiver.setActivity(this);
        } catch(Exception ex) {
            
            }
    }
}

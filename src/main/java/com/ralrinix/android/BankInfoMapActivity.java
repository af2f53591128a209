/*
 * Shows bank locations as markers on a MapView in three overlays (Branch, ATM, SDB) and keeps them
 * current through a chain of background tasks whose results come back to update() as TaskEvents.
 * onCreate fills the overlays from the local AnnotationStore and DistrictStore. onResume then
 * starts a check of the district table, which continues through version checks and web fetches
 * until a step marks the screen idle again. The overlay at index 0 of the map's overlay list is
 * the one the user picked, and both the button handlers and update() read and replace that slot.
 * The idle flag blocks the overlay buttons and the back key while a refresh chain runs. The
 * activity also drives a sliding top menu, a location button and dialogs built by DialogFactory.
 */
package com.ralrinix.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;
import com.ralrinix.android.beans.Annotation;
import com.ralrinix.android.beans.District;
import com.ralrinix.android.beans.Master;
import com.ralrinix.android.db.AnnotationStore;
import com.ralrinix.android.db.DistrictStore;
import com.ralrinix.android.db.MasterStore;
import com.ralrinix.android.ui.MapOverlay;
import com.ralrinix.android.tasks.DbAppVersionTask;
import com.ralrinix.android.tasks.TaskEvent;
import com.ralrinix.android.tasks.WsBankMapTask;
import com.ralrinix.android.tasks.WsDistrictTask;
import com.ralrinix.android.tasks.WsStringQueryTask;
import com.ralrinix.android.ui2.CustomHorizontalScrollView;
import com.ralrinix.android.util.AnimationHelper;
import com.ralrinix.android.util.DisplayUtil;
import com.ralrinix.android.util.LanguageSettings;
import com.ralrinix.android.util.ServerConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Suppresses the lint hint about the Integer-keyed HashMap that indexes districts in onCreate.
 */
@SuppressLint("UseSparseArrays")
public class BankInfoMapActivity extends MapActivity implements Observer {

	/**
	 * Built in code in onCreate rather than inflated. Overlay index 0 always holds the overlay
	 * currently in use.
	 */
	MapView mapView = null;
	private MapController mapController = null;
	/**
	 * Stays null until the first near-by press creates it, which is why onPause and onResume check
	 * for null.
	 */
	MyLocationOverlay myLocationOverlay = null;
	private GeoPoint center = null;

	/**
	 * Set when an annotation master arrives in update(), and later passed to WsBankMapTask.
	 */
	private String subfieldCode = null;

	private AnnotationStore annotationStore = null;
	private DistrictStore districtStore = null;

	/**
	 * Kept between the local and the web version checks of the district table. The district branch
	 * of WS_CHECK_APP_VERSION_FINISH dereferences it, so a DB check for "district" must run first.
	 */
	private Master districtMaster = null;

	/**
	 * All three overlays are created in onCreate, but only one of them is placed in the map's
	 * overlay list, at index 0.
	 */
	private MapOverlay branchOverlay = null;
	private MapOverlay atmOverlay = null;
	private MapOverlay sdbOverlay = null;

	/**
	 * Set by OVERLAY_CLICK or BRANCH_SELECTED and read by BRANCH_TITLE_CLICK to fill the detail
	 * screen.
	 */
	Annotation selectedAnnotation = null;

	/**
	 * One dialog instance is shared by every task this activity starts.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Null when no bubble is attached. Code paths that add a new bubble remove the old one first.
	 */
	private FrameLayout bubbleView = null;

	/**
	 * False while a refresh chain is running. The overlay buttons and onKeyDown ignore input until
	 * a final event in update() sets it back to true.
	 */
	private boolean idle = true;

	/**
	 * Given this activity on every onResume.
	 */
	private final ExplicitBroadcastReceiver receiver = new ExplicitBroadcastReceiver();

	private void showBubble(GeoPoint point, String title) {
		LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bubbleView = (FrameLayout) layoutInflater.inflate(R.layout.overlay_pop, null);

		// Offsets the bubble about 110dp left and 90dp up from its geo anchor, so the popup sits
		// above and beside the marker instead of covering it.
		MapView.LayoutParams layoutParam = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				point, -DisplayUtil.dpToPx(110f, this), -DisplayUtil.dpToPxOffset(90f, this), MapView.LayoutParams.LEFT);
		
		TextView overlayTitle = (TextView) bubbleView.findViewById(R.id.map_bubbleTitle);
		overlayTitle.setText(title);
		bubbleView.setOnClickListener(new BranchDetailClickListener(this));
		
		mapView.addView(bubbleView, layoutParam);
		// Callers remove any earlier bubble before calling this, so the lookup through mapView
		// finds this bubble's title to focus.
		overlayTitle = (TextView) mapView.findViewById(R.id.map_bubbleTitle);
		overlayTitle.requestFocus();
		
	}
	
	private void animateTopMenu(Boolean menuDown, int duration) {
        // The menu positions are dp integers read from string resources. A value that is not
        // numeric makes Integer.valueOf throw.
        int showMenuY = Integer.valueOf(getString(R.string.showMenu_y));
        int showMenuAnimY = Integer.valueOf(getString(R.string.showMenuAnim_y));
        // Negated so the hidden position is a negative top margin, placing the bar above the
        // visible area.
        int hideMenuY = -Integer.valueOf(getString(R.string.hideMenu_y));
        updateScrollArrows();
        
        View v = findViewById(R.id.topMenuBar);
        ImageButton topMenuButton = ((ImageButton)findViewById(R.id.TopMenuButton));

        AnimationSet animSet = new AnimationSet(true);
        // A duration of 0, as sent by onResume through showTopMenu, skips animation and only sets
        // the final margin.
        if (duration > 0){
            if (menuDown) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The margin is applied before the animation starts. The listener is given both y
                // positions and the view so it can settle the bar when the animation ends.
                params.setMargins(0, (int) DisplayUtil.dpToPx(hideMenuY, this), 0, 0);
                v.setLayoutParams(params);
                v.invalidate();
                
                AnimationHelper.addAlphaAnimation(0.5f, 1.0f, animSet, duration);
                AnimationHelper.addTranslateAnimation(0, (int) DisplayUtil.dpToPx(showMenuAnimY, this), 0, (int) DisplayUtil.dpToPx(0, this), animSet, duration);
            }else{
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, (int)DisplayUtil.dpToPx(showMenuY, this), 0, 0);
                v.setLayoutParams(params);
                v.invalidate();
                
                AnimationHelper.addAlphaAnimation(0.5f, 1.0f, animSet, duration);
                AnimationHelper.addTranslateAnimation(0, (int)DisplayUtil.dpToPx(- showMenuAnimY, this), 0, 0, animSet, duration);
            }
            
            BankMenuAnimationListener aniListener = new BankMenuAnimationListener(this, menuDown , showMenuY, this, hideMenuY, v);
            animSet.setAnimationListener(aniListener);

            // These three fill flags keep the last animation frame in place, so the bar does not
            // snap back before the listener repositions it.
            animSet.setFillBefore(true);
            animSet.setFillEnabled(true);
            animSet.setFillAfter(true);
            v.startAnimation(animSet);
        }else{
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if(!menuDown){
                params.setMargins(0, (int) DisplayUtil.dpToPx(showMenuY, this), 0, 0);
            }else{
                params.setMargins(0, (int) DisplayUtil.dpToPx(hideMenuY, this), 0, 0);  
            }     
            v.setLayoutParams(params);
            v.invalidate();
        }
        // A selected button means the menu is shown. toggleTopMenu feeds this state back as
        // menuDown, so pressing a shown menu hides it.
        topMenuButton.setSelected(!menuDown);
	}

	private void applyLocale() {
    	Locale locale;
    	// A setting such as "zh_TW" splits into language "zh" and country "TW". A setting without
    	// "_" gives a language-only Locale.
    	String[] sarr = LanguageSettings.getLanguage(this).split("_");
		if (sarr.length > 1) locale = new Locale(sarr[0], sarr[1]);
		else locale = new Locale(sarr[0]);		
		
		Locale.setDefault(locale);
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        // Updates the base context's resources. onCreate calls this before setContentView, so the
        // inflated layout picks up the chosen language.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	/**
	 * Clears all overlay state: removes the bubble, resets the three buttons to the unselected
	 * image and hides every overlay. Callers then toggle one overlay, which after this reset
	 * always takes the "show" path.
	 */
	private void resetOverlays() {
		if (bubbleView != null) {
			mapView.removeView(bubbleView);
			bubbleView = null;
		}
		
		// Android caches a dialog per id after onCreateDialog, so the branch list must be removed
		// to be rebuilt with the next overlay's names.
		this.removeDialog(1);
		((ImageButton) findViewById(R.id.btnBranch)).setImageResource(R.drawable.button77b);
		((ImageButton) findViewById(R.id.btnATM)).setImageResource(R.drawable.button77b);
		((ImageButton) findViewById(R.id.btnSDB)).setImageResource(R.drawable.button77b);
		
		branchOverlay.setVisible(false);
		atmOverlay.setVisible(false);
		sdbOverlay.setVisible(false);
	}

	private void toggleBranchOverlay() {
		if (branchOverlay.isVisible()) {
			ImageButton button = (ImageButton)findViewById(R.id.btnBranch);
			button.setImageResource(R.drawable.button77b);
			branchOverlay.setVisible(false);
		} else {
			ImageButton button = (ImageButton)findViewById(R.id.btnBranch);
			button.setImageResource(R.drawable.button77g);
			// Replaces slot 0 rather than adding, so only one overlay draws at a time. This works
			// because onCreate always puts branchOverlay at index 0.
			mapView.getOverlays().set(0, branchOverlay);
			branchOverlay.setVisible(true);
		}

		mapView.invalidate();
	}

	private void toggleAtmOverlay() {
		if (atmOverlay.isVisible()) {
			ImageButton button = (ImageButton)findViewById(R.id.btnATM);
			button.setImageResource(R.drawable.button77b);
			atmOverlay.setVisible(false);
			mapView.invalidate();
		} else {
			ImageButton button = (ImageButton)findViewById(R.id.btnATM);
			button.setImageResource(R.drawable.button77g);
			mapView.getOverlays().set(0, atmOverlay);
			atmOverlay.setVisible(true);
			
			// A null master means this overlay has not been checked against the server yet. The DB
			// check result attaches the master to slot 0, which was just set to this overlay.
			if (atmOverlay.getMaster() == null) {
				idle = false;
				new DbAppVersionTask(this, BaseActivity.getAppInstance(), progressDialog).execute("annotation", MasterStore.withDebugSuffix("HK"), MasterStore.withDebugSuffix("ATM"));
				mapView.invalidate();
			} else {
				mapView.invalidate();
			}
		}
	}

	private void toggleSdbOverlay() {
		if (sdbOverlay.isVisible()) {
			ImageButton button = (ImageButton)findViewById(R.id.btnSDB);
			button.setImageResource(R.drawable.button77b);
			sdbOverlay.setVisible(false);
			mapView.invalidate();
		} else {
			ImageButton button = (ImageButton)findViewById(R.id.btnSDB);
			button.setImageResource(R.drawable.button77g);
			mapView.getOverlays().set(0, sdbOverlay);
			sdbOverlay.setVisible(true);
			
			if (sdbOverlay.getMaster() == null) {
				idle = false;
				new DbAppVersionTask(this, BaseActivity.getAppInstance(), progressDialog).execute("annotation", MasterStore.withDebugSuffix("HK"), MasterStore.withDebugSuffix("SDB"));
				mapView.invalidate();
			} else {
				mapView.invalidate();
			}
		}
	}
	
	/**
	 * The button's selected flag tells whether the menu is shown, and that flag decides the
	 * direction of the 500 ms animation.
	 */
	private void toggleTopMenu() {
		View menuView = findViewById(R.id.TopMenuButton);
		boolean expanded = menuView.isSelected();
		animateTopMenu(expanded, 500);
	}


	/**
     * Shows the left and right arrows of the top menu only where it can scroll further.
     */
	public void updateScrollArrows() {
		CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) findViewById(R.id.topHorizonMenu);  
		LinearLayout ll = (LinearLayout) findViewById(R.id.topHorizonMenuLayout);

		// Hides the left arrow at the start of the scroll range.
		if (scrollView.getScrollX() == 0) {
			findViewById(R.id.leftArrow).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.leftArrow).setVisibility(View.VISIBLE);
		}
		
		// Hides the right arrow at the end of the range. For example, content 800 wide in a
		// 480-wide view has its end at scrollX 320.
		if (DisplayUtil.dpToPx(scrollView.getScrollX(), this) == DisplayUtil.dpToPx((ll.getMeasuredWidth() - scrollView.getWidth()),	this)) {
			findViewById(R.id.rightArrow).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.rightArrow).setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Passes menuDown true, which sets the hideMenuY margin and clears the button's selection.
	 * With 0 the change is applied at once.
	 */
	public void showTopMenu(int idleTime) {
		animateTopMenu(true, idleTime);
	}
	
    /**
     * MapActivity requires this. No route is drawn here.
     */
    protected boolean isRouteDisplayed() {
        return false;
    }
	
	public void mapBtnHandler(View btn) {
		switch(btn.getId()) {
			// Overlay switches are ignored while a refresh chain is running, because update()
			// writes into whichever overlay sits in slot 0.
			case R.id.btnBranch: if(idle) { this.resetOverlays(); this.toggleBranchOverlay();} break;
			case R.id.btnATM: if(idle) { this.resetOverlays(); this.toggleAtmOverlay(); } break;
			case R.id.btnSDB: if(idle) { this.resetOverlays(); this.toggleSdbOverlay(); } break;

			case R.id.btnNearBy:
				// The first press only starts location tracking and centres the map at the first
				// fix. Later presses jump to the last known fix, or show dialog 6 when there is
				// none yet.
				if(myLocationOverlay == null) {
					myLocationOverlay = new MyLocationOverlay(this, mapView);
					myLocationOverlay.enableMyLocation();
					myLocationOverlay.runOnFirstFix(new CenterOnLocationTask(this));
				} else {
					GeoPoint p = myLocationOverlay.getMyLocation();
					if(p == null) {
						  showDialog(6, null);
					} else {
						  MapController c = mapView.getController();
						  c.animateTo(p);
					}
				}
				break;
				
			// Always switches to the branch overlay first, so the list shows branch items and its
			// positions match slot 0 when BRANCH_SELECTED arrives.
			case R.id.btnBranchList: {
				this.removeDialog(3);
				this.resetOverlays();
				this.toggleBranchOverlay();

				List<Object> list = ((MapOverlay) mapView.getOverlays().get(0)).getListItems();
				String[] names = new String[list.size()];
				
				int i = 0;
				for (Object obj : list) {
					// Items of any other type leave a null entry at that position, which keeps
					// indexes aligned with the overlay's list.
					if (obj instanceof District) {
						names[i] = ((District) obj).getName(LanguageSettings.getLanguage(getApplicationContext()));
					} else if (obj instanceof Annotation) {
						names[i] = ((Annotation) obj).getTitle(LanguageSettings.getLanguage(getApplicationContext()));
					}
					i++;
				}

				Bundle args = new Bundle();
				args.putStringArray("branchNames", names);
				showDialog(1, args);
				break;
			}

			case R.id.btnMapType: {
				// Closes the branch list before showing the map type picker so the two dialogs
				// never stack.
				this.removeDialog(1);
				this.showDialog(3, null);
				break;
			}
		}		
	}
	
	public void menuOnClickHandler(final View btn) {
		updateScrollArrows();
		Intent i = null;
		switch(btn.getId()) {
		// Each menu item maps to an activity. The branch item targets this activity itself, and
		// the TopMenuButton only toggles the menu without creating an intent.
		case R.id.top_menu_home: i = new Intent(this, HomeActivity.class); break;
		case R.id.top_menu_securities:
		{
			i = new Intent(this, SecuritiesActivity.class); 
			i.putExtra("ACTIVITY", "securities");				
			break;
		}
		
		case R.id.top_menu_mobile_banking: 
		{
			i = new Intent(this, SecuritiesActivity.class);
			i.putExtra("ACTIVITY", "mobile_banking");
			break;
		}               

		case R.id.top_menu_otheroffers: 
		{
            i = new Intent(this, PromotionActivity.class);
            break;
		}			

		case R.id.top_menu_branch: 
        {
            i = new Intent(this, BankInfoMapActivity.class);
            break;
		}
		
		case R.id.top_menu_rate: 
        {
            i = new Intent(this, RateActivity.class);
            break;        			
		}
		
		case R.id.top_menu_terms: 
        {
            i = new Intent(this, TermsActivity.class);
            break;
		}
		
		case R.id.top_menu_settings:                 	
        {
            i = new Intent(this, SettingActivity.class);
            break;        	
		}
		
		case R.id.TopMenuButton:
		{
			this.toggleTopMenu();
			break;
        }
		}
		
		if(i!=null){
            // REORDER_TO_FRONT brings an existing instance of the target forward instead of
            // stacking a new copy.
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window type is set before super.onCreate, while the window is still being
		// configured.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
		super.onCreate(savedInstanceState);

		applyLocale();
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bankmap);
		
		progressDialog = new ProgressDialog(this);

		ImageButton button = (ImageButton)findViewById(R.id.btnNearBy);
		button.setBackgroundResource(R.drawable.mapbutton);
		
		button = (ImageButton)findViewById(R.id.btnBranchList);
		button.setBackgroundResource(R.drawable.mapbutton);
		
		button = (ImageButton)findViewById(R.id.btnMapType);
		button.setBackgroundResource(R.drawable.mapbutton);

		if (annotationStore == null) {
			annotationStore = new AnnotationStore(getApplicationContext());
		}

		if (districtStore == null) {
			districtStore = new DistrictStore(getApplicationContext());
		}
        
		ServerConfig config = new ServerConfig(getResources());     
		// The MapView is built with the key from ServerConfig and placed between the category bar
		// and the bottom bar.
		mapView = new MapView(this, config.getAppId());
        mapView.setEnabled(true);
        mapView.setClickable(true);       
        mapView.setSatellite(false); 
        
        RelativeLayout.LayoutParams mapViewlayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mapViewlayout.addRule(RelativeLayout.BELOW, R.id.mapCategory);
        mapViewlayout.addRule(RelativeLayout.ABOVE, R.id.mapBottom);
        mapView.setLayoutParams(mapViewlayout);
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.mappagelayout);
        layout.addView(mapView);
        // The menu bar and banner were inflated before the map was added, so they are raised to
        // draw above it.
        this.findViewById(R.id.topMenuBar).bringToFront();
		this.findViewById(R.id.TopBanner).bringToFront();

        // GeoPoint takes integer microdegrees, so the start point's degrees are converted first.
        center = new GeoPoint(
        		DisplayUtil.toMicroDegrees(22.362585f),
        		DisplayUtil.toMicroDegrees(114.147950f));
        
        // Cached rows fill the overlays right away, so markers show before any network refresh
        // finishes.
        List<Annotation> annotationList = annotationStore.getAll();
        List<District> districtList = districtStore.getAll();

		// Index districts by id
		Map<Integer, District> districtMap = new HashMap<Integer, District>(districtList.size());
		// If two districts share an id, the later one wins.
		for (District district : districtList) districtMap.put(district.getId(), district);

		Drawable branchPin = this.getResources().getDrawable(R.drawable.map_branch);
		Drawable atmPin = this.getResources().getDrawable(R.drawable.map_atm);
		Drawable sdbPin = this.getResources().getDrawable(R.drawable.map_sdb);

		this.branchOverlay = new MapOverlay(branchPin, this, districtMap, mapView);
		this.atmOverlay = new MapOverlay(atmPin, this, districtMap, mapView);
		this.sdbOverlay = new MapOverlay(sdbPin, this, districtMap, mapView);

		GeoPoint p;
		for (Annotation annotation : annotationList) {
			p = new GeoPoint(
					DisplayUtil.toMicroDegrees(annotation.getLatitude()),
					DisplayUtil.toMicroDegrees(annotation.getLongitude()));

			// Annotations whose type is not one of the three strings are not shown.
			if (annotation.getType().equals("Branch"))
				branchOverlay.addItem(new OverlayItem(p, String.valueOf(annotation.getId()), ""), annotation);
			else if (annotation.getType().equals("ATM"))
				atmOverlay.addItem(new OverlayItem(p, String.valueOf(annotation.getId()), ""), annotation);
			else if (annotation.getType().equals("SDB"))
				sdbOverlay.addItem(new OverlayItem(p, String.valueOf(annotation.getId()), ""), annotation);
		}
        			
		// Only the branch overlay is added, which makes index 0 exist for the later set(0, …)
		// calls in the toggles.
		mapView.getOverlays().add(branchOverlay);
		
        mapController = mapView.getController();
        mapController.setZoom(11);
        mapController.animateTo(center);
		
        BaseActivity.registerActivity(this);
	}

	@Override
	protected Dialog onCreateDialog(int dialogId, Bundle args)
	{
		Dialog builtDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch (dialogId) {
		case 1: { // Branch list dialog
			String[] names = args.getStringArray("branchNames");
			builtDialog = DialogFactory.createDialog(this, builder, dialogId, new Object[] {
				new ArrayAdapter<String>(this, R.layout.list_item, names)});
			break;
		}
		
		case 6:	// No location available yet
			builtDialog = DialogFactory.createDialog(this, builder, dialogId, null);
			break;
		
		case 8:
			builtDialog = DialogFactory.createDialog(this, builder, dialogId, new Object[] {
				args.getString("message")});
			break;

		case 2:
			builtDialog = DialogFactory.createDialog(this, builder, dialogId, new Object[] {
				args.getString("title"), // Title
				args});
			break;
		
		case 0:
			builtDialog = DialogFactory.createDialog(this, builder, dialogId, null);
			break;

		case 3: // Map type dialog
			builtDialog = DialogFactory.createDialog(this, builder, dialogId, new Object[] {
				mapView });
			break;

		default:
			break;
		}
		
		return builtDialog;
	}   

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a refresh runs, every key is consumed and ignored.
        boolean result = true;
        if(idle) {
            if(keyCode == KeyEvent.KEYCODE_BACK){
                // Back returns to HomeActivity through reorder instead of finishing this activity.
                Intent i = new Intent(this, HomeActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }else{
                result = super.onKeyDown(keyCode, event);    
            }  
        }
        
        return result;
    }
	
    @Override
    protected void onPause() {
        // Stops location updates while paused. Any exception here is swallowed so the pause always
        // completes.
        try{
            if (myLocationOverlay != null) {
                myLocationOverlay.disableMyLocation();
            }
        }catch(Exception e){
        }     
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (myLocationOverlay != null) {
            myLocationOverlay.enableMyLocation();
        }
        
        // Drops any cached dialog 2, so the next showDialog(2) builds it again with new args.
        this.removeDialog(2);
        
        if (!DisplayUtil.isNetworkAvailable(getApplicationContext())) {
            // errorShown is static in DisplayUtil, so the no-network dialog appears once and is
            // allowed again only after the network comes back.
            if (!DisplayUtil.errorShown) showDialog(0);
            DisplayUtil.errorShown = true;
        } else {
            DisplayUtil.errorShown = false;
        }

        if (this.idle) {
            this.idle = false;

            // No refresh starts after a network error or when branches are already visible.
            // Otherwise the branch overlay is shown and the district version check begins the
            // chain.
            if (DisplayUtil.errorShown == true || this.branchOverlay.isVisible()) {
                this.idle = true;
            } else {
                this.branchOverlay.setVisible(true);
                new DbAppVersionTask(this, BaseActivity.getAppInstance(), progressDialog).execute("district", MasterStore.withDebugSuffix("null"), MasterStore.withDebugSuffix("null"));
            }
        } else {
            // A resume while not idle simply re-enables input.
            this.idle = true;
        }
        
        CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) this.findViewById(R.id.topHorizonMenu);  
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
			// Resets the top menu to its start scroll position and its no-animation layout on
			// every resume.
			showTopMenu(0);			
		}

        try {
        	receiver.setActivity(this);
        } catch (Exception e) {}
    }

	@Override
	public synchronized void update(Observable observable, Object data) {

		if (data instanceof TaskEvent) {
			TaskEvent event = (TaskEvent) data;

			List<Annotation> annList;

			switch (event.getType()) {
			
			case DB_CHECK_APP_VERSION_FINISH: // Local check app version finish
				Master m = (Master) event.getPayload();				
				WsStringQueryTask wsTask = new WsStringQueryTask(this, getResources(), progressDialog);

				// The district table keeps its master in a field. An annotation master goes to the
				// overlay in slot 0, which the caller has just made the requesting overlay.
				if (m.getTablename().equals("district")) {
					this.districtMaster = m;
					wsTask.execute(m.getTablename(), "", m.getUpdateDate(), String.valueOf(m.getCnt()));
				} else {
					((MapOverlay) mapView.getOverlays().get(0)).setMaster(m);
					// For example, a subfield2 of "AB_CD" gives subfieldCode "AB". A value without
					// "_" is used whole.
					this.subfieldCode = m.getSubfield2().split("_")[0];
					wsTask.execute(m.getTablename(), MasterStore.buildKey(m), m.getUpdateDate(), String.valueOf(m.getCnt()));
				}

				break;

			case WS_CHECK_APP_VERSION_FINISH:	// WS check app version finish
				// The payload is {table name, server update date}. A null date means the web check
				// failed.
				Object[] objs = (Object[]) event.getPayload();
				
				// Check if string is NULL
				if(objs[1] == null) {
					if(!DisplayUtil.errorShown)
						  showDialog(0);
					DisplayUtil.errorShown = true;
					this.mapView.invalidate();
					this.idle = true;
					return;
				}

				String modName = objs[0].toString();
				String wsCurrentUpdateDate = objs[1].toString();

				if (modName.equals("district")) { // district
					// A newer server date bumps the count, saves the master and downloads
					// districts. An unchanged date moves straight on to the Branch annotation
					// check, so both paths reach the same next step.
					if (!this.districtMaster.getUpdateDate().equals(wsCurrentUpdateDate)) {
						this.districtMaster.setCnt(this.districtMaster.getCnt() + 1);
						this.districtMaster.setUpdateDate(wsCurrentUpdateDate);
						BaseActivity.getAppInstance().saveMaster(districtMaster);
						new WsDistrictTask(this, getResources(), progressDialog).execute();
					} else {						
						new DbAppVersionTask(this, BaseActivity.getAppInstance(), progressDialog).
							execute("annotation", MasterStore.withDebugSuffix("HK"), MasterStore.withDebugSuffix("Branch"));
					}
				} else if (modName.equals("annotation")) { // annotation
					Master mm = ((MapOverlay) mapView.getOverlays().get(0)).getMaster();
					// When the cached annotations are current, the chain ends here and the screen
					// becomes idle again.
					if (!wsCurrentUpdateDate.equals(mm.getUpdateDate())) {
						mm.setCnt(mm.getCnt() + 1);
						mm.setUpdateDate(wsCurrentUpdateDate);
						BaseActivity.getAppInstance().saveMaster(mm);
						new WsBankMapTask(this, getResources(), progressDialog).execute("HK", subfieldCode);
					} else {
						this.mapView.invalidate();
						this.idle = true;
					}
				}
				break;

			case WS_GET_DISTRICT_FINISH:
				if (event.getPayload() == null) {
					if (!DisplayUtil.errorShown) showDialog(0);
					DisplayUtil.errorShown = true;
					this.idle = true;
					return;
				}
				
				List<District> districtList = (List<District>) event.getPayload();
				// New districts are stored and pushed into all three overlays, since each one was
				// built with the district map.
				this.districtStore.replaceDistricts(districtList);
				this.branchOverlay.setDistricts(districtList);
				this.atmOverlay.setDistricts(districtList);
				this.sdbOverlay.setDistricts(districtList);		
				new DbAppVersionTask(this, BaseActivity.getAppInstance(), progressDialog).execute("annotation", MasterStore.withDebugSuffix("HK"), MasterStore.withDebugSuffix("Branch"));
				
				break;

			case WS_GET_BANK_MAP_INFO_FINISH:
				annList = (List<Annotation>) event.getPayload();
				
				// A failed download shows the error dialog only if none is showing yet. Every path
				// below redraws and sets idle.
				if (annList == null && !DisplayUtil.errorShown) {
					DisplayUtil.errorShown = true;
					showDialog(0);
					this.idle = true;
				} else if (annList != null) {
					this.annotationStore.replaceAnnotations(annList);			
					this.removeDialog(1);
					((MapOverlay) mapView.getOverlays().get(0)).clear();

					for (Annotation annotation : annList) {
						GeoPoint p = new GeoPoint(
								DisplayUtil.toMicroDegrees(annotation.getLatitude()),
								DisplayUtil.toMicroDegrees(annotation.getLongitude()));
						((MapOverlay) mapView.getOverlays().get(0)).addItem(new OverlayItem(p,
								String.valueOf(annotation.getId()), ""), annotation);
					}
				}
				mapView.invalidate();
				this.idle = true;

				break;
				
			case OVERLAY_CLICK: // Overlay item pressed
				this.selectedAnnotation = (Annotation) event.getPayload();

				// Removes any earlier bubble so only one is ever attached.
				if (bubbleView != null) mapView.removeView(bubbleView);
				GeoPoint point = new GeoPoint(
						DisplayUtil.toMicroDegrees(selectedAnnotation.getLatitude()),
						DisplayUtil.toMicroDegrees(selectedAnnotation.getLongitude()));
				showBubble(point, selectedAnnotation.getTitle(LanguageSettings.getLanguage(getApplicationContext())));
				
				break;

			case BRANCH_TITLE_CLICK: // Branch title clicked
				// Relies on selectedAnnotation having been set by an earlier click or list
				// selection. Localized fields use the current language setting.
				Intent intent = new Intent (this, BranchDetailActivity.class);
				
				Bundle bundle = new Bundle();
				bundle.putString("type", selectedAnnotation.getType());
				bundle.putString("name", selectedAnnotation.getTitle(LanguageSettings.getLanguage(getApplicationContext())));
				bundle.putString("address", selectedAnnotation.getAddress(LanguageSettings.getLanguage(getApplicationContext())));
				bundle.putString("telephone", selectedAnnotation.getTelephone());
				bundle.putString("services", selectedAnnotation.getDescription(LanguageSettings.getLanguage(getApplicationContext())));
				
				intent.putExtras(bundle);
				startActivity(intent);

				break;

			case CHANGE_MAP_TYPE: // Map type selected
				Integer changeTo = Integer.parseInt(event.getPayload().toString());
				// 0 is normal, 1 is satellite, 2 is traffic drawn over satellite. Any other value
				// leaves the map unchanged.
				if (changeTo == 0) { //normal
					mapView.setTraffic(false);
					mapView.setSatellite(false);
				} else if (changeTo == 1) { //satellite
					mapView.setTraffic(false);
					mapView.setSatellite(true);
				} else if (changeTo == 2) { //traffic
					mapView.setTraffic(true);
					mapView.setSatellite(true);
				}
				break;

			case BRANCH_SELECTED:
				int pos = (Integer) event.getPayload();
				// The position indexes the same slot-0 list the branch-list names were built from,
				// so it points to the tapped row. District items are ignored.
				Object obj = ((MapOverlay) mapView.getOverlays().get(0)).getListItems().get(pos);
				if (obj instanceof Annotation) {
					selectedAnnotation = (Annotation) obj;
					GeoPoint selectedPoint = new GeoPoint(
						DisplayUtil.toMicroDegrees(selectedAnnotation.getLatitude()),
						DisplayUtil.toMicroDegrees(selectedAnnotation.getLongitude()));
					// Zooms in close before centring so the chosen marker is clearly visible under
					// its bubble.
					this.mapController.setZoom(20);
					this.mapController.animateTo(selectedPoint);

					if (this.bubbleView != null) mapView.removeView(bubbleView);
					this.showBubble(selectedPoint, selectedAnnotation.getTitle(LanguageSettings.getLanguage(getApplicationContext())));
				}
				break;
			}
		}
	}
}

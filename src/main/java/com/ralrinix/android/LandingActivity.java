/*
 * Plays a splash screen. onCreate hides the title bar, inflates the landing layout, starts the
 * intro animations and posts a delayed redirect. On first run it then picks an interface language
 * from the device locale. startIntroAnimations reads per-rectangle values from string resources
 * and hard-coded arrays, builds one AnimationSet per rectangle, and fades in the two slogan views.
 * The redirect runnable and its Handler are fields so that onDestroy can cancel the same pending
 * post.
 */
package com.ralrinix.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;

import com.ralrinix.android.util.AnimationHelper;
import com.ralrinix.android.util.LanguageSettings;

import java.util.Locale;

public class LandingActivity extends Activity{
	
    /**
     * Passed as the last argument to every AnimationHelper call, so all intro animations share the
     * same duration.
     */
    final int animationDuration = 0;
    /**
     * Milliseconds the splash stays up before the redirect runs: 3 * 1000 = 3000, three seconds.
     */
    final int splashDelay = 3 * 1000;
    /** The pending redirect, removed in onDestroy so that a splash left early opens no home screen. */
    private final Handler redirectHandler = new Handler();
    /**
     * Created once per activity instance, because removeCallbacks in onDestroy only matches this
     * exact object; a fresh runnable there would leave the posted one in place.
     */
    private final Runnable redirect = new LandingRedirect(this);
	
	/**
	 * Gives each of the thirteen rect views its own combined alpha, rotate, scale and translate
	 * animation, then fades in both slogans. It must run after setContentView, because every view
	 * is found by id in the inflated layout; a null view would make its startAnimation call throw.
	 */
	public void startIntroAnimations(){
	    Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	    int width = display.getWidth();  // deprecated
	    int height = display.getHeight();  // deprecated
	    
	    float fXScale = 1.0f + ( Math.abs(width - 320)/320 );
	    float fYScale = 1.0f + ( Math.abs(height - 480)/480 );
	    
	    // These values come from string resources parsed as floats, so they follow whichever
	    // resource set the system selects. A resource of "0.5" gives 0.5f, while text that is not
	    // a number throws NumberFormatException and aborts onCreate.
	    float[] fLeftValues = {new Float(getString(R.string.leftValue_1)).floatValue(),
	                            new Float(getString(R.string.leftValue_2)).floatValue(),
	                            new Float(getString(R.string.leftValue_3)).floatValue(),
	                            new Float(getString(R.string.leftValue_4)).floatValue(),
	                            new Float(getString(R.string.leftValue_5)).floatValue(),
	                            new Float(getString(R.string.leftValue_6)).floatValue(),
	                            new Float(getString(R.string.leftValue_7)).floatValue(),
	                            new Float(getString(R.string.leftValue_8)).floatValue(),
	                            new Float(getString(R.string.leftValue_9)).floatValue(),
	                            new Float(getString(R.string.leftValue_10)).floatValue(),
	                            new Float(getString(R.string.leftValue_11)).floatValue(),
	                            new Float(getString(R.string.leftValue_12)).floatValue(),
	                            new Float(getString(R.string.leftValue_13)).floatValue()};
	    
	    float[] fTopValues = {new Float(getString(R.string.topValue_1)).floatValue(),
	                            new Float(getString(R.string.topValue_2)).floatValue(),
	                            new Float(getString(R.string.topValue_3)).floatValue(),
	                            new Float(getString(R.string.topValue_4)).floatValue(),
	                            new Float(getString(R.string.topValue_5)).floatValue(),
	                            new Float(getString(R.string.topValue_6)).floatValue(),
	                            new Float(getString(R.string.topValue_7)).floatValue(),
	                            new Float(getString(R.string.topValue_8)).floatValue(),
	                            new Float(getString(R.string.topValue_9)).floatValue(),
	                            new Float(getString(R.string.topValue_10)).floatValue(),
	                            new Float(getString(R.string.topValue_11)).floatValue(),
	                            new Float(getString(R.string.topValue_12)).floatValue(),
	                            new Float(getString(R.string.topValue_13)).floatValue()};
	    
	    float[] fXScaleValues = {new Float(getString(R.string.fx_1)).floatValue(),
	                            new Float(getString(R.string.fx_2)).floatValue(),
	                            new Float(getString(R.string.fx_3)).floatValue(),
	                            new Float(getString(R.string.fx_4)).floatValue(),
	                            new Float(getString(R.string.fx_5)).floatValue(),
	                            new Float(getString(R.string.fx_6)).floatValue(),
	                            new Float(getString(R.string.fx_7)).floatValue(),
	                            new Float(getString(R.string.fx_8)).floatValue(),
	                            new Float(getString(R.string.fx_9)).floatValue(),
	                            new Float(getString(R.string.fx_10)).floatValue(),
	                            new Float(getString(R.string.fx_11)).floatValue(),
	                            new Float(getString(R.string.fx_12)).floatValue(),
	                            new Float(getString(R.string.fx_13)).floatValue()};
	    
	    float[] fYScaleValues = {new Float(getString(R.string.fy_1)).floatValue(),
	                            new Float(getString(R.string.fy_2)).floatValue(),
	                            new Float(getString(R.string.fy_3)).floatValue(),
	                                new Float(getString(R.string.fy_4)).floatValue(),
	                            new Float(getString(R.string.fy_5)).floatValue(),
	                            new Float(getString(R.string.fy_6)).floatValue(),
	                            new Float(getString(R.string.fy_7)).floatValue(),
	                            new Float(getString(R.string.fy_8)).floatValue(),
	                            new Float(getString(R.string.fy_9)).floatValue(),
	                            new Float(getString(R.string.fy_10)).floatValue(),
	                            new Float(getString(R.string.fy_11)).floatValue(),
	                            new Float(getString(R.string.fy_12)).floatValue(),
	                            new Float(getString(R.string.fy_13)).floatValue()};
	    
	    
	    // Every per-rectangle array here and above, and rects below, must keep exactly thirteen
	    // entries to match the loop bound of 13, or the loop throws
	    // ArrayIndexOutOfBoundsException.
	    float[] fDroptValues = {0.27f, 0.5f, 0.3f, 0.4f, 0.46f, 0.29f, 0.79f, 0.19f, 0.34f, 0.24f, 0.19f, 0.97f, 0.17f};
	    
	    float[] fAlphaFromValues = {0.02f, 0.4f, 0.93f, 0.29f, 0.38f, 0.23f, 0.55f, 0.29f, 0.45f, 0.87f, 0.38f, 0.0f, 0.87f};
	    // Paired by index with fAlphaFromValues. Entries of 0.0f fade that rectangle out; for
	    // example rect_4 goes from 0.29 to 0.0. Entries of 1.0f bring it to full opacity.
	    float[] fAlphaToValues = {1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f};
	    float[] fRotateFromValues = {96f, 162f, 126f, 96f, 78f, 96f, 162f, 78f, 96f, 96f, 66f, 174f, 162f};
	    // Every rectangle rotates from its start angle back to 0 degrees, so all end upright;
	    // rect_2, for instance, turns from 162 to 0.
	    float[] fRotateToValues = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
	    
	    
	    View[] rects = { findViewById(R.id.rect_1),
	                        findViewById(R.id.rect_2),
	                        findViewById(R.id.rect_3),
	                        findViewById(R.id.rect_4),
	                        findViewById(R.id.rect_5),
	                        findViewById(R.id.rect_6),
	                        findViewById(R.id.rect_7),
	                        findViewById(R.id.rect_8),
	                        findViewById(R.id.rect_9),
	                        findViewById(R.id.rect_10),
	                        findViewById(R.id.rect_11),
	                        findViewById(R.id.rect_12),
	                        findViewById(R.id.rect_13) };

	    // Calculate Margin Top offset
	    DisplayMetrics displayMetrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	    float fTopOffset = (displayMetrics.heightPixels - (displayMetrics.widthPixels * 1.5f));
	    
	    // iFrameIdx selects the same slot in every value array and in rects, so slot 0 of each
	    // array belongs to rect_1.
	    for (int iFrameIdx = 0; iFrameIdx < 13 ; iFrameIdx++) {
	        final AnimationSet flyAnimation = new AnimationSet(true);
	        
	        AnimationHelper.addAlphaAnimation(fAlphaFromValues[iFrameIdx], fAlphaToValues[iFrameIdx], flyAnimation, animationDuration);
	      AnimationHelper.addRotateAnimation(fRotateFromValues[iFrameIdx], fRotateToValues[iFrameIdx], flyAnimation, animationDuration);
	      // The same fDroptValues entry is passed as both scale arguments, for example 0.27f twice
	      // for rect_1.
	      AnimationHelper.addScaleAnimation(fDroptValues[iFrameIdx], fDroptValues[iFrameIdx], flyAnimation, animationDuration);

	        AnimationHelper.addTranslateAnimation(fLeftValues[iFrameIdx], fTopValues[iFrameIdx], fXScaleValues[iFrameIdx], 
	        fYScaleValues[iFrameIdx], flyAnimation, animationDuration);
	        
	        // Fill-after keeps each rectangle in its final position, angle, alpha and scale once
	        // the animation ends, instead of snapping back to its layout state.
	        flyAnimation.setFillEnabled(true);
	        flyAnimation.setFillAfter(true);
	            
	        rects[iFrameIdx].startAnimation(flyAnimation);
	    }
	    
	    // Slogans
	    AnimationSet flyAnimation = new AnimationSet(true);
	    AnimationHelper.addAlphaAnimation( 0.0f, 1.0f, flyAnimation, animationDuration);
	    final View sloganZh = findViewById(R.id.scb_slogan_zh);
	    final View sloganEn = findViewById(R.id.scb_slogan_en);
	    
	    flyAnimation.setFillEnabled(true);
        flyAnimation.setFillAfter(true);

        sloganZh.startAnimation(flyAnimation);
        sloganEn.startAnimation(flyAnimation);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android throws if a window feature is requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.landing);
		
		// Animation
		startIntroAnimations();
		
		// The Handler was created on the main thread together with the activity, so the redirect
		// also runs there. Because onCreate runs on that thread too, the language setup below
		// always finishes before the redirect can fire.
		redirectHandler.postDelayed(redirect, splashDelay);

		// Config for the first time running
		if (LanguageSettings.getLanguage(this).equals("")) {
			// Default to English unless the device locale is Chinese
			if (Locale.getDefault().getLanguage().equals("zh")) {
				// Within a zh locale the country decides: CN stores "zh_CN", and any other
				// country, such as TW or HK, stores "zh_HK". The setting is written only when the
				// stored language is empty, so a code chosen in the settings screen is kept.
				if (Locale.getDefault().getCountry().equals("CN")) {
					LanguageSettings.setLanguage(this, "zh_CN");
				}
				else {
					LanguageSettings.setLanguage(this, "zh_HK");
				}
			}
			else {
				// Any non-Chinese locale, such as fr_FR, falls back to "en".
				LanguageSettings.setLanguage(this, "en");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending redirect before the activity goes away; this does nothing if the
		// redirect has already run.
		redirectHandler.removeCallbacks(redirect);
		super.onDestroy();
	}
}

package com.ralrinix.android.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Adds single animations to an AnimationSet. The last argument of each call is the duration in ms.
 */
public class AnimationHelper {

	public static void addAlphaAnimation(float from, float to, AnimationSet set, long duration) {
		add(new AlphaAnimation(from, to), set, duration);
	}

	/**
	 * Moves the view from (fromX, fromY) to (toX, toY), in pixels relative to its layout position.
	 */
	public static void addTranslateAnimation(float fromX, float fromY, float toX, float toY, AnimationSet set, long duration) {
		add(new TranslateAnimation(fromX, toX, fromY, toY), set, duration);
	}

	/**
	 * Rotates about the view's centre, in degrees.
	 */
	public static void addRotateAnimation(float from, float to, AnimationSet set, long duration) {
		add(new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), set, duration);
	}

	/**
	 * Scales both axes alike about the view's centre.
	 */
	public static void addScaleAnimation(float from, float to, AnimationSet set, long duration) {
		add(new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f), set, duration);
	}

	private static void add(Animation animation, AnimationSet set, long duration) {
		animation.setDuration(duration);
		set.addAnimation(animation);
	}
}

/*
 * Sets the top menu bar's top margin in pixels after its animation ends. It picks one of two dp
 * values by isTop, the same values BaseActivity applied before animating. This keeps the bar's
 * layout position set once the animation is over.
 */
package com.ralrinix.android;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ralrinix.android.util.DisplayUtil;

class MenuAnimationListener implements Animation.AnimationListener {
    final BaseActivity activity;
    final Boolean isTop;
    final int hiddenMargin;
    final Context context;
    final int shownMargin;
    final View view;

    /**
     * BaseActivity passes showMenu_y as hiddenMargin, so isTop false ends at showMenu_y. For
     * example, a value of 30 gives a top margin of dpToPx(30).
     */
    MenuAnimationListener(BaseActivity activity, Boolean isTop, int hiddenMargin, Context context, int shownMargin, View view) {
        this.activity = activity;
        this.isTop = isTop;
        this.hiddenMargin = hiddenMargin;
        this.context = context;
        this.shownMargin = shownMargin;
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // New params drop any layout rules the view had; only the top margin is set.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // false applies hiddenMargin. true applies shownMargin, which BaseActivity fills with the
        // negated hideMenu_y.
        if(!isTop) {
            params.setMargins(0, (int)DisplayUtil.dpToPx(hiddenMargin, context), 0, 0);
        } else {
            params.setMargins(0, (int)DisplayUtil.dpToPx(shownMargin, context), 0, 0);
        }
        view.setLayoutParams(params);
        view.invalidate();
    }

    public void onAnimationRepeat(Animation animation) {
    }

}

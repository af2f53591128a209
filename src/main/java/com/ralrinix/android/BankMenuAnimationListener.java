/*
 * Sets a view's final top margin once its slide animation ends. It picks one of two dp offsets by
 * the shown flag and converts that offset to pixels.
 */
package com.ralrinix.android;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ralrinix.android.util.DisplayUtil;

class BankMenuAnimationListener implements Animation.AnimationListener {
    final BankInfoMapActivity activity;
    final Boolean shown;
    final int hiddenMargin;
    final Context context;
    final int shownMargin;
    final View view;

    BankMenuAnimationListener(BankInfoMapActivity activity, Boolean shown, int hiddenMargin, Context context, int shownMargin, View view) {
        this.activity = activity;
        this.shown = shown;
        this.hiddenMargin = hiddenMargin;
        this.context = context;
        this.shownMargin = shownMargin;
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // Fresh params replace the view's existing ones: full parent width, wrap-content height,
        // and no other layout rules.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // false applies hiddenMargin and true applies shownMargin. For example, shown true with
        // shownMargin 40 gives a top margin of dpToPx(40), with left, right and bottom at 0. shown
        // is unboxed here, so a null flag throws.
        if(!shown) {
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

package com.ralrinix.android;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.ralrinix.android.util.DisplayUtil;

/**
 * When the menu animation ends, this sets the bar's real top margin, because the animation moved
 * only the drawing.
 */
class MenuAnimationListener implements Animation.AnimationListener {
    final BaseActivity activity;
    final Boolean isTop;
    final int menuTop6;
    final Context context;
    final int menuTopAnim;
    final View view;

    MenuAnimationListener(BaseActivity activity, Boolean isTop, int menuTop6, Context context, int menuTopAnim, View view) {
        this.activity = activity;
        this.isTop = isTop;
        this.menuTop6 = menuTop6;
        this.context = context;
        this.menuTopAnim = menuTopAnim;
        this.view = view;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // false applies menuTop6. true applies the menuTopAnim field, which BaseActivity fills
        // with the negated hideMenu_y.
        if(!isTop) {
            params.setMargins(0, (int)DisplayUtil.dpToPx(menuTop6, context), 0, 0);
        } else {
            params.setMargins(0, (int)DisplayUtil.dpToPx(menuTopAnim, context), 0, 0);
        }
        view.setLayoutParams(params);
        view.invalidate();
    }

    public void onAnimationRepeat(Animation animation) {
    }

}

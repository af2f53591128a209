/*
 * A horizontal scroll view that tells its hosting activity about every scroll position change, so
 * that activity can refresh its scroll arrows. Touch handling is passed straight to the platform.
 */
package com.ralrinix.android.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.ralrinix.android.BankInfoMapActivity;
import com.ralrinix.android.BaseActivity;

public class CustomHorizontalScrollView extends HorizontalScrollView {
	
	final Context context;
	public CustomHorizontalScrollView(Context context) {
		super(context);
		this.context = context;
		 
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The host context is checked only for BaseActivity; any other non-null context is cast to
		// BankInfoMapActivity, and the activity is notified before the superclass handler runs.
		if (context != null) {
			if (context instanceof BaseActivity) {
				((BaseActivity) context).updateArrowVisibility();
			} else {
				((BankInfoMapActivity) context).updateScrollArrows();
			}
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	
}

/*
 * A ScrollView subclass with the three standard constructors whose touch handling adds nothing to
 * ScrollView's own.
 */
package com.talnovel.dgx.ui.project.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TopScrollView extends ScrollView {

	public TopScrollView(Context context) {
		super(context);
	}

	public TopScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private float mx , my;

	/**
	 * Passes every touch event straight to ScrollView unchanged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}

package com.zentezo.ui.office;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.maps.MapView;

/**
 * The office details' map: a drag that starts on it pans the map, and the scrolling page around
 * it does not take the gesture over.
 */
public class MyMapView extends MapView {

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		ViewParent parent = getParent();
		if (parent != null) {
			int action = event.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				parent.requestDisallowInterceptTouchEvent(true);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
		}
		return super.dispatchTouchEvent(event);
	}
}

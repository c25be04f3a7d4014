package com.view.pagger;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The home screen's pager. A horizontally scrolling child named by setChildId (the shortcuts
 * page's gallery) keeps the drags that start on it, instead of the pager turning the page.
 */
public class Pagger extends ViewPager {

	/** ID of the child that keeps its own horizontal drags; 0 for none. */
	private int childId = 0;
	private final Rect childRect = new Rect();
	/** True while the current gesture started on that child. */
	private boolean childDrag = false;

	public Pagger(Context context) {
		super(context);
	}

	public Pagger(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Names the child whose drags the pager leaves alone; 0 gives every drag to the pager. */
	public void setChildId(int id) {
		childId = id;
	}

	public int getChildId() {
		return childId;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Whether the gesture belongs to the child is decided when it starts, and holds until it ends.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			childDrag = startsOnChild(event);
		}
		boolean mine = !childDrag && super.onInterceptTouchEvent(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			childDrag = false;
		}
		return mine;
	}

	private boolean startsOnChild(MotionEvent event) {
		if (childId == 0) {
			return false;
		}
		View child = findViewById(childId);
		return child != null && child.isShown() && child.getGlobalVisibleRect(childRect)
				&& childRect.contains((int) event.getRawX(), (int) event.getRawY());
	}
}

package com.zentezo.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * The floor plan / EPC pager: one full-size page per adapter item, side by side, turned by a
 * swipe. It takes no touch itself: the screen hands it its touches through onGalleryTouchEvent,
 * so that a tap can still close the screen.
 */
public class GHGallery extends android.view.ViewGroup {

	/** ID of the image view in each page, emptied when the page's view is reused. */
	private final int imageViewId;
	private int paddingWidth = 0;
	private Adapter adapter;
	private int current = 0;
	/** The views of the pages next to the current one, by position. */
	private final SparseArray<View> pages = new SparseArray<View>();
	private final ArrayList<View> recycled = new ArrayList<View>();

	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFlingVelocity;
	private float downX;
	private float lastX;
	private boolean dragging = false;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetPages();
		}

		@Override
		public void onInvalidated() {
			resetPages();
		}
	};

	public GHGallery(Context context, int imageViewId) {
		super(context);
		this.imageViewId = imageViewId;
		scroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = Math.max(configuration.getScaledMinimumFlingVelocity() * 4, 1);
	}

	/** The gap between two pages, in dp. */
	public void setPaddingWidth(int dp) {
		paddingWidth = Math.round(dp * getResources().getDisplayMetrics().density);
		requestLayout();
	}

	/** Shows the adapter's items, starting at position. */
	public void setAdapter(Adapter adapter, int position) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		current = Math.max(0, Math.min(position, count() - 1));
		resetPages();
		pageShown();
	}

	public int getSelectedItemPosition() {
		return current;
	}

	private int count() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private int stride() {
		return getWidth() + paddingWidth;
	}

	/** Drops every page view and builds them again from the adapter. */
	private void resetPages() {
		for (int i = 0; i < pages.size(); i++) {
			recycle(pages.valueAt(i));
		}
		pages.clear();
		current = Math.max(0, Math.min(current, count() - 1));
		fillPages();
		requestLayout();
	}

	/** Keeps views for the current page and its two neighbours only. */
	private void fillPages() {
		int first = current - 1;
		int last = current + 1;
		for (int i = pages.size() - 1; i >= 0; i--) {
			int position = pages.keyAt(i);
			if (position < first || position > last || position >= count()) {
				recycle(pages.valueAt(i));
				pages.removeAt(i);
			}
		}
		for (int position = Math.max(0, first); position <= Math.min(last, count() - 1); position++) {
			if (pages.get(position) == null) {
				View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
				View page = adapter.getView(position, convertView, this);
				addView(page);
				pages.put(position, page);
			}
		}
	}

	private void recycle(View page) {
		removeView(page);
		View image = page.findViewById(imageViewId);
		if (image instanceof ImageView) {
			((ImageView) image).setImageDrawable(null);
		}
		recycled.add(page);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < pages.size(); i++) {
			int left = pages.keyAt(i) * (width + paddingWidth);
			pages.valueAt(i).layout(left, 0, left + width, height);
		}
		if (!dragging && scroller.isFinished()) {
			scrollTo(current * (width + paddingWidth), 0);
		}
	}

	/** Follows a drag across the pages, and on release turns to the page it was thrown to. */
	public boolean onGalleryTouchEvent(MotionEvent event) {
		if (adapter == null || count() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
					scrollTo(scroller.getCurrX(), 0);
				}
				downX = x;
				lastX = x;
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && Math.abs(x - downX) > touchSlop) {
					dragging = true;
				}
				if (dragging) {
					int max = (count() - 1) * stride();
					int scrollX = (int) (getScrollX() + lastX - x);
					scrollTo(Math.max(0, Math.min(scrollX, max)), 0);
				}
				lastX = x;
				break;
			case MotionEvent.ACTION_UP:
				int target = current;
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000);
					float velocity = velocityTracker.getXVelocity();
					int offset = getScrollX() - current * stride();
					if ((velocity < -minFlingVelocity || offset > getWidth() / 3) && current < count() - 1) {
						target = current + 1;
					} else if ((velocity > minFlingVelocity || offset < -getWidth() / 3) && current > 0) {
						target = current - 1;
					}
				}
				endDrag(target);
				break;
			case MotionEvent.ACTION_CANCEL:
				endDrag(current);
				break;
			default:
				break;
		}
		return true;
	}

	private void endDrag(int target) {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		int dx = target * stride() - getScrollX();
		if (dx != 0) {
			scroller.startScroll(getScrollX(), 0, dx, 0, 300);
			invalidate();
		}
		if (target != current) {
			current = target;
			fillPages();
			requestLayout();
			pageShown();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/** Moves the screen's page indicator to the page now shown. */
	private void pageShown() {
		if (getContext() instanceof GHGalleryDetail && count() > 0) {
			((GHGalleryDetail) getContext()).setLoadLayoutState(count(), current, -1);
		}
	}
}

// Stand-in for Google Maps Android API v1's ItemizedOverlay (for Robolectric runs): keeps the items
// that populate() reads through size()/createItem(i), draws a dot and title for each, and for a
// tap near an item calls onTap(index), which focuses the item and tells the focus listener.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}

	private static final int HIT_RADIUS = 24;
	private final List<Item> items = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Item focus;
	private OnFocusChangeListener focusListener;

	/** Items are drawn as dots, so the default marker is not kept. */
	public ItemizedOverlay(Drawable defaultMarker) {}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) items.add(createItem(i));
	}

	/** Sets the drawable's bounds so that its bottom centre is at (0, 0). */
	protected static Drawable boundCenterBottom(Drawable d) {
		if (d != null) {
			int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
			d.setBounds(-w / 2, -h, w - w / 2, 0);
		}
		return d;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener listener) { focusListener = listener; }

	public void setFocus(Item item) {
		if (item == focus) return;
		focus = item;
		if (focusListener != null) focusListener.onFocusChanged(this, item);
	}

	protected boolean onTap(int index) {
		setFocus(items.get(index));
		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			Point q = projection.toPixels(items.get(i).getPoint(), null);
			if (Math.abs(q.x - tap.x) <= HIT_RADIUS && Math.abs(q.y - tap.y) <= HIT_RADIUS) return onTap(i);
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) return;
		Projection projection = mapView.getProjection();
		paint.setTextSize(22);
		for (Item item : items) {
			Point q = projection.toPixels(item.getPoint(), null);
			paint.setColor(item == focus ? 0xFF1E5AA8 : 0xFFD23C2A);
			canvas.drawCircle(q.x, q.y, 9, paint);
			paint.setColor(0xFF333333);
			if (item.getTitle() != null) canvas.drawText(item.getTitle(), q.x + 14, q.y + 8, paint);
		}
	}
}

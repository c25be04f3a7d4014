// Stand-in for Google Maps Android API v1's MapView (for Robolectric runs): a ViewGroup keeping
// its overlays, centre, zoom and controller; draws a pale background with each overlay on top (no
// tiles), places child views at GeoPoints, pans on a drag and passes taps to the overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	static final int MIN_ZOOM = 1, MAX_ZOOM = 21;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 2;
	private boolean satellite, dragged;
	private float downX, downY;
	private Projection downProjection;
	private final List<Overlay> overlays = new ArrayList<>();
	private final MapController controller = new MapController(this);

	public MapView(Context context, AttributeSet attrs) { this(context, attrs, 0); }

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setClickable(true);
	}

	public MapController getController() { return controller; }

	public List<Overlay> getOverlays() { return overlays; }

	/** Satellite mode only tints the background. */
	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	/** This stand-in draws no traffic, street view or zoom controls: the next four do nothing. */
	public void setTraffic(boolean on) {}

	public void setStreetView(boolean on) {}

	public void setBuiltInZoomControls(boolean on) {}

	public void displayZoomControls(boolean takeFocus) {}

	// Web Mercator at zoom 0: the world is 256 pixels square.
	static double worldX(double lon) { return (lon + 180) / 360 * 256; }

	static double worldY(double lat) {
		double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(lat))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
	}

	int viewWidth() { return getWidth() > 0 ? getWidth() : 480; }

	int viewHeight() { return getHeight() > 0 ? getHeight() : 800; }

	public Projection getProjection() {
		final double scale = Math.pow(2, zoom);
		final double left = worldX(center.getLongitudeE6() / 1e6) * scale - viewWidth() / 2.0;
		final double top = worldY(center.getLatitudeE6() / 1e6) * scale - viewHeight() / 2.0;
		return new Projection() {
			public Point toPixels(GeoPoint p, Point out) {
				if (out == null) out = new Point();
				out.set((int) Math.round(worldX(p.getLongitudeE6() / 1e6) * scale - left),
						(int) Math.round(worldY(p.getLatitudeE6() / 1e6) * scale - top));
				return out;
			}

			public GeoPoint fromPixels(int x, int y) {
				double wx = (x + left) / scale, wy = (y + top) / scale;
				double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / 256))));
				return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round((wx / 256 * 360 - 180) * 1e6));
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? 0xFFD5E0C8 : 0xFFF1EEE6);
		for (Overlay o : new ArrayList<>(overlays)) {
			o.draw(canvas, this, true);
			o.draw(canvas, this, false);
		}
	}

	/** A drag pans the map; a tap goes to the overlays, topmost first, until one handles it. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int dx = (int) (e.getX() - downX), dy = (int) (e.getY() - downY);
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
			downProjection = getProjection();
			dragged = false;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && downProjection != null) {
			dragged |= Math.abs(dx) + Math.abs(dy) > 16;
			if (dragged) controller.setCenter(downProjection.fromPixels(viewWidth() / 2 - dx, viewHeight() / 2 - dy));
		} else if (e.getActionMasked() == MotionEvent.ACTION_UP && !dragged) {
			GeoPoint p = getProjection().fromPixels((int) e.getX(), (int) e.getY());
			for (int i = overlays.size() - 1; i >= 0; i--)
				if (overlays.get(i).onTap(p, this)) break;
			invalidate();
			performClick();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		measureChildren(widthSpec, heightSpec);
		setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
	}

	/** Each child sits at its point (or the top left) plus x/y, aligned by its Gravity bits. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Projection projection = getProjection();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point p = lp.point != null ? projection.toPixels(lp.point, null) : new Point();
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int hg = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK, vg = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			int x = p.x + lp.x - (hg == Gravity.CENTER_HORIZONTAL ? w / 2 : hg == Gravity.RIGHT ? w : 0);
			int y = p.y + lp.y - (vg == Gravity.CENTER_VERTICAL ? h / 2 : vg == Gravity.BOTTOM ? h : 0);
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, Gravity.TOP | Gravity.LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, Gravity.TOP | Gravity.LEFT);
	}

	/** Places a child at a GeoPoint, moved by x/y pixels; alignment takes Gravity bits. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public GeoPoint point;
		public int x, y, alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}

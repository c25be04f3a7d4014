// Part of the stand-in for Google Maps Android API v2 (for Robolectric runs): a MapFragment's view.
// Draws its GoogleMap plainly (pale background, circles, a dot and title per marker), holds the
// shown info window above its marker and passes taps to the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

final class MapCanvas extends FrameLayout {
	private final GoogleMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private View window;
	private Marker windowMarker;

	MapCanvas(Context context, GoogleMap map) {
		super(context);
		this.map = map;
		map.view = this;
		setWillNotDraw(false);
		setClickable(true);
	}

	void showWindow(View w, Marker marker) {
		hideWindow();
		if (w.getParent() instanceof ViewGroup) ((ViewGroup) w.getParent()).removeView(w);
		window = w;
		windowMarker = marker;
		w.setOnClickListener(v -> map.infoWindowClicked(marker));
		addView(w, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void hideWindow() {
		if (window != null) removeView(window);
		window = null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w > 0 && h > 0) post(map::laidOut);
	}

	/** The info window sits centred above its marker's dot. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (window == null) return;
		Point p = map.getProjection().toScreenLocation(windowMarker.getPosition());
		int w = window.getMeasuredWidth(), h = window.getMeasuredHeight();
		window.layout(p.x - w / 2, p.y - h - 16, p.x - w / 2 + w, p.y - 16);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean aerial = map.mapType == GoogleMap.MAP_TYPE_SATELLITE || map.mapType == GoogleMap.MAP_TYPE_HYBRID;
		canvas.drawColor(aerial ? 0xFFD5E0C8 : 0xFFF1EEE6);
		Projection projection = map.getProjection();
		for (Circle c : map.circles) {
			LatLng center = c.getCenter();
			Point p = projection.toScreenLocation(center);
			double dLat = Math.toDegrees(c.getRadius() / 6371009); // metres to degrees of latitude
			float r = Math.abs(p.y - projection.toScreenLocation(new LatLng(center.latitude + dLat, center.longitude)).y);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(c.getFillColor());
			canvas.drawCircle(p.x, p.y, r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFF000000);
			paint.setStrokeWidth(c.getStrokeWidth());
			canvas.drawCircle(p.x, p.y, r, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(22);
		for (Marker m : map.markers) {
			Point p = projection.toScreenLocation(m.getPosition());
			paint.setColor(0xFFD23C2A);
			canvas.drawCircle(p.x, p.y, 9, paint);
			paint.setColor(0xFF333333);
			if (m.getTitle() != null) canvas.drawText(m.getTitle(), p.x + 14, p.y + 8, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Unlike the Maps API's view, which pans and zooms on drags and pinches, this view treats
		// every touch that ends as a tap where it ended, and no gesture moves the camera.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			map.tap((int) event.getX(), (int) event.getY());
			performClick();
		}
		return true;
	}
}

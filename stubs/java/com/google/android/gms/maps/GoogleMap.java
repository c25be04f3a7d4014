// Stand-in for the Google Maps Android API v2's GoogleMap, for running the app under Robolectric:
// keeps markers, circles, camera, map type and listeners in memory; its MapFragment's view draws
// them plainly (no tiles, no traffic or my-location layer). Taps on markers, info windows and the
// map reach the listeners; the InfoWindowAdapter is asked for a shown marker's window.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.*;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;
	private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;
	private static final int TAP_RADIUS = 30;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}
	public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
	/** Returns true when it handled the click; false lets the map show the info window. */
	public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
	public interface OnMapClickListener { void onMapClick(LatLng point); }
	public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
	public interface CancelableCallback {
		void onFinish();
		void onCancel();
	}

	final List<Marker> markers = new ArrayList<>();
	final List<Circle> circles = new ArrayList<>();
	final UiSettings uiSettings = new UiSettings();
	LatLng target = new LatLng(0, 0);
	float zoom = MIN_ZOOM;
	int mapType = MAP_TYPE_NORMAL;
	MapCanvas view;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private Marker infoWindowMarker;
	private CameraUpdate fitWhenLaidOut;
	private int nextMarkerId;

	private final MapOwner owner = new MapOwner() {
		public void showInfoWindow(Marker marker) {
			if (infoWindowMarker != null && infoWindowMarker != marker) hideInfoWindow(infoWindowMarker);
			infoWindowMarker = marker;
			View window = null;
			if (infoWindowAdapter != null) {
				window = infoWindowAdapter.getInfoWindow(marker);
				// Unlike the Maps API, which wraps getInfoContents' view in its default window
				// frame and draws any window as a still image, this stub puts the returned view
				// itself on the map, live and unframed.
				if (window == null) window = infoWindowAdapter.getInfoContents(marker);
			}
			if (view == null) return;
			if (window == null) {
				TextView text = new TextView(view.getContext());
				text.setText(marker.getTitle() + (marker.getSnippet() != null ? "\n" + marker.getSnippet() : ""));
				text.setBackgroundColor(0xFFFFFFFF);
				text.setPadding(12, 8, 12, 8);
				window = text;
			}
			view.showWindow(window, marker);
		}

		public void hideInfoWindow(Marker marker) {
			if (infoWindowMarker != marker) return;
			infoWindowMarker = null;
			if (view != null) view.hideWindow();
		}

		public boolean isInfoWindowShown(Marker marker) { return infoWindowMarker == marker; }

		public void remove(Object shape) {
			if (shape == infoWindowMarker) hideInfoWindow(infoWindowMarker);
			markers.remove(shape);
			circles.remove(shape);
			changed();
		}

		public void changed() {
			if (view == null) return;
			view.requestLayout();
			view.invalidate();
		}
	};

	GoogleMap() {}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(owner, "m" + nextMarkerId++, options);
		markers.add(marker);
		owner.changed();
		return marker;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(owner, options);
		circles.add(circle);
		owner.changed();
		return circle;
	}

	public void moveCamera(CameraUpdate update) { apply(update); }

	public void animateCamera(CameraUpdate update) { apply(update); }

	/** No animation: the camera moves at once, then the callback hears that it finished. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		apply(update);
		if (callback != null) callback.onFinish();
	}

	private void apply(CameraUpdate u) {
		fitWhenLaidOut = null;
		if (u.bounds != null) {
			boolean inView = u.width <= 0 || u.height <= 0;
			// Unlike the Maps API, which throws IllegalStateException for a bounds update sized to
			// a map not yet laid out, this stub fits to a 480 x 800 default now and keeps the
			// update so laidOut redoes the fit at the real size.
			if (inView && (view == null || view.getWidth() == 0)) fitWhenLaidOut = u;
			fit(u.bounds, inView ? width() : u.width, inView ? height() : u.height, u.padding);
		}
		if (u.target != null) target = u.target;
		if (!Float.isNaN(u.zoom)) zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, u.zoom));
		owner.changed();
		if (cameraChangeListener != null) cameraChangeListener.onCameraChange(new CameraPosition(target, zoom));
	}

	private void fit(LatLngBounds b, int width, int height, int padding) {
		double x1 = Projection.worldX(b.southwest.longitude), x2 = Projection.worldX(b.northeast.longitude);
		double y1 = Projection.worldY(b.northeast.latitude), y2 = Projection.worldY(b.southwest.latitude);
		target = new LatLng(Projection.latitude((y1 + y2) / 2), Projection.longitude((x1 + x2) / 2));
		double fx = Math.max(1, width - 2 * padding) / Math.max(x2 - x1, 1e-9);
		double fy = Math.max(1, height - 2 * padding) / Math.max(y2 - y1, 1e-9);
		zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(Math.min(fx, fy)) / Math.log(2)));
	}

	/** Called once the view has its size: a fit to the view asked for before then is redone. */
	void laidOut() {
		if (fitWhenLaidOut != null) apply(fitWhenLaidOut);
	}

	int width() { return view != null && view.getWidth() > 0 ? view.getWidth() : 480; }

	int height() { return view != null && view.getHeight() > 0 ? view.getHeight() : 800; }

	public Projection getProjection() { return new Projection(target, zoom, width(), height()); }

	/** A tap on the view at (x, y): a marker's click, else the map's. */
	void tap(int x, int y) {
		Projection projection = getProjection();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			Point p = projection.toScreenLocation(m.getPosition());
			if (Math.abs(p.x - x) <= TAP_RADIUS && Math.abs(p.y - y) <= TAP_RADIUS) {
				// Unlike the Maps API, whose default for an unhandled click also centres the
				// camera on the marker, this only shows the info window; a hit is a tap within 30
				// pixels on each axis of the position, not on the marker's image.
				if (markerClickListener == null || !markerClickListener.onMarkerClick(m)) m.showInfoWindow();
				return;
			}
		}
		if (infoWindowMarker != null) infoWindowMarker.hideInfoWindow();
		if (mapClickListener != null) mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
	}

	void infoWindowClicked(Marker marker) {
		if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
	}

	public void setMapType(int type) {
		mapType = type;
		owner.changed();
	}

	/** This stand-in draws no traffic layer. */
	public void setTrafficEnabled(boolean enabled) {}

	/** This stand-in draws no my-location dot. */
	public void setMyLocationEnabled(boolean enabled) {}

	public UiSettings getUiSettings() { return uiSettings; }

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { infoWindowClickListener = l; }

	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }

	public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }

	public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }
}

/*
 * Sets the user's last known GPS fix through Robolectric's LocationManager shadow and reads map
 * state that has no public getter. The Maps v2 helpers reach a GoogleMap through its MapFragment
 * and pull its markers, circles and map type out of private fields by reflection. The Maps v1
 * helper gathers the OverlayItems of a MapView's itemized overlays the same way, through the one
 * shared field reader.
 */
package com.zentezo.map;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

/** Reads what the map stand-ins hold, for the map screens' tests. */
public final class Maps {
	private Maps() {
	}

	/** the user's last known position */
	public static void userAt(double lat, double lng) {
		// Only GPS_PROVIDER gets this fix; other providers keep whatever the shadow already had.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** the text a screen's TextView (or Button) shows */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static GoogleMap map(Activity activity, int fragmentId) {
		// A ClassCastException follows if the fragment with this id is not a MapFragment.
		return ((MapFragment) activity.getFragmentManager().findFragmentById(fragmentId)).getMap();
	}

	public static List<Marker> markers(GoogleMap map) {
		return field(map, GoogleMap.class, "markers");
	}

	public static List<Circle> circles(GoogleMap map) {
		return field(map, GoogleMap.class, "circles");
	}

	public static int mapType(GoogleMap map) {
		return field(map, GoogleMap.class, "mapType");
	}

	public static Marker marker(GoogleMap map, String title) {
		// Returns the first marker whose title matches, so a later marker with the same title is
		// never returned.
		for (Marker m : markers(map))
			if (title.equals(m.getTitle()))
				return m;
		// Throws AssertionError rather than returning null, so a missing marker fails the test
		// here.
		throw new AssertionError("no marker " + title);
	}

	/** Shows the marker's info window, as a tap on it does, and taps the window. */
	public static void tapInfoWindow(Activity activity, int fragmentId, Marker marker) {
		marker.showInfoWindow();
		ViewGroup canvas = (ViewGroup) activity.getFragmentManager().findFragmentById(fragmentId).getView();
		// The info window is taken as the last child of the fragment's view, where showInfoWindow
		// is expected to have added it.
		View window = canvas.getChildAt(canvas.getChildCount() - 1);
		window.performClick();
	}

	/** Every item of the MapView's itemized overlays, in order. */
	public static List<OverlayItem> items(MapView mapView) {
		List<OverlayItem> all = new ArrayList<OverlayItem>();
		for (Overlay o : mapView.getOverlays())
			if (o instanceof ItemizedOverlay)
				all.addAll(Maps.<List<OverlayItem>>field(o, ItemizedOverlay.class, "items"));
		return all;
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, Class<?> cls, String name) {
		try {
			// getDeclaredField searches only cls and not the object's own class, so cls must be
			// the class that declares the field.
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			// Any reflection failure, such as a renamed field, becomes an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}
}

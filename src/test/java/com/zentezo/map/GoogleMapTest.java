/*
 * Opens the old GoogleMap screen in each of its start modes and checks what its MapView overlays
 * and marker popup show. Each test starts the home screen, sets any static state a mode reads (the
 * user's fix through Maps.userAt, GoogleMap.position_complete, Constants fields), then calls open
 * with a start-mode string and one extra. The helpers then read the overlay items through
 * Maps.items. To tap a marker they turn its GeoPoint into pixels, and they read the popup's
 * TextViews.
 */
package com.zentezo.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;

import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.velbenor.main.AppRun;
import com.velbenor.main.StandIn;
import com.zentezo.bean.EntityList;
import com.zentezo.bean.Item;
import com.zentezo.bean.Office;
import com.zentezo.constants.Constants;
import com.zentezo.ui.search.ItemDetails;

/** The old (Maps v1) map, which nothing in the app starts: opened with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class GoogleMapTest {

	static GoogleMap open(String startType, String extra, java.io.Serializable value) {
		// Every screen gets action 1 and the same header title; only startMapType and the caller's
		// one extra differ, and the item details and branch modes show their own header text
		// instead of this title.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleMap.class).putExtra("action", 1)
				.putExtra("map_header_btn_title", "Favourites").putExtra("startMapType", startType).putExtra(extra, value);
		GoogleMap screen = Robolectric.buildActivity(GoogleMap.class, intent).setup().get();
		// setup() takes the activity through resume, and the settle call follows before any test
		// reads the MapView's overlays.
		AppRun.settle(200);
		return screen;
	}

	static MapView mapView(GoogleMap screen) {
		return (MapView) screen.findViewById(R.id.mapview);
	}

	/** taps an overlay item, as a tap on its marker does, and returns the popup it opens */
	static View tap(GoogleMap screen, OverlayItem item) {
		MapView map = mapView(screen);
		// Projects the GeoPoint through the map's current projection, so the touch lands on the
		// marker wherever the map is centred.
		Point at = map.getProjection().toPixels(item.getPoint(), null);
		// A DOWN at time 0 and an UP 10 ms later at the same pixel make a tap with no drag between
		// them.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at.x, at.y, 0));
		// The popup is expected as the MapView's first child; the visibility check fails the test
		// here if the tap opened nothing.
		View popup = map.getChildAt(0);
		assertEquals(View.VISIBLE, popup.getVisibility());
		return popup;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** the screen's own item: the user's position, when known, comes first */
	static OverlayItem last(List<OverlayItem> items) {
		// Throws IndexOutOfBoundsException on an empty list.
		return items.get(items.size() - 1);
	}

	static EntityList listOf(List<Item> items) {
		EntityList list = new EntityList();
		// The items go into a new ArrayList before setItemList, so the caller's list is not the
		// one the EntityList holds.
		list.setItemList(new ArrayList<>(items));
		return list;
	}

	@Test
	public void listModesShowEachPropertyAndThePopupOpensIt() throws Exception {
		AppRun.startHome();
		Maps.userAt(51.60, -0.19);
		List<Item> items = CustomGoogleMapTest.forSale("1002", "1003");
		GoogleMap favourites = open("startMapByFavourity", "extraEntityList", listOf(items));
		List<OverlayItem> shown = Maps.items(mapView(favourites));
		assertEquals(3, shown.size()); // the user, then the two properties
		assertEquals(items.get(1).getA2(), shown.get(2).getTitle());
		// The snippet's first line is the price; the snippet itself is the failure message, so a
		// mismatch shows it in full.
		assertTrue(shown.get(2).getSnippet(), shown.get(2).getSnippet().startsWith("£895,000\n"));

		View popup = tap(favourites, shown.get(2));
		assertEquals(items.get(1).getA2(), text(popup, R.id.map_bubbleTitle));
		// Clicking the popup starts ItemDetails with the tapped item, the second property 1003, as
		// its extraFloorplansEntity extra.
		popup.performClick();
		Intent details = shadowOf(favourites).getNextStartedActivity();
		assertEquals(ItemDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("1003", ((Item) details.getSerializableExtra("extraFloorplansEntity")).getPID());

		// the search results' map waits for the results to be positioned, then draws them alike
		GoogleMap.position_complete = 1;
		GoogleMap results = open("startMapBySearchResultList", "extraEntityList", listOf(items));
		// Index 1 is the first property, after the user's item at index 0.
		OverlayItem first = Maps.items(mapView(results)).get(1);
		assertEquals(items.get(0).getA2(), first.getTitle());
		tap(results, first).performClick();
		assertEquals("1002", ((Item) shadowOf(results).getNextStartedActivity().getSerializableExtra("extraFloorplansEntity")).getPID());
	}

	@Test
	public void singleTargetModesShowTheirItemAndPopup() throws Exception {
		AppRun.startHome();
		Item item = CustomGoogleMapTest.forSale("1001").get(0);
		GoogleMap property = open("startMapByItemDetails", "extraFloorplansEntity", item);
		// The item details mode shows "Map" in place of the Favourites title open passed in.
		assertEquals("Map", Maps.text(property, R.id.favourites));
		OverlayItem onMap = last(Maps.items(mapView(property)));
		// Latitudes are in microdegrees: 51614100 is 51.6141 degrees.
		assertEquals(51614100, onMap.getPoint().getLatitudeE6());
		// The popup text joins getPC() and the overlay snippet with a newline.
		assertEquals(item.getPC() + "\n" + onMap.getSnippet(), text(tap(property, onMap), R.id.map_bubbleText));

		// Needs Constants.branchlist to hold a third entry by now; the branch popup puts the name
		// and address on two title lines and the phone as its text.
		GoogleMap branch = open("startMapByBranch", "extraFloorplansEntity", Constants.branchlist.get(2));
		assertEquals("Find Us", Maps.text(branch, R.id.favourites));
		View popup = tap(branch, last(Maps.items(mapView(branch))));
		assertEquals("Hillcrest\n27 Crown Road, Hillcrest, HC3 7CC", text(popup, R.id.map_bubbleTitle));
		assertEquals("020 7946 0301", text(popup, R.id.map_bubbleText));

		Office office = new Office();
		office.setAddress("27 Crown Road, Hillcrest, HC3 7CC");
		office.setPhone("020 7946 0301");
		// requestsSince(mark) returns only what was requested after this point, with the geocoding
		// lookup first.
		int mark = StandIn.mark();
		GoogleMap geocoded = open("startMapByOfficeDetails", "extraFloorplansEntity", office);
		// The office address goes URL-encoded into the query, spaces as %20.
		assertTrue(StandIn.requestsSince(mark).get(0).startsWith("GET /maps/geo?q=27%20Crown%20Road,%20Hillcrest"));
		OverlayItem place = last(Maps.items(mapView(geocoded)));
		// The Office carries only an address and a phone, so 51625000 microdegrees, 51.625
		// degrees, is the geocoded position.
		assertEquals(51625000, place.getPoint().getLatitudeE6());
		// In this mode the snippet is the phone number.
		assertEquals("020 7946 0301", place.getSnippet());
		assertEquals("020 7946 0301", text(tap(geocoded, place), R.id.map_bubbleText));
	}

	@Test
	public void aResultWithoutCoordinatesIsPlacedAtItsAddressAndShowMeSkipsIt() throws Exception {
		AppRun.startHome();
		Maps.userAt(51.60, -0.19);
		GoogleMap.position_complete = 1;
		Constants.itemlist = null;
		GoogleMap results = open("startMapBySearchResultList", "extraEntityList", listOf(CustomGoogleMapTest.forSale("1002", "1005")));
		List<OverlayItem> shown = Maps.items(mapView(results));
		assertEquals(3, shown.size()); // the user, then the two properties
		// The second property, 1005, is placed by its address: 51605200 microdegrees is 51.6052
		// degrees.
		assertEquals(51605200, shown.get(2).getPoint().getLatitudeE6());
		// Two clicks toggle showbtn and back, so its label returns to Show Me.
		results.findViewById(R.id.showbtn).performClick();
		results.findViewById(R.id.showbtn).performClick();
		assertEquals("Show Me", Maps.text(results, R.id.showbtn));
	}

	@Test
	public void opensBeforeTheSettingsAreLoaded() throws Exception {
		AppRun.startHome();
		Item item = CustomGoogleMapTest.forSale("1001").get(0);
		Constants.g_setting = null; // as after the process was restarted on this screen
		// With no settings loaded, the item mode still shows its header and its marker.
		GoogleMap property = open("startMapByItemDetails", "extraFloorplansEntity", item);
		assertEquals("Map", Maps.text(property, R.id.favourites));
		assertEquals(51614100, last(Maps.items(mapView(property))).getPoint().getLatitudeE6());
	}
}

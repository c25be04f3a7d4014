/*
 * Robolectric tests of CustomGoogleMap opened in each of its modes, chosen by the "startMapType"
 * extra, with "action", "map_header_btn_title" and the entity extras its callers pass. Each test
 * runs AppRun.startHome, usually sets the user's position with Maps.userAt, builds the activity
 * and inspects its GoogleMap through the Maps helpers: markers by title, map type and camera
 * targets. forSale supplies real Items from the feed's search by PID, open builds a screen from
 * one extra and waits for the off-thread address lookups, and showAndHideMe records where the Show
 * Me button moves the camera. Some tests set static fields first (ItemDetails.title_flag,
 * CustomGoogleMap.position_complete, Constants.itemlist, Constants.g_setting) because the screen
 * reads them while it opens.
 */
package com.zentezo.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.view.View;
import android.widget.Button;

import com.drasadex.apps.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.velbenor.main.AppRun;
import com.velbenor.main.Launcher;
import com.google.android.gms.maps.model.LatLng;
import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.EntityList;
import com.zentezo.bean.Item;
import com.zentezo.bean.Office;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.office.ContactUsListPageDemo;
import com.zentezo.ui.search.ItemDetails;
import com.zentezo.xmlparser.XmlPareser;

/** The large map in its branch, property and favourites modes, opened with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CustomGoogleMapTest {

	/** the sale properties the stand-in's search gives, by PID */
	static List<Item> forSale(String... pids) throws Exception {
		// Requests the same search the app makes and parses it with XmlPareser, so a feed must be
		// reachable; callers run AppRun.startHome first.
		List<Item> found = new XmlPareser(new HttpConnectionUtil())
				.getItems(Constants.getRequestUrl("0", "0", "1", "", "", "0", "20"), "1").getItemList();
		List<Item> picked = new ArrayList<>();
		// PIDs are the outer loop, so the result follows the argument order, not the feed order:
		// forSale("1002", "1003") gives [1002, 1003], and the favourites test relies on index 1
		// being 1003. A PID the feed lacks is skipped, and a repeated PID is added twice.
		for (String pid : pids)
			for (Item item : found)
				if (item.getPID().equals(pid))
					picked.add(item);
		return picked;
	}

	@Test
	public void branchModeShowsTheBranchWithSatelliteAndShowMe() throws Exception {
		AppRun.startHome();
		Maps.userAt(51.60, -0.19);
		// Opens the branch page and presses its find-us button, then builds the map from the
		// intent that page started, so the extras are exactly the ones the page sends.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ContactUsListPageDemo.class).putExtra("OFFICE", "2").putExtra("action", 3);
		ContactUsListPageDemo page = Robolectric.buildActivity(ContactUsListPageDemo.class, open).setup().get();
		page.findViewById(R.id.findusbtn).performClick();
		CustomGoogleMap screen = Robolectric.buildActivity(CustomGoogleMap.class, shadowOf(page).getNextStartedActivity()).setup().get();
		GoogleMap map = Maps.map(screen, R.id.custom_map);

		assertEquals("Find Us", Maps.text(screen, R.id.favourites));
		assertEquals(View.GONE, screen.findViewById(R.id.listbutton).getVisibility());
		// Branch markers are found by the branch name as title; the snippet holds the address
		// lines joined by a newline.
		Marker branch = Maps.marker(map, "Riverside");
		assertEquals("3 Bridge Parade\nRS2 4BB", branch.getSnippet());
		assertEquals(51.5985, branch.getPosition().latitude, 1e-9);

		Button satellite = (Button) screen.findViewById(R.id.satellitebtn), showMe = (Button) screen.findViewById(R.id.showbtn);
		// After a press the button's label names the other type ("Standard"), while the map
		// switches to satellite.
		satellite.performClick();
		assertEquals("Standard", satellite.getText().toString());
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, Maps.mapType(map));
		// Show Me relabels itself Hide Me and adds a "Current location" marker at the position
		// given to Maps.userAt (51.60).
		showMe.performClick();
		assertEquals("Hide Me", showMe.getText().toString());
		assertEquals(51.60, Maps.marker(map, "Current location").getPosition().latitude, 1e-9);
		AppRun.settle(100);
		Launcher.show("map-branch", screen);
		// Pressing both buttons again restores the normal map type and the Show Me label and
		// removes the user marker, leaving only the branch marker.
		satellite.performClick();
		showMe.performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, Maps.mapType(map));
		assertEquals("Show Me", showMe.getText().toString());
		assertEquals(1, Maps.markers(map).size());
	}

	@Test
	public void propertyModeShowsThePropertyUnderTheMapHeader() throws Exception {
		AppRun.startHome();
		Maps.userAt(51.60, -0.19);
		Item item = forSale("1001").get(0);
		// The details screen's map button sets this static before opening the map; the screen
		// reads it while building its header.
		ItemDetails.title_flag = 1; // as the details' map button sets it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomGoogleMap.class)
				.putExtra("extraFloorplansEntity", item).putExtra("startMapType", "startMapByItemDetails")
				.putExtra("extraMapBackInfos", Constants.BACK_BUTTON_INFOS[0]).putExtra("action", 2);
		CustomGoogleMap screen = Robolectric.buildActivity(CustomGoogleMap.class, intent).setup().get();
		GoogleMap map = Maps.map(screen, R.id.custom_map);

		assertEquals("Map", Maps.text(screen, R.id.favourites));
		assertEquals(View.GONE, screen.findViewById(R.id.mapbutton).getVisibility());
		assertEquals(item.getA2(), Maps.markers(map).get(0).getTitle());
		screen.findViewById(R.id.showbtn).performClick();
		// Show Me adds the user marker beside the property's, giving 2.
		assertEquals(2, Maps.markers(map).size());
	}

	@Test
	public void favouritesModeShowsEachPropertyAndAnInfoWindowOpensIt() throws Exception {
		AppRun.startHome();
		ItemDetails.title_flag = 0;
		EntityList favourites = new EntityList();
		favourites.setItemList(new ArrayList<>(forSale("1002", "1003")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomGoogleMap.class).putExtra("action", 1)
				.putExtra("map_header_btn_title", "Favourites").putExtra("extraEntityList", favourites)
				.putExtra("startMapType", "startMapByFavourity").putExtra("extraMapBackInfos", Constants.BACK_BUTTON_INFOS[3]);
		CustomGoogleMap screen = Robolectric.buildActivity(CustomGoogleMap.class, intent).setup().get();
		AppRun.settle(300); // the favourites are placed from a background thread
		GoogleMap map = Maps.map(screen, R.id.custom_map);

		assertEquals("Favourites", Maps.text(screen, R.id.favourites));
		assertEquals(2, Maps.markers(map).size());
		Item second = favourites.getItemList().get(1);
		// Tapping the second favourite's info window must open ItemDetails for that item: PID
		// 1003, not the first item's 1002.
		Maps.tapInfoWindow(screen, R.id.custom_map, Maps.marker(map, second.getA2()));
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(ItemDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra("action", 0));
		assertEquals("1003", ((Item) details.getSerializableExtra("extraFloorplansEntity")).getPID());
	}

	/**
	 * Every screen built here has action 1, the header title "Map" and a single entity extra under
	 * the given key.
	 */
	static CustomGoogleMap open(String startType, String extra, java.io.Serializable value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomGoogleMap.class).putExtra("action", 1)
				.putExtra("map_header_btn_title", "Map").putExtra("startMapType", startType).putExtra(extra, value);
		CustomGoogleMap screen = Robolectric.buildActivity(CustomGoogleMap.class, intent).setup().get();
		AppRun.settle(300); // the addresses are looked up off the main thread
		return screen;
	}

	static EntityList listOf(List<Item> items) {
		EntityList list = new EntityList();
		list.setItemList(new ArrayList<>(items));
		return list;
	}

	/** presses Show me, then Hide me, and returns where each press moved the camera (null: nowhere) */
	static LatLng[] showAndHideMe(CustomGoogleMap screen) {
		// Slot 0 records the Show Me press and slot 1 the Hide Me press; a slot stays null if that
		// press moved no camera.
		LatLng[] moved = new LatLng[2];
		for (int i = 0; i < 2; i++) {
			int press = i;
			// The listener is replaced before each press so each slot records only its own press;
			// press copies i because the lambda needs an effectively final value.
			Maps.map(screen, R.id.custom_map).setOnCameraChangeListener(at -> moved[press] = at.target);
			screen.findViewById(R.id.showbtn).performClick();
		}
		return moved;
	}

	@Test
	public void aFavouriteWithoutCoordinatesIsPlacedAtItsAddressAndShowMeSkipsIt() throws Exception {
		AppRun.startHome();
		Maps.userAt(51.60, -0.19);
		List<Item> items = forSale("1002", "1005"); // 1005 has no stored coordinates
		CustomGoogleMap screen = open("startMapByFavourity", "extraEntityList", listOf(items));
		GoogleMap map = Maps.map(screen, R.id.custom_map);
		assertEquals(2, Maps.markers(map).size());
		// 1005 has no stored coordinates, so its marker is at its looked-up address, latitude
		// 51.6052.
		assertEquals(51.6052, Maps.marker(map, items.get(1).getA2()).getPosition().latitude, 1e-9);

		// Hiding reframes the favourites, but only 1002 (51.6102) counts, because 1005 has no
		// stored coordinates.
		assertEquals(51.6102, showAndHideMe(screen)[1].latitude, 1e-9); // hiding fits 1002 alone
	}

	@Test
	public void searchResultsGetAMarkerEach() throws Exception {
		AppRun.startHome();
		// Both statics are set before opening: position_complete = 1 marks the results as
		// positioned, and itemlist is cleared so only the passed list is used.
		CustomGoogleMap.position_complete = 1; // the results are positioned
		Constants.itemlist = null;
		List<Item> items = forSale("1002", "1005");
		GoogleMap map = Maps.map(open("startMapBySearchResultList", "extraEntityList", listOf(items)), R.id.custom_map);
		assertEquals(2, Maps.markers(map).size());
		// Search mode places 1002 at its stored position and 1005 at its looked-up one, one marker
		// each.
		assertEquals(51.6102, Maps.marker(map, items.get(0).getA2()).getPosition().latitude, 1e-9);
		assertEquals(51.6052, Maps.marker(map, items.get(1).getA2()).getPosition().latitude, 1e-9);
	}

	@Test
	public void showMeOnABranchWithoutCoordinatesFramesTheUser() {
		AppRun.startHome();
		Maps.userAt(51.60, -0.19);
		BranchInfo branch = new BranchInfo();
		branch.setname("Northfield");
		// Empty coordinate strings leave the branch without a position, so Show Me has only the
		// user to frame.
		branch.setlatitude("");
		branch.setlongitude("");
		CustomGoogleMap screen = open("startMapByBranch", "extraFloorplansEntity", branch);
		LatLng[] moved = showAndHideMe(screen);
		assertEquals(51.60, moved[0].latitude, 1e-9);
		// Hiding on such a branch moves nothing, so slot 1 stays null.
		assertNull("hiding leaves the camera", moved[1]);
	}

	@Test
	public void showMeOnAnOfficeFramesTheUserAndTheOffice() {
		AppRun.startHome();
		Maps.userAt(51.60, -0.19);
		Office office = new Office();
		office.setAddress("27 Crown Road, Hillcrest, HC3 7CC");
		office.setPhone("020 7946 0301");
		CustomGoogleMap screen = open("startMapByOfficeDetails", "extraFloorplansEntity", office);
		// The office marker is titled with its address and placed at the looked-up position,
		// latitude 51.625.
		assertEquals(51.625, Maps.marker(Maps.map(screen, R.id.custom_map), office.getAddress()).getPosition().latitude, 1e-9);
		LatLng[] moved = showAndHideMe(screen);
		// Framing both points centres between them: (51.60 + 51.625) / 2 = 51.6125, checked to
		// within 0.001.
		assertEquals(51.6125, moved[0].latitude, 1e-3); // between the user and the office
		// Hiding returns the camera to the office alone at 51.625.
		assertEquals(51.625, moved[1].latitude, 1e-9);
	}

	@Test
	public void opensBeforeTheSettingsAreLoaded() {
		AppRun.startHome();
		// With no settings loaded the screen must still open: the header reads "Find Us" and the
		// branch gets its one marker.
		Constants.g_setting = null; // as after the process was restarted on this screen
		CustomGoogleMap screen = open("startMapByBranch", "extraFloorplansEntity", Constants.branchlist.get(1));
		assertEquals("Find Us", Maps.text(screen, R.id.favourites));
		assertEquals(1, Maps.markers(Maps.map(screen, R.id.custom_map)).size());
	}
}

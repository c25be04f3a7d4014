/*
 * Exercises OurOffice, the offices screen, which is reached by clicking the home screen's
 * third-row layout. openOffices checks that this click starts OurOffice with action 3 and then
 * builds the screen from that intent. The screen fetches the branch list itself, so tests use poll
 * to wait until the list or map shows three branches before asserting. Both list rows and map info
 * windows open ContactUsListPageDemo with the branch id in "OFFICE".
 */
package com.zentezo.ui.office;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowLocationManager;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.google.android.gms.maps.GoogleMap;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.velbenor.main.Launcher;
import com.velbenor.main.StandIn;
import com.zentezo.constants.Constants;
import com.zentezo.map.Maps;

/** The offices screen, opened from the home screen's Contact us shortcut. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class OurOfficeTest {

	/** starts the app, then the offices screen the way the home screen's shortcut does */
	static OurOffice openOffices(HomePagger home) {
		// Reuses the intent that the home shortcut starts, so the screen receives the same extras
		// as in the app.
		home.findViewById(R.id.threerowlayout).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(OurOffice.class.getName(), intent.getComponent().getClassName());
		assertEquals(3, intent.getIntExtra("action", 0));
		return Robolectric.buildActivity(OurOffice.class, intent).setup().get();
	}

	/**
	 * Checks up to 100 times with a settle between checks, and fails with "timed out" if the
	 * condition never holds.
	 */
	static void poll(BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			AppRun.settle(100);
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void listShowsTheFetchedBranchesAndARowOpensItsContactPage() throws Exception {
		HomePagger home = AppRun.startHome();
		// an older list than the feed's: the screen's own fetch must replace it
		Constants.branchlist = new ArrayList<>(Constants.branchlist.subList(0, 2));
		int mark = StandIn.mark();
		OurOffice office = openOffices(home);
		ListView list = (ListView) office.findViewById(R.id.office_infos_list);
		// Three rows show that the screen replaced the two-branch list with the fetched one.
		poll(() -> list.getCount() == 3);

		// The branch feed is requested with agent id 446.
		assertTrue(StandIn.requestsSince(mark).contains("GET /feed/branches_details.php?agent_id=446"));
		Launcher.show("offices-list", office);
		List<String> rows = new ArrayList<>();
		// Reads the laid-out child rows; on this screen size all three are visible.
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.oro_item_text)).getText().toString());
		assertEquals(List.of("Northfield", "Riverside", "Hillcrest"), rows);
		assertEquals("rent", Constants.branchlist.get(1).getType());
		assertEquals(3, Maps.markers(Maps.map(office, R.id.contact_map)).size());

		// The second row, Riverside, opens the contact page with branch id "2" and action 3.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent contact = shadowOf(office).getNextStartedActivity();
		assertEquals(ContactUsListPageDemo.class.getName(), contact.getComponent().getClassName());
		assertEquals("2", contact.getStringExtra("OFFICE"));
		assertEquals(3, contact.getIntExtra("action", 0));
	}

	@Test
	public void mapShowsOneMarkerPerBranchSatelliteShowMeAndInfoWindows() throws Exception {
		HomePagger home = AppRun.startHome();
		Maps.userAt(51.60, -0.19);
		OurOffice office = openOffices(home);
		GoogleMap map = Maps.map(office, R.id.contact_map);
		// Markers appear only after the fetch, so the test waits until there are three.
		poll(() -> Maps.markers(map).size() == 3);

		// The map button swaps the views: the map fragment becomes VISIBLE and the list GONE.
		office.findViewById(R.id.mapbutton).performClick();
		assertEquals(View.VISIBLE, office.getFragmentManager().findFragmentById(R.id.contact_map).getView().getVisibility());
		assertEquals(View.GONE, office.findViewById(R.id.office_infos_list).getVisibility());
		Button satellite = (Button) office.findViewById(R.id.map_details_satellitebtn);
		Button showMe = (Button) office.findViewById(R.id.map_details_showme);
		// The satellite button names the type it switches to next. After switching to satellite it
		// reads "Standard"; a second click returns to the normal map and to "Satellite".
		satellite.performClick();
		assertEquals("Standard", satellite.getText().toString());
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, Maps.mapType(map));
		// Show me adds a fourth marker for the user, and a second click removes it, leaving three.
		showMe.performClick();
		assertEquals("Hide Me", showMe.getText().toString());
		assertEquals(4, Maps.markers(map).size());
		Maps.marker(map, "Current location");
		AppRun.settle(100);
		Launcher.show("offices-map", office);
		satellite.performClick();
		showMe.performClick();
		assertEquals("Satellite", satellite.getText().toString());
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, Maps.mapType(map));
		assertEquals("Show Me", showMe.getText().toString());
		assertEquals(3, Maps.markers(map).size());

		// Tapping Hillcrest's info window opens its contact page with id "3".
		Maps.tapInfoWindow(office, R.id.contact_map, Maps.marker(map, "Hillcrest"));
		Intent contact = shadowOf(office).getNextStartedActivity();
		assertEquals(ContactUsListPageDemo.class.getName(), contact.getComponent().getClassName());
		assertEquals("3", contact.getStringExtra("OFFICE"));
	}

	@Test
	public void aFirstBranchWithoutNameOrCoordinatesLeavesHideMeAndInfoWindowsWorkingAndClosingStopsUpdates() {
		HomePagger home = AppRun.startHome();
		Maps.userAt(51.60, -0.19);
		ShadowLocationManager updates = shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE));
		// Counted before the screen exists, so the final check measures only the screen's own
		// registration.
		int before = updates.getLocationUpdateListeners().size();
		home.findViewById(R.id.threerowlayout).performClick();
		ActivityController<OurOffice> screen = Robolectric.buildActivity(OurOffice.class, shadowOf(home).getNextStartedActivity()).setup();
		OurOffice office = screen.get();
		GoogleMap map = Maps.map(office, R.id.contact_map);
		poll(() -> Maps.markers(map).size() == 3);
		// Blanks the first branch's name and latitude after its marker is drawn. The show me
		// toggling and info window lookup that follow must cope with a branch lacking both.
		Constants.branchlist.get(0).setname(null);
		Constants.branchlist.get(0).setlatitude("");
		office.findViewById(R.id.mapbutton).performClick();

		Button showMe = (Button) office.findViewById(R.id.map_details_showme);
		showMe.performClick();
		showMe.performClick();
		assertEquals("Show Me", showMe.getText().toString());
		// Hillcrest still resolves to id "3", even though the first branch now has no name.
		Maps.tapInfoWindow(office, R.id.contact_map, Maps.marker(map, "Hillcrest"));
		assertEquals("3", shadowOf(office).getNextStartedActivity().getStringExtra("OFFICE"));

		assertEquals(before + 1, updates.getLocationUpdateListeners().size());
		// Tearing the screen down must remove the one listener it added.
		screen.pause().stop().destroy();
		assertEquals(before, updates.getLocationUpdateListeners().size());
	}
}

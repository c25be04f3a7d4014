/*
 * Checks the near-me radius map. The map opens from the home screen's search form, draws a circle
 * and a marker at the user's position, and relabels and resizes the circle as the slider moves. On
 * back it writes the radius into the search form. openNearMe drives the form's location row and
 * dialog, then builds NearMeMap from the intent the home screen started, using next to pass over
 * the promotion screen. The last test runs the search with a chosen radius and checks both the
 * request and the result list.
 */
package com.zentezo.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.velbenor.main.Launcher;
import com.velbenor.main.StandIn;
import com.zentezo.bean.ListResultItem;
import com.zentezo.constants.Constants;
import com.zentezo.ui.search.CopySearchResultList;

/** Near me: the radius map the search form's location choice opens, and the search it feeds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NearMeMapTest {

	/** the next screen the activity started, past the pop-up promotion the home screen's timer opens */
	static Intent next(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Drops each intent whose class ends in Popuppromo, and returns null once nothing else was
		// started.
		while (next != null && next.getComponent().getClassName().endsWith("Popuppromo"))
			next = shadowOf(activity).getNextStartedActivity();
		return next;
	}

	/** the search form's location row, its "near me" choice, and the map that opens */
	static NearMeMap openNearMe(HomePagger home) {
		// The fix is set before the map opens, since the circle and marker are centred on it.
		Maps.userAt(51.60, -0.19);
		home.findViewById(R.id.secondrowlayout).performClick();
		// Item 1 of the location dialog is the near-me choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent intent = next(home);
		assertEquals(NearMeMap.class.getName(), intent.getComponent().getClassName());
		// Built from the started intent, so the map gets the extras the search form put in it.
		return Robolectric.buildActivity(NearMeMap.class, intent).setup().get();
	}

	static String radius(NearMeMap screen) {
		return ((TextView) screen.findViewById(R.id.radius)).getText().toString();
	}

	@Test
	public void radiusSliderRelabelsAndResizesTheCircleAndBackPutsItInTheSearchForm() throws Exception {
		HomePagger home = AppRun.startHome();
		NearMeMap screen = openNearMe(home);
		GoogleMap map = Maps.map(screen, R.id.mapdetail);
		Circle circle = Maps.circles(map).get(0);
		assertEquals(51.60, circle.getCenter().latitude, 1e-9);
		assertEquals(-0.19, Maps.markers(map).get(0).getPosition().longitude, 1e-9);
		assertEquals("5 miles", radius(screen));
		assertEquals(8045, circle.getRadius(), 0); // 5 miles of 1609 m
		assertEquals("the map shows through the circle", 100, Color.alpha(circle.getFillColor()));

		SeekBar slider = (SeekBar) screen.findViewById(R.id.map_seakbar);
		String[] labels = new String[5];
		double[] metres = new double[5];
		// Each step is set in turn and the label and circle radius are read after it; steps 4 and
		// 5 both give 1 mile, and 40 gives 10 miles.
		int[] steps = { 1, 2, 4, 5, 40 };
		for (int i = 0; i < steps.length; i++) {
			slider.setProgress(steps[i]);
			labels[i] = radius(screen);
			metres[i] = circle.getRadius();
		}
		assertEquals(List.of("0.25 miles", "0.5 miles", "1 mile", "1 mile", "10 miles"), List.of(labels));
		// The circle is checked at both ends: 1000 m at step 1, and 16090 m (10 × 1609) at step
		// 40.
		assertEquals(1000, metres[0], 0);
		assertEquals(16090, metres[4], 0);
		Launcher.show("near-me", screen);

		// Back carries the last label, 10 miles, into the home screen's location value and
		// finishes the map.
		screen.findViewById(R.id.back_btn).performClick();
		assertEquals("near me (10 miles)", ((TextView) home.findViewById(R.id.search_text_location_value)).getText().toString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutAPositionThereIsNoCircleAndTheSliderStillRelabels() {
		AppRun.startHome();
		// Both are zeroed in one chained assignment and no Maps.userAt call comes first, so the
		// screen starts with no position to centre a circle on.
		Constants.myLat = Constants.myLng = 0; // no fix remembered from an earlier screen
		// Built with no intent, as if opened directly.
		NearMeMap screen = Robolectric.buildActivity(NearMeMap.class).setup().get();
		assertTrue(Maps.circles(Maps.map(screen, R.id.mapdetail)).isEmpty());
		((SeekBar) screen.findViewById(R.id.map_seakbar)).setProgress(40);
		assertEquals("10 miles", radius(screen));
	}

	@Test
	public void opensBeforeTheSettingsAreLoaded() {
		AppRun.startHome();
		Maps.userAt(51.60, -0.19);
		Constants.g_setting = null; // as after the process was restarted on this screen
		NearMeMap screen = Robolectric.buildActivity(NearMeMap.class).setup().get();
		// The 5-mile default and the circle both hold with g_setting null.
		assertEquals("5 miles", radius(screen));
		assertEquals(1, Maps.circles(Maps.map(screen, R.id.mapdetail)).size());
	}

	@Test
	public void nearMeSearchReturnsThePropertiesWithinTheRadius() throws Exception {
		HomePagger home = AppRun.startHome();
		NearMeMap screen = openNearMe(home);
		((SeekBar) screen.findViewById(R.id.map_seakbar)).setProgress(4);
		screen.onBackPressed();
		// Marked after the map closes, so only the search's requests are checked.
		int mark = StandIn.mark();

		home.findViewById(R.id.search_button).performClick();
		CopySearchResultList results = Robolectric.buildActivity(CopySearchResultList.class, next(home)).setup().get();
		// Polls at most 100 times at 100 ms each, about 10 seconds, until the progress dialog
		// closes.
		for (int i = 0; i < 100 && results.m_progressDialog.isShowing(); i++)
			AppRun.settle(100);
		List<String> asked = StandIn.requestsSince(mark);
		// The request carries the user's fix as lat and lon and the radius in miles; the full
		// request list is the failure message.
		assertTrue(asked.toString(), asked.stream().anyMatch(r -> r.contains("location=byCoordinates&lat=51.6&lon=-0.19&radius=1&")));
		int properties = 0;
		// Rows flagged m_bIsAdvert are skipped, so only properties are counted.
		for (int i = 0; i < results.m_adapter.getCount(); i++)
			if (!((ListResultItem) results.m_adapter.getItem(i)).m_bIsAdvert)
				properties++;
		assertEquals("only the property within a mile", 1, properties);
	}
}

/*
 * Exercises CopySearchResultList, the property results screen, opened from the home Search button,
 * from a saved search (action 1) and from a branch's list (action 4). The static helpers open the
 * screen, wait until its progress dialog closes, bring a row into view, skip the promotion screen
 * the home timer starts, and read a GoogleMap's markers, target and type by reflection. Requests
 * are checked by taking a StandIn mark before an action, then counting matches among the requests
 * made since. Rows mix properties with adverts, one advert after every fourth property, so adapter
 * counts exceed result counts.
 */
package com.zentezo.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.velbenor.main.StandIn;
import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.Item;
import com.zentezo.db.Dao;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CopySearchResultListTest {

	/** idles the main looper (its clock moving on) until the condition holds, or 30 s pass */
	public static void waitFor(BooleanSupplier condition) {
		// Each round advances the looper clock by 50 ms and then sleeps 50 ms of real time, so
		// work on other threads, such as network fetches, can progress between checks. 300 rounds
		// of both make the 30 s limit.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure, so callers need not declare a checked
				// exception.
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** the user's last known position */
	public static void locate(Context context, double lat, double lng) {
		// The fix is stored as the GPS last-known location, not delivered as an update. It
		// therefore only affects screens that read the last-known position when they open.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** the results the home screen's Search button opens, after its goal button (0: none) */
	public static CopySearchResultList search(HomePagger home, int goalButton) {
		// Goal buttons such as R.id.rentbtn choose the goal before Search is pressed. Passing 0
		// keeps the default, which requests goal=1.
		if (goalButton != 0)
			home.findViewById(goalButton).performClick();
		home.findViewById(R.id.search_button).performClick();
		return open(next(home));
	}

	public static CopySearchResultList open(Intent intent) {
		return loaded(Robolectric.buildActivity(CopySearchResultList.class, intent).setup().get());
	}

	/** the list once its first page and thumbnails have loaded */
	public static CopySearchResultList loaded(CopySearchResultList list) {
		// The first page counts as loaded once the progress dialog is gone. The settle after it
		// gives thumbnail loading time to catch up.
		waitFor(() -> !list.m_progressDialog.isShowing());
		AppRun.settle(300);
		return list;
	}

	/** the row shown for the property with this position among the list's rows */
	public static View row(CopySearchResultList list, int position) {
		ListView rows = list.m_listResults;
		// setSelection only requests a scroll, and the rows are laid out when the looper runs,
		// hence the idle and the wait.
		rows.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		waitFor(() -> rows.getFirstVisiblePosition() <= position && rows.getLastVisiblePosition() >= position);
		// Only visible rows have child views, so the position is converted to a child index. For
		// example, with first visible position 3, position 5 is child 2.
		return rows.getChildAt(position - rows.getFirstVisiblePosition());
	}

	/** the next screen the activity started, past the pop-up promotion the home screen's timer opens */
	public static Intent next(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Promotion screens are recognised by class-name suffix. The loop stops at null or at an
		// intent without a component, such as a chooser, and returns it.
		while (next != null && next.getComponent() != null && next.getComponent().getClassName().endsWith("Popuppromo"))
			next = shadowOf(activity).getNextStartedActivity();
		return next;
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		// Searches from the decor view so that any view in the window is found, including the list
		// footer.
		return text(screen.getWindow().getDecorView(), id);
	}

	/** the markers on a map (the stand-in map keeps them in a field) */
	@SuppressWarnings("unchecked")
	public static List<Marker> markers(GoogleMap map) {
		// The cast is unchecked, and the list keeps markers in the order they were added, so index
		// 6 is the seventh marker.
		return (List<Marker>) field(map, "markers");
	}

	static Object field(Object owner, String name) {
		try {
			// getDeclaredField looks only at the runtime class, not its superclasses. A missing
			// field fails the test through AssertionError.
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Counts the requests containing the fragment, so a repeated request shows up as a count above
	 * 1.
	 */
	public static long count(List<String> requests, String part) {
		return requests.stream().filter(r -> r.contains(part)).count();
	}

	@Test
	public void searchListsThePropertiesWithThumbnailsAdvertsAndDistanceAndOpensOne() {
		HomePagger home = AppRun.startHome();
		locate(home, 51.6120, -0.2000);
		int mark = StandIn.mark();
		CopySearchResultList list = search(home, 0);

		List<String> requests = StandIn.requestsSince(mark);
		// The default search asks for sales (goal=1) and the first page of 25 (from=0&to=25), and
		// exactly one such request is expected.
		assertEquals(1, count(requests, "p2gold_fromdb.php?agent_id=446&goal=1&type=0&bd=0&maxprice=100000000&location=&from=0&to=25&source=Android"));
		assertEquals("7 properties found", text(list, R.id.result_found_text));
		assertEquals("7 properties and an advert after the fourth", 8, list.m_adapter.getCount());
		View first = row(list, 0);
		assertEquals("£425,000", text(first, R.id.result_list_content_PR));
		assertEquals("12 Mill Lane, Northfield", text(first, R.id.result_list_content_A2));
		assertEquals("3 bedrooms", text(first, R.id.result_list_content_BD));
		// With the user placed near the first property, its distance reads "0.2 miles".
		assertEquals("0.2 miles", text(first, R.id.result_list_content_miles));
		assertEquals(View.INVISIBLE, first.findViewById(R.id.starView).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.tenant_fee_btn).getVisibility());
		// Thumbnails are decoded into bitmaps 120 pixels wide.
		assertEquals(120, ((BitmapDrawable) first.findViewById(R.id.result_list_content_image).getBackground()).getBitmap().getWidth());
		assertEquals("Under Offer ", text(row(list, 1), R.id.result_list_content_PT));
		assertEquals("Period, 5 bedrooms", text(row(list, 2), R.id.result_list_content_BD));
		// Properties fill rows 0 to 3 and the advert takes row 4, so the fifth property sits at
		// row 5.
		assertTrue("the advert's image", row(list, 4).findViewById(R.id.newadvertposition).getBackground() instanceof BitmapDrawable);

		// Rebinding the rows must reuse the loaded thumbnail, so its URL appears at most once
		// among the requests.
		list.m_adapter.notifyDataSetChanged();
		row(list, 0);
		assertTrue("a thumbnail is fetched once at most", count(StandIn.requestsSince(mark), "/photos/1001_1_thumb.jpg") <= 1);

		// Row 5, the fifth property, opens ItemDetails with action 2 and property id 1005.
		list.m_listResults.performItemClick(row(list, 5), 5, 5);
		Intent details = next(list);
		assertEquals(ItemDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra("action", 0));
		assertEquals("1005", ((Item) details.getSerializableExtra("extraFloorplansEntity")).getPID());
	}

	@Test
	public void distanceShowsOnlyWithAPositionUnder1000MilesAndWholeMilesWithoutDecimals() {
		HomePagger home = AppRun.startHome();
		// With no known position, the distance is an empty string.
		CopySearchResultList unknown = search(home, 0);
		assertEquals("", text(row(unknown, 0), R.id.result_list_content_miles));

		locate(home, 51.6141, -0.2032);
		// A position almost on top of the property gives "0 miles", a whole number with no
		// decimal.
		assertEquals("0 miles", text(row(search(home, 0), 0), R.id.result_list_content_miles));

		locate(home, 40.7128, -74.0060);
		// From over 1000 miles away the label is INVISIBLE, whereas the branch page uses GONE.
		assertEquals(View.INVISIBLE, row(search(home, 0), 0).findViewById(R.id.result_list_content_miles).getVisibility());
	}

	@Test
	public void lettingsShowTheRentPeriodAndTenantFeesUnlessExempt() {
		HomePagger home = AppRun.startHome();
		// The lettings goal adds a rent period to prices and shows a tenant fee button on rows.
		CopySearchResultList list = search(home, R.id.rentbtn);

		assertEquals("5 properties found", text(list, R.id.result_found_text));
		View let = row(list, 0);
		assertEquals("£950 per month", text(let, R.id.result_list_content_PR));
		assertEquals("Available to Let ", text(let, R.id.result_list_content_PT));
		assertEquals(View.VISIBLE, let.findViewById(R.id.tenant_fee_btn).getVisibility());
		assertEquals("Flat 3, 88 High Street, Northfield", text(row(list, 2), R.id.result_list_content_A2));
		// The third row's property is exempt from tenant fees, so its button is GONE.
		assertEquals("exempt", View.GONE, row(list, 2).findViewById(R.id.tenant_fee_btn).getVisibility());

		row(list, 0).findViewById(R.id.tenant_fee_btn).performClick();
		assertEquals(TenentFeeDialogActivity.class.getName(), next(list).getComponent().getClassName());
	}

	@Test
	public void loadMoreFetchesTheNextPageUntilTheTotalIsReached() {
		HomePagger home = AppRun.startHome();
		int mark = StandIn.mark();
		// Student lets return 30 results, more than the page size of 25.
		CopySearchResultList list = search(home, R.id.studentrentbtn);

		assertEquals(1, count(StandIn.requestsSince(mark), "goal=3&type=0&bd=0&maxprice=100000000&location=&from=0&to=25"));
		assertEquals("30 properties found", text(list, R.id.result_found_text));
		assertEquals("£125 per week", text(row(list, 0), R.id.result_list_content_PR));
		// 25 properties plus 6 adverts: 25 / 4 rounded down is 6.
		assertEquals(25 + 6, list.m_adapter.getCount());
		assertEquals(1, list.m_listResults.getFooterViewsCount());
		TextView more = (TextView) list.findViewById(R.id.nextcountertextview);
		// The footer offers the remainder, 30 found minus 25 loaded, which is 5.
		assertEquals("Load 5 more", more.getText().toString());
		// The map view offers the same next page through next_more_btn. The list button switches
		// back before more is loaded.
		list.findViewById(R.id.mapbutton2).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.next_more_btn).getVisibility());
		assertEquals("Next 5", text(list, R.id.next_more_btn));
		list.findViewById(R.id.listbutton).performClick();

		more.performClick();
		// The second page is requested from 25 to 50. Once all 30 are loaded, the adapter holds 30
		// + 7 rows (30 / 4 rounded down is 7) and the footer is removed.
		waitFor(() -> list.m_items.getItemList().size() == 30);
		AppRun.settle(300);
		assertEquals(1, count(StandIn.requestsSince(mark), "goal=3&type=0&bd=0&maxprice=100000000&location=&from=25&to=50"));
		assertEquals(30 + 7, list.m_adapter.getCount());
		assertEquals("the total is reached", 0, list.m_listResults.getFooterViewsCount());
		// Index 36 is the last row, holding the 30th property. It has no price, so it reads "POA",
		// and no bedroom count, so that label is empty while details show "Land".
		View plot = row(list, 30 + 6);
		assertEquals("Allotment plot, Westbury Halls, Westbury", text(plot, R.id.result_list_content_A2));
		assertEquals("POA", text(plot, R.id.result_list_content_PR));
		assertEquals("no bedroom count", "", text(plot, R.id.result_list_content_BD));
		ItemDetails plotDetails = ItemDetailsTest.details(list, 30 + 6);
		assertEquals("POA", text(plotDetails, R.id.price_txt));
		assertEquals("Land", text(plotDetails, R.id.bedroom_info_txt));
	}

	@Test
	public void savedSearchesAndBranchListsAskForTheirOwnResults() {
		HomePagger home = AppRun.startHome();
		// This search is stored in the database, and dao.get(1)[0] reads a saved BrowserLog back
		// from it.
		search(home, 0);
		Dao dao = new Dao(home);
		dao.open();
		BrowserLog saved = dao.get(1)[0];
		dao.close();
		int mark = StandIn.mark();
		// Action 1 reruns a saved BrowserLog and must send the same query parameters as the
		// original sales search.
		Intent recent = new Intent(home, CopySearchResultList.class).putExtra("action", 1).putExtra("BrowserLog", saved);
		assertEquals("7 properties found", text(open(recent), R.id.result_found_text));
		assertEquals(1, count(StandIn.requestsSince(mark), "goal=1&type=0&bd=0&maxprice=100000000&location=&from=0&to=25"));

		// Action 4 lists one branch's properties: the goal comes from the BrowserLog and the
		// branch from BranchId. The request sorts prices descending, so the £3,100 let comes
		// before the £950 one.
		BrowserLog branch = new BrowserLog(home);
		branch.setGoal(BrowserLog.GOAL[2]);
		Intent lettings = new Intent(home, CopySearchResultList.class).putExtra("action", 4)
				.putExtra("BrowserLog", branch).putExtra("BranchId", "Riverside");
		CopySearchResultList list = open(lettings);
		assertEquals(1, count(StandIn.requestsSince(mark), "goal=2&from=0&to=25&branch=Riverside&sortprice=desc"));
		assertEquals("£3,100 per month", text(row(list, 0), R.id.result_list_content_PR));
		assertEquals("£950 per month", text(row(list, 2), R.id.result_list_content_PR));

		// A branch with no lettings produces a "No results" dialog. Its OK finishes the screen
		// once idling delivers the button's handler message.
		Intent none = new Intent(lettings).putExtra("BranchId", "Hillcrest");
		CopySearchResultList empty = open(none);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No results", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("OK goes back", empty.isFinishing());
	}

	@Test
	public void aFirstResultWithoutCoordinatesStillListsAndTheMapCentresOnTheNextOne() {
		HomePagger home = AppRun.startHome();
		// The second-row layout opens a location picker, and item 5 picks an area with two
		// properties.
		home.findViewById(R.id.secondrowlayout).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // Eastwick Green
		CopySearchResultList list = search(home, 0);

		assertEquals("2 properties found", text(list, R.id.result_found_text));
		// Property 1005 is first in the list and has no coordinates, yet it is still listed.
		assertEquals("1005", list.m_items.getItemList().get(0).getPID());
		assertEquals("Flat 2, 40 Green Lane, Eastwick", text(row(list, 1), R.id.result_list_content_A2));
		GoogleMap map = ((MapFragment) list.getFragmentManager().findFragmentById(R.id.map)).getMap();
		// The map centres on the next property that has coordinates (latitude 51.6031) and draws
		// only its marker.
		assertEquals(51.6031, ((LatLng) field(map, "target")).latitude, 1e-9);
		assertEquals(1, markers(map).size());
	}

	@Test
	public void mapShowsAMarkerPerPropertyWithItsWindowShowMeAndSatellite() {
		HomePagger home = AppRun.startHome();
		locate(home, 51.6120, -0.2000);
		CopySearchResultList list = search(home, 0);
		list.findViewById(R.id.mapbutton2).performClick();
		MapFragment fragment = (MapFragment) list.getFragmentManager().findFragmentById(R.id.map);
		ViewGroup map = (ViewGroup) fragment.getView();
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(View.GONE, list.m_listResults.getVisibility());
		// Seven properties with one lacking coordinates give six markers.
		assertEquals("all but the one without coordinates", 6, markers(fragment.getMap()).size());

		// Projects the property's coordinates to screen pixels and taps there with a down and up
		// event sharing one timestamp. This opens that marker's info window as a child of the map
		// view.
		Point at = fragment.getMap().getProjection().toScreenLocation(new LatLng(51.6274, -0.1683));
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, at.x, at.y, 0));
		// Waits until the window exists and its thumbnail has loaded as a 120-pixel-wide bitmap.
		waitFor(() -> map.getChildCount() == 1
				&& map.getChildAt(0).findViewById(R.id.map_bubbleIcon).getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) map.getChildAt(0).findViewById(R.id.map_bubbleIcon).getBackground()).getBitmap().getWidth() == 120);
		View window = map.getChildAt(0);
		// The title is the address and postcode, checked against the opened item below. The text
		// starts with the price in pounds.
		String title = text(window, R.id.map_bubbleTitle);
		assertTrue(title, text(window, R.id.map_bubbleText).startsWith("£"));

		View showMe = list.findViewById(R.id.searchshowbtn);
		showMe.performClick();
		assertEquals("Hide Me", text(list, R.id.searchshowbtn));
		// The user's marker is appended after the six property markers, at index 6.
		assertEquals("Current location", markers(fragment.getMap()).get(6).getTitle());
		showMe.performClick();
		assertEquals("Show Me", text(list, R.id.searchshowbtn));
		assertEquals(6, markers(fragment.getMap()).size());

		View satellite = list.findViewById(R.id.satellite_view_btn);
		satellite.performClick();
		assertEquals("Standard", text(list, R.id.satellite_view_btn));
		assertEquals(GoogleMap.MAP_TYPE_SATELLITE, field(fragment.getMap(), "mapType"));
		satellite.performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, field(fragment.getMap(), "mapType"));

		// Clicking the window opens the property it shows.
		window.performClick();
		Intent details = next(list);
		Item item = (Item) details.getSerializableExtra("extraFloorplansEntity");
		assertEquals(title, item.getA2() + ", " + item.getPC());
	}

	@Test
	public void resultsWithoutCoordinatesShowAndHideMeAndLeavingEndsTheLocationUpdates() {
		HomePagger home = AppRun.startHome();
		locate(home, 51.6120, -0.2000);
		search(home, 0);
		Dao dao = new Dao(home);
		dao.open();
		BrowserLog saved = dao.get(1)[0];
		dao.close();
		// With a single result that has no coordinates, the map holds no property markers, and
		// show me must still toggle both ways.
		saved.setLocation("EW4 5JK"); // the one property published without coordinates
		ActivityController<CopySearchResultList> screen = Robolectric.buildActivity(CopySearchResultList.class,
				new Intent(home, CopySearchResultList.class).putExtra("action", 1).putExtra("BrowserLog", saved)).setup();
		CopySearchResultList list = loaded(screen.get());
		assertEquals(1, list.m_items.getItemList().size());

		list.findViewById(R.id.mapbutton2).performClick();
		View showMe = list.findViewById(R.id.searchshowbtn);
		showMe.performClick();
		assertEquals("Hide Me", text(list, R.id.searchshowbtn));
		showMe.performClick();
		assertEquals("Show Me", text(list, R.id.searchshowbtn));

		LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		// Counted while the screen is open. Tearing it down must drop exactly one listener.
		int listening = shadowOf(locations).getLocationUpdateListeners().size();
		screen.pause().stop().destroy();
		assertEquals(listening - 1, shadowOf(locations).getLocationUpdateListeners().size());
	}
}

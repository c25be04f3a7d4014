/*
 * Covers the property details screen opened from search results: its text, photos and map markers,
 * and the recently viewed list. It also covers favourites, the call and directions prompts, and
 * the buttons that open other screens. details clicks a results row, builds ItemDetails from the
 * intent that click started, and waits for every photo and a map marker, so each test starts on a
 * loaded screen. Most tests take a StandIn mark and count the requests naming the property and an
 * action. count, search, next and the other statically imported helpers come from
 * CopySearchResultListTest.
 */
package com.zentezo.ui.search;

import static com.zentezo.ui.search.CopySearchResultListTest.count;
import static com.zentezo.ui.search.CopySearchResultListTest.markers;
import static com.zentezo.ui.search.CopySearchResultListTest.next;
import static com.zentezo.ui.search.CopySearchResultListTest.row;
import static com.zentezo.ui.search.CopySearchResultListTest.search;
import static com.zentezo.ui.search.CopySearchResultListTest.text;
import static com.zentezo.ui.search.CopySearchResultListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;

import com.drasadex.apps.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.velbenor.main.StandIn;
import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.zentezo.map.CustomGoogleMap;
import com.zentezo.ui.basic.BasicUI;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ItemDetailsTest {

	/** the details the results list opens for the row at position, its photos and map loaded */
	public static ItemDetails details(CopySearchResultList list, int position) {
		// The row's position is passed as the item id as well.
		list.m_listResults.performItemClick(row(list, position), position, position);
		Intent intent = next(list);
		ItemDetails details = Robolectric.buildActivity(ItemDetails.class, intent).setup().get();
		// The photo count comes from the Nrofpics field of Item.getNewItem(). The max with 1 makes
		// an item reporting "0" still wait for one bitmap, while "4" waits for four.
		int photos = Math.max(1, Integer.parseInt(Item.getNewItem().getNrofpics()));
		// Photos and marker both arrive after setup returns, so the wait covers both.
		waitFor(() -> details.bitmapList.size() == photos && !markers(map(details)).isEmpty());
		AppRun.settle(200);
		return details;
	}

	static GoogleMap map(Activity activity) {
		// R.id.mapdetail is the map fragment of the details layout; the large map uses
		// R.id.custom_map.
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.mapdetail)).getMap();
	}

	/** the message of the dialog on screen, after its button (0: none) is pressed */
	static String dialog(int button) {
		// The message is read before the button is pressed; idle then runs what the click posted,
		// such as starting an activity.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		if (button != 0) {
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return message;
	}

	@Test
	public void detailsShowThePropertyItsPhotosAndMapAndKeepItAsRecentlyViewed() {
		AppRun.prepare();
		ActivityController<HomePagger> home = Robolectric.buildActivity(HomePagger.class, AppRun.startMain()).setup();
		int mark = StandIn.mark();
		ItemDetails details = details(search(home.get(), 0), 0);

		assertEquals("12 Mill Lane, Northfield", text(details, R.id.room_info_txt));
		assertEquals("£425,000", text(details, R.id.price_txt));
		// This property has no status; the second row's reads Under Offer.
		assertEquals("", text(details, R.id.state_txt));
		assertEquals("3 bedrooms", text(details, R.id.bedroom_info_txt));
		assertTrue(text(details, R.id.description_txt).startsWith("A bright three bedroom semi"));
		// The fourth photo, index 3, is checked at 480 pixels wide.
		assertEquals(480, details.bitmapList.get(3).getWidth());
		assertEquals("1/4", text(details, R.id.pagination_txt));
		List<String> requests = StandIn.requestsSince(mark);
		// The view is logged once, although the photos and map load separately.
		assertEquals(1, count(requests, "stats_log_property_view.php?agent_id=446&property_id=1001&source=Android"));
		for (int i = 1; i <= 4; i++)
			assertTrue(count(requests, "/photos/1001_" + i + "_big.jpg") > 0);
		// Call agent is hidden because this test leaves telephony off; the call test turns it on
		// first.
		assertEquals(View.GONE, details.findViewById(R.id.Callagent).getVisibility());

		Marker marker = markers(map(details)).get(0);
		assertEquals("12 Mill Lane, Northfield", marker.getTitle());
		assertEquals(51.6141, marker.getPosition().latitude, 1e-9);
		// The button turns its label to Hide Me and adds a location marker after the property's.
		details.findViewById(R.id.btn_item_show_me).performClick();
		assertEquals("Hide Me", text(details, R.id.btn_item_show_me));
		assertEquals("My location", markers(map(details)).get(1).getTitle());

		assertEquals("1001", Constants.recentViewsList.get(0).getPID());
		assertTrue(Constants.recentViewsList.get(0).getRecentimage().length > 0);
		// The home screen's gallery is checked only after this pause and resume.
		home.pause().resume();
		assertEquals("the home screen's recently viewed", "1001", HomePagger.galleryImageList.get(0).getPID());
	}

	@Test
	public void aLetReopenedFromRecentlyViewedKeepsItsRentPeriod() {
		AppRun.prepare();
		ActivityController<HomePagger> home = Robolectric.buildActivity(HomePagger.class, AppRun.startMain()).setup();
		// A let's price keeps its per month suffix.
		assertEquals("£950 per month", text(details(search(home.get(), R.id.rentbtn), 0), R.id.price_txt));

		home.pause().resume();
		Gallery gallery = (Gallery) home.get().findViewById(R.id.ImageGallery);
		// getView builds a fresh view for gallery item 0, which the first test shows is the last
		// property viewed.
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		// This time details is built from the home screen's intent, not from the results list.
		ItemDetails again = Robolectric.buildActivity(ItemDetails.class, next(home.get())).setup().get();
		assertEquals("£950 per month", text(again, R.id.price_txt));
	}

	@Test
	public void aPropertyWithoutCoordinatesIsGeocodedAndMissingPlansAreDimmed() {
		HomePagger home = AppRun.startHome();
		CopySearchResultList list = search(home, 0);
		int mark = StandIn.mark();
		// Row 5 has no coordinates; its address goes out in one geocoding request, and the marker
		// uses the position that comes back.
		ItemDetails noCoordinates = details(list, 5);
		assertEquals(1, count(StandIn.requestsSince(mark), "/maps/geo?q=27%20Orchard%20Close,%20Eastwick&output=csv"));
		Marker marker = markers(map(noCoordinates)).get(0);
		assertEquals(51.6052, marker.getPosition().latitude, 1e-9);
		assertEquals(-0.2288, marker.getPosition().longitude, 1e-9);

		ItemDetails noPlans = details(list, 1);
		// The status text keeps a trailing space.
		assertEquals("Under Offer ", text(noPlans, R.id.state_txt));
		// Without a floor plan the button is disabled and its background dimmed to alpha 120 of
		// 255, while the same property's EPC button stays enabled.
		assertFalse(noPlans.findViewById(R.id.floorplan_btn).isEnabled());
		assertEquals(120, noPlans.findViewById(R.id.floorplan_btn).getBackground().getAlpha());
		assertTrue(noPlans.findViewById(R.id.EPC_btn).isEnabled());
	}

	@Test
	public void favouritesTakeThePropertyOnceAndTheListStarsIt() {
		HomePagger home = AppRun.startHome();
		home.findViewById(R.id.search_button).performClick();
		// Kept as a controller so the list can be paused and resumed after the favourite is added.
		ActivityController<CopySearchResultList> results = Robolectric.buildActivity(CopySearchResultList.class,
				next(home)).setup();
		ItemDetails details = details(CopySearchResultListTest.loaded(results.get()), 0);
		// favourityCount is static, so the checks compare against its value before the clicks, not
		// a fixed number.
		int saved = BasicUI.favourityCount;
		int mark = StandIn.mark();

		details.findViewById(R.id.to_favourites_btn).performClick();
		assertEquals("This property has been added to your favourites.", dialog(0));
		assertEquals(saved + 1, BasicUI.favourityCount);
		// A second add gives a different message, leaves the count alone and sends no second
		// AddFavourite request.
		details.findViewById(R.id.to_favourites_btn).performClick();
		assertEquals("This property is already in your favourites.", dialog(0));
		assertEquals(saved + 1, BasicUI.favourityCount);
		assertEquals(1, count(StandIn.requestsSince(mark), "property_id=1001&action=AddFavourite"));

		// After the pause and resume the list shows the star only on the row just added.
		results.pause().resume();
		assertEquals(View.VISIBLE, row(results.get(), 0).findViewById(R.id.starView).getVisibility());
		assertEquals(View.INVISIBLE, row(results.get(), 1).findViewById(R.id.starView).getVisibility());
	}

	@Test
	public void callAgentAndTakeMeThereAskFirstThenCallTheBranchOrOpenTheMap() {
		HomePagger home = AppRun.startHome();
		// Telephony is turned on so that Call agent can be used here.
		shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		ItemDetails details = details(search(home, 0), 0);
		int mark = StandIn.mark();

		details.findViewById(R.id.Callagent).performClick();
		// BUTTON_NEGATIVE is the choice that goes ahead: the call and the directions follow it,
		// while the positive press below opens nothing.
		assertEquals("Are you sure you want to call 020 7946 0101?", dialog(DialogInterface.BUTTON_NEGATIVE));
		Intent call = next(details);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://020 7946 0101", call.getDataString());

		details.findViewById(R.id.take_me_there_btn).performClick();
		assertEquals("Do you want directions from your current location?", dialog(DialogInterface.BUTTON_NEGATIVE));
		Intent directions = next(details);
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// The directions query carries the property's latitude and longitude, separated by a
		// comma.
		assertEquals("http://maps.google.com/maps?f=q&hl=en&geocode=&q=51.6141,-0.2032", directions.getDataString());

		details.findViewById(R.id.take_me_there_btn).performClick();
		dialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("No opens nothing", null, next(details));
		List<String> requests = StandIn.requestsSince(mark);
		// Take me there was pressed twice but is counted once.
		assertEquals(1, count(requests, "property_id=1001&action=CallAgent"));
		assertEquals(1, count(requests, "property_id=1001&action=TakeMeThere"));
	}

	@Test
	public void mapButtonShowsThePropertyOnTheLargeMap() {
		HomePagger home = AppRun.startHome();
		ItemDetails details = details(search(home, 0), 0);
		int mark = StandIn.mark();

		details.findViewById(R.id.map_btn).performClick();
		Intent intent = next(details);
		assertEquals("startMapByItemDetails", intent.getStringExtra("startMapType"));
		assertEquals(1, count(StandIn.requestsSince(mark), "property_id=1001&action=Map"));
		// The large map is built from the intent the button started, and the looper is idled so
		// its marker is placed before the lookup.
		CustomGoogleMap map = Robolectric.buildActivity(CustomGoogleMap.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Marker marker = markers(((MapFragment) map.getFragmentManager().findFragmentById(R.id.custom_map)).getMap()).get(0);
		assertEquals(51.6141, marker.getPosition().latitude, 1e-9);
		assertTrue(marker.getTitle(), marker.getTitle().startsWith("12 Mill Lane"));
	}

	@Test
	public void enquiryAndSharingButtonsOpenTheirScreens() {
		HomePagger home = AppRun.startHome();
		ItemDetails details = details(search(home, 0), 0);
		int mark = StandIn.mark();

		details.findViewById(R.id.view_request_btn).performClick();
		assertEquals(ViewingRequest.class.getName(), next(details).getComponent().getClassName());
		details.findViewById(R.id.Emailagent).performClick();
		assertEquals(EmailAgentView.class.getName(), next(details).getComponent().getClassName());

		details.findViewById(R.id.sharebtn).performClick();
		// Each share choice is taken from a newly opened share dialog.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.friendbtn).performClick();
		assertEquals(MailToFriends.class.getName(), next(details).getComponent().getClassName());
		details.findViewById(R.id.sharebtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.smsbtn).performClick();
		assertTrue(next(details).getStringExtra("sms_body").contains("12 Mill Lane, Northfield"));
		details.findViewById(R.id.sharebtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.facebookbtn).performClick();
		// The Facebook screen's intent comes later, so waitFor polls next until one appears. The
		// array holds it because a lambda can only capture effectively final locals, and the first
		// check skips next once an intent is found.
		Intent[] facebook = new Intent[1];
		waitFor(() -> facebook[0] != null || (facebook[0] = next(details)) != null);
		assertEquals(FacebookPost.class.getName(), facebook[0].getComponent().getClassName());
		List<String> requests = StandIn.requestsSince(mark);
		// The assert message names the action, so a failure shows which button did not log exactly
		// once.
		for (String action : new String[] { "ViewingRequest", "EmailAgent", "Share" })
			assertEquals(action, 1, count(requests, "property_id=1001&action=" + action));
	}
}

/*
 * Drives the branch contact screen, ContactUsListPageDemo, under Robolectric. The open helper
 * builds it from an intent that carries the branch id in "OFFICE" and action 3, and each test then
 * reads its views, clicks buttons and inspects dialogs and started intents through dialogMessage,
 * press and click. The nested Contacts provider is registered under the contacts authority, so the
 * add-contact flow writes into its in-memory rows; OfficeDetailsTest reuses this provider and the
 * dialog helpers. Tests change shared static state in Constants (COUNTRY_NAME, branchlist) and the
 * user's position, then open a fresh page so the page sees the change.
 */
package com.zentezo.ui.office;

import static com.zentezo.map.Maps.text;
import static com.zentezo.map.Maps.userAt;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.Launcher;
import com.velbenor.main.StandIn;
import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.BrowserLog;
import com.zentezo.constants.Constants;
import com.zentezo.map.CustomGoogleMap;
import com.zentezo.map.Maps;
import com.zentezo.ui.about.PoweredBy;
import com.zentezo.ui.search.CopySearchResultList;

/** A branch's contact page, opened as the offices list opens it: "OFFICE" the branch id, action 3. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ContactUsListPageDemoTest {

	/**
	 * Runs the activity through setup (create, start, resume) with the branch id as a string such
	 * as "1". AppRun.settle(100) runs before the page is returned, so every test reads the page
	 * after the same settling step.
	 */
	static ContactUsListPageDemo open(String branchId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactUsListPageDemo.class);
		intent.putExtra("OFFICE", branchId).putExtra("action", 3);
		ContactUsListPageDemo page = Robolectric.buildActivity(ContactUsListPageDemo.class, intent).setup().get();
		AppRun.settle(100);
		return page;
	}

	/**
	 * Call this only after an action that shows an AlertDialog, because it reads the message of
	 * the latest one.
	 */
	static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** taps a button of the dialog shown and returns the screen it started, if any */
	static Intent press(android.app.Activity page, int which) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
		// AlertDialog delivers a button's listener through a Handler message, so the looper must
		// be idled. Otherwise the listener has not yet run and no started intent is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when the button started no screen. Each call consumes the intent it
		// returns.
		return shadowOf(page).getNextStartedActivity();
	}

	/**
	 * Does not idle the looper, so it suits buttons whose click starts a screen directly. Use
	 * press for dialog buttons.
	 */
	static Intent click(ContactUsListPageDemo page, int id) {
		page.findViewById(id).performClick();
		return shadowOf(page).getNextStartedActivity();
	}

	static void telephony() {
		// The first test turns telephony on before it asserts that the direct call button is
		// VISIBLE.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
	}

	@Test
	public void pageShowsTheBranchItsAddressDistanceAndMapMarker() throws Exception {
		AppRun.startHome();
		// The page compares the branch's country with Constants.COUNTRY_NAME. With "United
		// Kingdom" this UK branch hides its country line; with "France" the same country is shown.
		Constants.COUNTRY_NAME = "United Kingdom";
		telephony();
		// With the user at 51.60, -0.19 and the branch marker at latitude 51.6120, the distance
		// label reads "1 miles".
		userAt(51.60, -0.19);
		ContactUsListPageDemo page = open("1");

		assertEquals("Northfield", text(page, R.id.txtTitle));
		assertEquals("Northfield", text(page, R.id.titlename));
		assertEquals("14 High Street, Northfield Village", text(page, R.id.item_details_address_line_1_label));
		assertEquals("Northfield, Middlesex", text(page, R.id.item_details_address_line_2_label));
		assertEquals("NF1 1AA", text(page, R.id.postcode));
		assertEquals(View.GONE, page.findViewById(R.id.country).getVisibility());
		assertEquals("1 miles", text(page, R.id.item_details_distance_label));
		assertEquals("020 7946 0101", text(page, R.id.btn_call));
		assertEquals(View.VISIBLE, page.findViewById(R.id.calling_button).getVisibility());
		// The first map marker is the branch, and its latitude is compared with a 1e-9 tolerance.
		assertEquals(51.6120, Maps.markers(Maps.map(page, R.id.map)).get(0).getPosition().latitude, 1e-9);
		Launcher.show("branch-contact", page);

		// Only pages opened after the change see the new country, so branch "3" is opened anew.
		Constants.COUNTRY_NAME = "France";
		page = open("3");
		assertEquals("1.9 miles", text(page, R.id.item_details_distance_label));
		assertEquals("United Kingdom", text(page, R.id.country));
		assertEquals(View.VISIBLE, page.findViewById(R.id.country).getVisibility());
		// The user is moved far away, past the thousand-mile limit, so the freshly opened page
		// hides the distance with GONE rather than showing it.
		userAt(40.7, -74.0);
		assertEquals("a thousand miles or more is not shown", View.GONE,
				open("3").findViewById(R.id.item_details_distance_label).getVisibility());
	}

	@Test
	public void salesAndLettingsButtonsFollowTheBranchType() {
		AppRun.startHome();
		// Branch ids "1", "2" and "3" are the sales-and-lettings, lettings-only and sales-only
		// branches, as the assertions below show.
		ContactUsListPageDemo both = open("1"), rent = open("2"), sale = open("3");
		assertTrue(both.findViewById(R.id.viewsales).isEnabled() && both.findViewById(R.id.viewleting).isEnabled());
		assertFalse(rent.findViewById(R.id.viewsales).isEnabled());
		assertTrue(rent.findViewById(R.id.viewleting).isEnabled());
		assertTrue(sale.findViewById(R.id.viewsales).isEnabled());
		assertFalse(sale.findViewById(R.id.viewleting).isEnabled());

		// Changes the static branch list in place. For a page opened after this, type "none" makes
		// both buttons INVISIBLE, not just disabled.
		Constants.branchlist.get(0).setType("none");
		ContactUsListPageDemo neither = open("1");
		assertEquals(View.INVISIBLE, neither.findViewById(R.id.viewsales).getVisibility());
		assertEquals(View.INVISIBLE, neither.findViewById(R.id.viewleting).getVisibility());
	}

	@Test
	public void buttonsOpenTheMapDirectionsDialerCallWebsiteAndMail() {
		AppRun.startHome();
		telephony();
		ContactUsListPageDemo page = open("1");

		// The find-us button hands the whole BranchInfo to CustomGoogleMap as a serializable
		// extra, and startMapType tells the map which mode to start in.
		Intent map = click(page, R.id.findusbtn);
		assertEquals(CustomGoogleMap.class.getName(), map.getComponent().getClassName());
		assertEquals("startMapByBranch", map.getStringExtra("startMapType"));
		assertEquals("Northfield", ((BranchInfo) map.getSerializableExtra("extraFloorplansEntity")).getname());

		page.findViewById(R.id.directionbtn).performClick();
		assertEquals("Do you want directions from your current location?", dialogMessage());
		// In the directions and dialer dialogs the "Yes" answer is the negative button. The direct
		// call dialog further down uses the positive one.
		Intent directions = press(page, DialogInterface.BUTTON_NEGATIVE); // "Yes"
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// Only the first address line follows daddr, and its spaces are not encoded.
		assertEquals("http://maps.google.com/maps?f=q&hl=en&geocode=&&daddr=14 High Street", directions.getDataString());

		page.findViewById(R.id.btn_call).performClick();
		assertEquals("Are you sure you want to call 020 7946 0101?", dialogMessage());
		Intent dial = press(page, DialogInterface.BUTTON_NEGATIVE); // "Yes"
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:020 7946 0101", dial.getDataString());

		page.findViewById(R.id.calling_button).performClick();
		assertEquals("Do you want to call 020 7946 0101?", dialogMessage());
		Intent call = press(page, DialogInterface.BUTTON_POSITIVE); // "Yes"
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://020 7946 0101", call.getDataString());

		Intent site = click(page, R.id.ourwebsite_btn);
		assertEquals(PoweredBy.class.getName(), site.getComponent().getClassName());
		assertEquals("http://www.app-feed.example/web/home", site.getStringExtra("url"));

		// Email goes through a chooser. The actual send intent is nested in EXTRA_INTENT and
		// carries the branch address as a one-element array.
		Intent chooser = click(page, R.id.btn_email1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "northfield@northfield-homes.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	/** The phone's contacts, as far as the app uses them: rows inserted, numbers looked up. */
	public static class Contacts extends ContentProvider {
		/**
		 * Every ContentValues passed to insert, in arrival order. Rows are never removed, because
		 * delete and update do nothing.
		 */
		final List<ContentValues> rows = new ArrayList<>();

		/** the values written in the rows' first data column: name, number, address, site */
		List<String> written() {
			// String.valueOf turns a row without data1 into "null" instead of throwing, so rows of
			// every kind are listed.
			List<String> data = new ArrayList<>();
			for (ContentValues row : rows)
				data.add(String.valueOf(row.get("data1")));
			return data;
		}

		/**
		 * Returning true marks the provider as loaded.
		 */
		public boolean onCreate() { return true; }

		/**
		 * Answers phone lookups only. A row matches when its MIME type is the phone item type and
		 * its number equals the query URI's last path segment; selection, args and order are
		 * ignored.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Columns come from the caller's projection, and each match adds three values (id 1,
			// the number, an empty string). The projection must therefore have three columns or
			// MatrixCursor rejects the row. After the first add has written a branch's number, a
			// lookup of that number returns one row.
			MatrixCursor found = new MatrixCursor(projection);
			for (ContentValues row : rows)
				if (Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))
						&& uri.getLastPathSegment().equals(row.getAsString(Phone.NUMBER)))
					found.addRow(new Object[] { 1, row.getAsString(Phone.NUMBER), "" });
			return found;
		}

		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// The id is the row count after adding, so the first insert returns the URI ending in
			// /1 and the next one /2.
			return ContentUris.withAppendedId(uri, rows.size());
		}

		public String getType(Uri uri) { return null; }

		public int delete(Uri uri, String selection, String[] args) { return 0; }

		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void addContactWritesTheBranchOnceAndShareOffersItsDialog() {
		AppRun.startHome();
		// Registers the in-memory provider under the contacts authority, so the page's writes and
		// lookups land here and not in the device contacts.
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ContactUsListPageDemo page = open("2");

		page.findViewById(R.id.btn_addcontact).performClick();
		assertEquals("Add Riverside to your contact list?", dialogMessage());
		// The negative button is the "Add" answer in this dialog.
		press(page, DialogInterface.BUTTON_NEGATIVE); // "Add"
		assertEquals("Riverside has been added to your contacts.", ShadowToast.getTextOfLatestToast());
		assertTrue(contacts.written().containsAll(List.of("Riverside", "020 7946 0201",
				"riverside@northfield-homes.example", "http://www.app-feed.example/web/home")));

		// The second attempt finds the number through query, so the page answers with a dialog
		// instead of writing the contact again.
		page.findViewById(R.id.btn_addcontact).performClick();
		press(page, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("This contact is already in your contact list.", dialogMessage());

		// Share opens a custom dialog, identified by the text of its textView1.
		page.findViewById(R.id.sharebtn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Share this app", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void viewSalesAndLettingsOpenTheBranchResults() {
		AppRun.startHome();
		ContactUsListPageDemo page = open("1");
		// Marks the request log so that only requests made after this point are searched.
		int mark = StandIn.mark();

		Intent sales = click(page, R.id.viewsales);
		assertEquals(CopySearchResultList.class.getName(), sales.getComponent().getClassName());
		assertEquals(4, sales.getIntExtra("action", 0));
		// BranchId carries the branch name, not the id "1" used to open the page. The goal comes
		// from BrowserLog.GOAL: index 0 for sales, index 2 for lettings.
		assertEquals("Northfield", sales.getStringExtra("BranchId"));
		assertEquals(BrowserLog.GOAL[0], ((BrowserLog) sales.getSerializableExtra("BrowserLog")).getGoal());
		Intent lettings = click(page, R.id.viewleting);
		assertEquals("Northfield", lettings.getStringExtra("BranchId"));
		// Opening the results with the lettings intent must request goal GOAL[2] for branch
		// Northfield, with prices sorted descending.
		Robolectric.buildActivity(CopySearchResultList.class, lettings).setup();
		AppRun.settle(1000);
		assertTrue(StandIn.requestsSince(mark).stream().anyMatch(
				r -> r.contains("goal=" + BrowserLog.GOAL[2] + "&") && r.contains("branch=Northfield&sortprice=desc")));
	}

	@Test
	public void anUnknownBranchClosesThePage() {
		AppRun.startHome();

		// No branch has id "99", so the page finishes during setup.
		ContactUsListPageDemo page = open("99");

		assertTrue(page.isFinishing());
	}

	@Test
	public void aFirstFixWithoutALastKnownOneIsKeptAndPausingStopsUpdatesUntilResumed() {
		AppRun.startHome();
		ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		int before = locations.getLocationUpdateListeners().size();
		// This intent lacks the action extra. The page's single location listener is measured
		// against the count taken before the page was built.
		ActivityController<ContactUsListPageDemo> page = Robolectric.buildActivity(ContactUsListPageDemo.class,
				new Intent(RuntimeEnvironment.getApplication(), ContactUsListPageDemo.class).putExtra("OFFICE", "1")).setup();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(51.60);
		fix.setLongitude(-0.19);

		// A network fix arriving while no last-known location exists must still end up in my_lat.
		// Idling delivers it on the main looper.
		locations.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(51.60, page.get().my_lat, 1e-9);
		assertEquals(before + 1, locations.getLocationUpdateListeners().size());
		// pause must unregister the listener and resume must register it again, moving the count
		// from before + 1 to before and back.
		page.pause();
		assertEquals(before, locations.getLocationUpdateListeners().size());
		page.resume();
		assertEquals(before + 1, locations.getLocationUpdateListeners().size());
	}
}

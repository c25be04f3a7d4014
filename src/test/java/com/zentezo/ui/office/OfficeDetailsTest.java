/*
 * Covers OfficeDetails, the screen that OfficeViewGroup starts when the agency has a single
 * branch. openSingleOffice first checks that the group starts OurOffice for the full branch list.
 * It then shrinks Constants.branchlist to one entry and builds details from the intent the group
 * starts instead, so the screen is keyed by branch name in "OFFICE". The call and add-contact
 * checks borrow ContactUsListPageDemoTest's dialog helpers and its Contacts provider.
 */
package com.zentezo.ui.office;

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
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;

import com.drasadex.apps.R;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.velbenor.main.AppRun;
import com.velbenor.main.Launcher;
import com.velbenor.navigation.OfficeViewGroup;
import com.zentezo.bean.Office;
import com.zentezo.constants.Constants;
import com.zentezo.map.Maps;
import com.zentezo.ui.search.MailToFriends;

/** The office details, as the office group opens them for an agency with a single branch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class OfficeDetailsTest {

	/** the agency reduced to its Hillcrest branch, the group started as the host starts it */
	static OfficeDetails openSingleOffice() {
		AppRun.startHome();
		// With the full list the group starts the offices list, which shows that the details route
		// below depends on the list size.
		Intent several = shadowOf(Robolectric.buildActivity(OfficeViewGroup.class).setup().get()).getNextStartedActivity();
		assertEquals("several branches: the list", OurOffice.class.getName(), several.getComponent().getClassName());

		// Keeps only the third branch. The subList is copied into a new ArrayList, so the static
		// field holds a standalone list rather than a view of the old one.
		Constants.branchlist = new ArrayList<>(Constants.branchlist.subList(2, 3));
		Maps.userAt(51.60, -0.19);
		Intent intent = shadowOf(Robolectric.buildActivity(OfficeViewGroup.class).setup().get()).getNextStartedActivity();
		assertEquals(OfficeDetails.class.getName(), intent.getComponent().getClassName());
		// The group passes the branch name, whereas the contact page is opened with a numeric id.
		assertEquals("Hillcrest", intent.getStringExtra("OFFICE"));
		OfficeDetails details = Robolectric.buildActivity(OfficeDetails.class, intent).setup().get();
		AppRun.settle(100);
		return details;
	}

	@Test
	public void detailsShowTheOfficeOnTheMapAndShowMeFramesTheUser() throws Exception {
		OfficeDetails details = openSingleOffice();

		assertEquals("Hillcrest", Maps.text(details, R.id.office_name));
		assertEquals("27 Crown Road, Hillcrest, HC3 7CC", Maps.text(details, R.id.office_address_txt));
		// With a single office the offices button is INVISIBLE.
		assertEquals(View.INVISIBLE, details.findViewById(R.id.ouroffice_btn).getVisibility());
		List<OverlayItem> items = Maps.items((MapView) details.findViewById(R.id.office_mapview));
		assertEquals("Current location", items.get(0).getTitle());
		OverlayItem office = items.get(1);
		// The office pin's title breaks the address after its first part with a newline, unlike
		// the single-line label, and its snippet is the phone number.
		assertEquals("27 Crown Road, \nHillcrest, HC3 7CC", office.getTitle());
		assertEquals("020 7946 0301", office.getSnippet());
		// GeoPoint stores microdegrees, so 51625000 is latitude 51.625.
		assertEquals(51625000, office.getPoint().getLatitudeE6());

		// Each click flips the button's label between "Hide Me" and "Show Me".
		Button showMe = (Button) details.findViewById(R.id.btn_show_me);
		showMe.performClick();
		assertEquals("Hide Me", showMe.getText().toString());
		Launcher.show("office-details", details);
		showMe.performClick();
		assertEquals("Show Me", showMe.getText().toString());
	}

	@Test
	public void callEmailAndAddContactReachTheOffice() {
		OfficeDetails details = openSingleOffice();
		ContactUsListPageDemoTest.Contacts contacts = Robolectric.setupContentProvider(ContactUsListPageDemoTest.Contacts.class,
				ContactsContract.AUTHORITY);

		details.findViewById(R.id.btn_call).performClick();
		assertEquals("Are you sure you want to call 020 7946 0301?", ContactUsListPageDemoTest.dialogMessage());
		// Unlike the contact page's dialer dialog, this dialog's "Yes" is the positive button.
		Intent call = ContactUsListPageDemoTest.press(details, DialogInterface.BUTTON_POSITIVE); // "Yes"
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://020 7946 0301", call.getDataString());

		// Email hands the Office object to MailToFriends instead of starting a mail intent.
		details.findViewById(R.id.btn_email).performClick();
		Intent mail = shadowOf(details).getNextStartedActivity();
		assertEquals(MailToFriends.class.getName(), mail.getComponent().getClassName());
		assertEquals("startEmailByOfficeDetails", mail.getStringExtra("startEmailType"));
		assertEquals("hillcrest@northfield-homes.example", ((Office) mail.getSerializableExtra("extraEmailAddress")).getEmail());

		// Add contact writes immediately, with no confirmation, and reports through a dialog
		// titled "Contact added".
		details.findViewById(R.id.btn_addcontact).performClick();
		assertTrue(contacts.written().containsAll(List.of("Hillcrest", "020 7946 0301", "hillcrest@northfield-homes.example")));
		assertEquals("Contact added", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
	}

	/**
	 * Opens details by name without going through the group or passing an action extra.
	 */
	static OfficeDetails open(String name) {
		return Robolectric.buildActivity(OfficeDetails.class,
				new Intent(RuntimeEnvironment.getApplication(), OfficeDetails.class).putExtra("OFFICE", name)).setup().get();
	}

	@Test
	public void anUnknownOfficeClosesTheScreen() {
		AppRun.startHome();

		// When no branch has this name, the screen finishes during setup.
		assertTrue(open("Nowhere").isFinishing());
	}

	@Test
	public void anOfficeTheGeocoderCannotPlaceKeepsItsPhoneAndTheDefaultPosition() {
		AppRun.startHome();
		// With both coordinates blank, the office still keeps its phone for the call dialog. Its
		// pin, the last overlay item, gets a fixed default latitude that the assertion pins.
		Constants.branchlist.get(2).setlatitude(""); // Hillcrest without coordinates
		Constants.branchlist.get(2).setlongitude("");

		OfficeDetails details = open("Hillcrest");

		details.findViewById(R.id.btn_call).performClick();
		assertEquals("Are you sure you want to call 020 7946 0301?", ContactUsListPageDemoTest.dialogMessage());
		List<OverlayItem> items = Maps.items((MapView) details.findViewById(R.id.office_mapview));
		assertEquals(51542412, items.get(items.size() - 1).getPoint().getLatitudeE6());
	}
}

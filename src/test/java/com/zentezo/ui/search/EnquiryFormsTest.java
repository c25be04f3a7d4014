/*
 * Drives the email-agent and viewing-request forms reached from a property's details screen.
 * @Before opens the home screen and the details of the first for-sale property. open clicks a
 * details button and stores the activity it started in form, so every helper works on the form
 * opened last. submit fills the four fields and returns the requests that were sent; an empty list
 * means the form refused. message reads the alert that submit raised. The advert tests run the
 * main looper with AppRun.settle so the forms' advert rotation has ticked.
 */
package com.zentezo.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.StandIn;
import com.zentezo.constants.Constants;

/** The enquiry forms a property's details open: e-mail the agent, and the viewing request. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryFormsTest {
	private ItemDetails details;
	/**
	 * Set by open or assigned directly; submit, pick and the view lookups all read it, so a form
	 * must be open first.
	 */
	private Activity form;

	@Before
	public void openDetails() throws Exception {
		AppRun.startHome();
		details = Screens.details(Screens.forSale());
	}

	private void open(int button, Class<? extends Activity> cls) {
		details.findViewById(button).performClick();
		form = Screens.open(details, cls);
	}

	private List<String> submit(String first, String surname, String phone, String email) {
		return Screens.submit(form, first, surname, phone, email);
	}

	/**
	 * Only the latest alert dialog is read, so each check must come right after the submit that
	 * raised it.
	 */
	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** picks a date in the viewing request's date picker, days from today */
	private Calendar pick(int days) {
		// Negative days give a past date; Calendar.add rolls over the month and year, so 1 March
		// minus one day is the last day of February.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		form.findViewById(R.id.request_date_image).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar's zero-based month is passed as it is, so the same Calendar serves both the
		// picker and the expected strings.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the picker's date-set callback so the label is updated before it is read.
		AppRun.settle(0);
		return day;
	}

	@Test
	public void aGoodEmailToTheAgentSendsEveryFieldEncodedWithThePropertyAndCloses() {
		open(R.id.Emailagent, EmailAgentView.class);
		assertEquals("Email Agent", ((TextView) form.findViewById(R.id.txt_title)).getText().toString());
		((EditText) form.findViewById(R.id.edit_message)).setText("Is it still £425,000?  ");

		// Each field is form-encoded as UTF-8: spaces become plus signs, the apostrophe,
		// ampersand, at sign, comma and question mark are percent-escaped, and the pound sign
		// becomes its two UTF-8 bytes. The message's trailing spaces are absent from the request.
		assertEquals(List.of("GET /feed/property_emailagent.php?agent_id=446&property_id=1001&firstname=Ann"
				+ "&surname=O%27Neil+%26+Co&phone=01234+567890&email=ann%40example.com"
				+ "&message=Is+it+still+%C2%A3425%2C000%3F&source=Android"), submit("Ann", "O'Neil & Co", "01234 567890", "ann@example.com"));
		assertEquals("Your message has been sent.", message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle(0);
		// The form finishes only after the success dialog's positive button is pressed.
		assertTrue(form.isFinishing());
	}

	@Test
	public void eachEmailFaultShowsItsMessageAndSendsNothing() {
		open(R.id.Emailagent, EmailAgentView.class);
		// Each row gives surname, phone, email and the expected message; the first name stays the
		// same. Nine and sixteen digits get the phone message, while rows with ten and fifteen
		// digits go on to the email message. Emails without an at sign, with nothing after it, or
		// without a dot after it are refused.
		String[][] faults = { { "", "01234567890", "", "Please fill in all fields." },
				{ "Smith", "012345678", "", "Please enter a valid phone number." },
				{ "Smith", "0123456789012345", "", "Please enter a valid phone number." },
				{ "Smith", "0123456789", "ann.example.com", "Please enter a valid email address." },
				{ "Smith", "012345678901234", "ann.smith@", "Please enter a valid email address." },
				{ "Smith", "0123456789", "ann@example", "Please enter a valid email address." } };
		for (String[] f : faults) {
			// The empty list shows that no request left for that fault.
			assertEquals(List.of(), submit("Ann", f[0], f[1], f[2]));
			assertEquals(f[3], message());
		}
		// no property: nothing is sent and the screen is left
		form = Robolectric.buildActivity(EmailAgentView.class, new Intent()).setup().get();
		assertEquals(List.of(), submit("Ann", "Smith", "0123456789", ""));
		assertEquals("No property selected.", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());
	}

	@Test
	public void theEmailAdvertSlotShowsTheFlyoutAdvertsAndATapOpensTheOneShown() {
		open(R.id.Emailagent, EmailAgentView.class);
		AppRun.settle(1300); // the first rotation tick comes after a second
		// The mark is taken after the rotation tick, so only the tap's requests follow it.
		int mark = StandIn.mark();
		Screens.tapOpensTheAdvertShown(form, (ImageView) form.findViewById(R.id.email_agent_advert),
				Constants.container.getFlyout_advert().get(0));
		AppRun.settle(500); // the click is logged on a thread of its own
		// The click log must be the first request after the tap.
		assertTrue(StandIn.requestsSince(mark).get(0).contains("app_log_adverts.php?advert_id=31&source=Android&purpose=flyout_menu"));
	}

	@Test
	public void aGoodViewingRequestSendsThePickedDateAndThePropertyAndShowsSuccess() {
		open(R.id.view_request_btn, ViewingRequest.class);
		// Three days ahead, so the date is in the future whatever today is.
		Calendar day = pick(3);
		// Calendar.MONTH is zero-based, so one is added: a pick in March gives m = 3.
		int d = day.get(Calendar.DAY_OF_MONTH), m = day.get(Calendar.MONTH) + 1, y = day.get(Calendar.YEAR);
		assertEquals(d + "/" + m + "/" + y, ((TextView) form.findViewById(R.id.request_date)).getText().toString());

		// The request sends the date as year-month-day, the reverse of the label's order, and
		// neither is zero-padded.
		assertEquals(List.of("GET /feed/property_requestviewing.php?agent_id=446&property_id=1001&firstname=Ann&surname=O%27Neil"
				+ "&phone=01234+567890&email=ann%40example.com&viewing_date=" + y + "-" + m + "-" + d + "&source=Android"),
				submit("Ann", "O'Neil", "01234 567890", "ann@example.com"));
		assertEquals("Your viewing request has been sent.", message());
	}

	@Test
	public void eachViewingFaultShowsItsMessageAndSendsNothing() {
		open(R.id.view_request_btn, ViewingRequest.class);
		// Same layout as the email faults, here checked against the viewing form's own rules.
		String[][] faults = { { "", "0123456789", "", "Please fill in all fields." },
				{ "Smith", "012345678", "", "Please enter a valid phone number." },
				{ "Smith", "0123456789012345", "", "Please enter a valid phone number." },
				{ "Smith", "0123456789", "ann@example", "Please enter a valid email address." },
				{ "Smith", "0123456789", "ann.example.com", "Please enter a valid email address." } };
		for (String[] f : faults) {
			assertEquals(List.of(), submit("Ann", f[0], f[1], f[2]));
			assertEquals(f[3], message());
		}
		// Yesterday: every other field is valid, including a fifteen-digit phone, so only the date
		// can be refused.
		pick(-1);
		assertEquals(List.of(), submit("Ann", "Smith", "012345678901234", "ann@example.com"));
		assertEquals("Please choose a date in the future.", message());
	}

	@Test
	public void theAdvertRotationOfBothFormsStopsWhenTheyClose() {
		details.findViewById(R.id.Emailagent).performClick();
		// Both forms are built from the intents the details screen started, so both rotations run
		// at the same time.
		ActivityController<EmailAgentView> email = Robolectric.buildActivity(EmailAgentView.class, Screens.started(details, EmailAgentView.class.getName())).setup();
		details.findViewById(R.id.view_request_btn).performClick();
		ActivityController<ViewingRequest> viewing = Robolectric.buildActivity(ViewingRequest.class, Screens.started(details, ViewingRequest.class.getName())).setup();
		AppRun.settle(1300); // each shows the first advert
		// Pause, stop and destroy, in the order the system uses when an activity closes.
		email.pause().stop().destroy();
		viewing.pause().stop().destroy();
		AppRun.settle(8000); // a running rotation would have moved on
		// assertSame compares the Bitmap object itself, so each slot must still hold the first
		// flyout advert's own image.
		for (ImageView slot : new ImageView[] { (ImageView) email.get().findViewById(R.id.email_agent_advert), (ImageView) viewing.get().findViewById(R.id.view_req_advert) })
			assertSame(Constants.container.getFlyout_advert().get(0).getBmpImage(), ((BitmapDrawable) slot.getDrawable()).getBitmap());
	}

	@Test
	public void theViewingAdvertSlotShowsTheFlyoutAdvertsAndATapOpensTheOneShown() {
		open(R.id.view_request_btn, ViewingRequest.class);
		AppRun.settle(1300);
		Screens.tapOpensTheAdvertShown(form, (ImageView) form.findViewById(R.id.view_req_advert),
				Constants.container.getFlyout_advert().get(0));
	}
}

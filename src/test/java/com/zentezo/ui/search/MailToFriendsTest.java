/*
 * Drives the mail-composing screen through Robolectric from each screen that opens it. The tests
 * check the fields it pre-fills, the chooser intent its send button starts, that typed text
 * survives a stop and restart, and the back, save-draft and delete-draft choices of its cancel
 * dialog. Every test starts from AppRun.startHome(). Screens are reached through the Screens
 * helpers, which idle the main looper until the expected intent has been started and then build
 * that activity from it.
 */
package com.zentezo.ui.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.zentezo.bean.Mail;
import com.zentezo.db.Dao;
import com.zentezo.ui.about.About;
import com.zentezo.ui.office.ContactUsListPageDemo;
import com.zentezo.ui.office.OfficeDetails;

/** Mail to friends, from each screen that starts it. */
@RunWith(RobolectricTestRunner.class)
public class MailToFriendsTest {
	/**
	 * Expected body for app-sharing starts; the lifecycle and cancel tests also pass it as the
	 * "Text" extra, so the saved draft must hold exactly this string.
	 */
	private static final String CHECK_OUT = "Check out the Northfield Homes Android app. Download it free from Google Play"
			+ " by searching for Northfield Homes.";

	/**
	 * The cast to TextView also serves the EditText fields, since EditText extends TextView.
	 */
	private static String text(Activity mail, int field) {
		return ((TextView) mail.findViewById(field)).getText().toString();
	}

	/**
	 * The click must come first: Screens.open idles until a MailToFriends intent has been started
	 * and builds the screen from that intent, so without the click it fails after its polling runs
	 * out.
	 */
	private static MailToFriends open(Activity from, int button) {
		from.findViewById(button).performClick();
		return Screens.open(from, MailToFriends.class);
	}

	@Test
	public void fromPropertyDetailsSendStartsTheChooserWithArraysAndTheSavedPhoto() throws Exception {
		AppRun.startHome();
		ItemDetails details = Screens.details(Screens.forSale());
		// Taps share, then the friend target of the share dialog; the compose screen is only
		// requested here, and Screens.open builds it next.
		Screens.share(details, R.id.friendbtn);
		MailToFriends mail = Screens.open(details, MailToFriends.class);
		// Lets pending work on the new screen run before its fields are read.
		AppRun.settle(500);
		assertEquals("", text(mail, R.id.To_EditText));
		assertEquals("Property found on the Property App Android app", text(mail, R.id.Subject_EditText));
		assertEquals("\nHello,\n\n\n\n12 Mill Lane, Northfield\n\n£425,000\n\n", text(mail, R.id.content_title_text));
		String footer = text(mail, R.id.additionaltext);
		assertTrue(footer, footer.contains("Branch contact details\nNorthfield\n020 7946 0101\nnorthfield@northfield-homes.example"));
		String body = text(mail, R.id.content_text1);
		assertEquals(", HOUSE\n\nA bright three bedroom semi with a south facing garden, five minutes from the station.\n\n\n\n"
				+ "Have you tried the Northfield Homes Android app? Search for Northfield Homes on Google Play to download it.", body);
		((EditText) mail.findViewById(R.id.To_EditText)).setText("friend@example.com");
		((EditText) mail.findViewById(R.id.Cc_Bcc_EditText)).setText("copy@example.com");

		// Send reads the To, Cc/Bcc, subject and text fields at click time, so the addresses typed
		// just above are the ones checked below.
		mail.findViewById(R.id.Send_btn).performClick();

		// The send intent comes wrapped as EXTRA_INTENT of an ACTION_CHOOSER intent;
		// Screens.started skips any other starts until it meets the chooser action.
		Intent send = Screens.started(mail, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "friend@example.com" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] { "copy@example.com" }, send.getStringArrayExtra(Intent.EXTRA_CC));
		// The single Cc/Bcc field is sent as both CC and BCC, each as a one-element array.
		assertArrayEquals(new String[] { "copy@example.com" }, send.getStringArrayExtra(Intent.EXTRA_BCC));
		assertEquals(text(mail, R.id.Subject_EditText), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only the footer gets a joining newline; for example, title "...£425,000\n\n" plus body
		// ", HOUSE..." runs straight on.
		assertEquals(text(mail, R.id.content_title_text) + body + "\n" + footer, send.getStringExtra(Intent.EXTRA_TEXT));
		Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment must name a file called photo.jpg that really exists with content, not
		// just a URI.
		assertTrue(photo.toString(), photo.toString().endsWith("/photo.jpg") && new File(photo.getPath()).length() > 0);
		// Sending also finishes the compose screen.
		assertTrue(mail.isFinishing());
	}

	@Test
	public void eachOtherStartFillsItsFields() throws Exception {
		HomePagger home = AppRun.startHome();
		// Screens.menu matches this id against each flyout entry's id rather than its list
		// position, so a reordered menu still finds the entry.
		Screens.menu(home, 1006); // about: its feedback button
		MailToFriends mail = open(Screens.open(home, About.class), R.id.feedback_btn);
		assertEquals("feedback@northfield-homes.example", text(mail, R.id.To_EditText));
		assertEquals("Feedback from the Android app", text(mail, R.id.Subject_EditText));

		Screens.menu(home, 1013); // share app: the home screen's share dialog
		// The home share dialog is taken as the latest dialog shown, so no other dialog may appear
		// between the menu tap and this click.
		ShadowDialog.getLatestDialog().findViewById(R.id.friendbtn).performClick();
		mail = Screens.open(home, MailToFriends.class);
		assertEquals("Check out the Northfield Homes Android app.\n", text(mail, R.id.Subject_EditText));
		assertEquals(CHECK_OUT, text(mail, R.id.content_text1));

		// branch share: a branch's contact page, as the office list opens it
		ContactUsListPageDemo contact = Screens.branch();
		Screens.share(contact, R.id.friendbtn);
		mail = Screens.open(contact, MailToFriends.class);
		assertEquals("Check out the Northfield Homes Android app.\n", text(mail, R.id.Subject_EditText));
		assertEquals(CHECK_OUT, text(mail, R.id.content_text1));

		// office details: its e-mail button, with the extras its office group passes
		Intent office = new Intent(home, OfficeDetails.class).putExtra("OFFICE", "Riverside").putExtra("action", 3);
		// OfficeDetails is built directly from the extras its office group passes; open() then
		// taps its e-mail button and follows the started intent.
		mail = open(Robolectric.buildActivity(OfficeDetails.class, office).setup().get(), R.id.btn_email);
		assertEquals("riverside@northfield-homes.example", text(mail, R.id.To_EditText));
		assertEquals("Feedback from the Android app", text(mail, R.id.Subject_EditText));
		assertEquals("Hello,\n\n\n\nSent from the Android app.", text(mail, R.id.content_text1));
	}

	@Test
	public void whatTheUserTypedStaysWhenTheAppComesBack() {
		HomePagger home = AppRun.startHome();
		// Starting with the startShare type fills the subject and body from the Subject and Text
		// extras.
		Intent start = new Intent(home, MailToFriends.class).putExtra("startEmailType", "startShare")
				.putExtra("Subject", "Our app").putExtra("Text", CHECK_OUT);
		ActivityController<MailToFriends> mail = Robolectric.buildActivity(MailToFriends.class, start).setup();
		((EditText) mail.get().findViewById(R.id.Subject_EditText)).setText("Look at this");
		((EditText) mail.get().findViewById(R.id.content_text1)).setText("Hi Bob, see below.");
		// A full stop and restart; the assertion checks that the user's edits stay rather than
		// being refilled from the Subject and Text extras.
		mail.pause().stop().restart().start().resume();
		assertEquals(List.of("Look at this", "Hi Bob, see below."),
				List.of(text(mail.get(), R.id.Subject_EditText), text(mail.get(), R.id.content_text1)));
	}

	@Test
	public void cancelOffersBackSaveDraftAndDeleteDraft() {
		HomePagger home = AppRun.startHome();
		Intent start = new Intent(home, MailToFriends.class).putExtra("startEmailType", "startShare")
				.putExtra("Subject", "Our app").putExtra("Text", CHECK_OUT);
		MailToFriends mail = Robolectric.buildActivity(MailToFriends.class, start).setup().get();
		((EditText) mail.findViewById(R.id.To_EditText)).setText("friend@example.com");
		// A separate Dao on the screen's context reads back the saved drafts; it stays open across
		// both screens and is closed at the end.
		Dao dao = new Dao(mail);
		dao.open();

		mail.findViewById(R.id.cancel_btn).performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.canceldialog).performClick(); // back to the mail
		// Back must both dismiss the choice dialog and leave the mail screen open.
		assertFalse(choice.isShowing() || mail.isFinishing());
		mail.findViewById(R.id.cancel_btn).performClick();
		// The save click goes through the earlier dialog reference, so the test relies on cancel
		// showing that same dialog object again.
		choice.findViewById(R.id.save_draft).performClick();

		assertEquals("Saved successfully.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Mail draft = dao.getEmails().get(0);
		// The draft keeps the typed To address with the subject and body as they were passed in
		// the extras.
		assertEquals(List.of("friend@example.com", "Our app", CHECK_OUT), List.of(draft.getTARGET_MAIL(), draft.getSUBJECT(), draft.getBODY()));
		// The negative button of the saved alert, once the looper settles, is what ends the mail
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.settle(0);
		assertTrue(mail.isFinishing());

		MailToFriends other = Robolectric.buildActivity(MailToFriends.class, start).setup().get();
		other.findViewById(R.id.cancel_btn).performClick();
		// Deleting from a fresh screen built from the same intent finishes it without saving, so
		// the table still holds only the first draft.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_draft).performClick();
		assertTrue(other.isFinishing());
		assertEquals(1, dao.getEmails().size());
		dao.close();
	}
}

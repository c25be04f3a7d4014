/*
 * Covers the Facebook and SMS targets of the share dialogs. facebook() opens a property's details,
 * picks the Facebook target, keeps the FacebookPost intent and records how many dialogs have been
 * shown so far. messages() reads only the alert messages shown after that point, leaving out
 * ProgressDialog spinners. The Facebook tests build FacebookPost from the kept intent several
 * times to cover an open session, a closed session and a missing screenshot. The SMS tests read
 * sms_body from the view intent that the SMS target starts.
 */
package com.zentezo.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.drasadex.apps.R;
import com.facebook.Session;
import com.velbenor.main.AppRun;
import com.zentezo.ui.office.ContactUsListPageDemo;

/** Facebook and SMS from the share dialogs of a property's details and of a branch's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files for real, so a missing screenshot stays missing
public class ShareTest {
	/**
	 * Dialog count at the moment of the share; set by facebook() and read by messages(), so
	 * messages() is only meaningful after facebook() has run.
	 */
	private int dialogsBefore;

	/** shares the first property for sale on Facebook, and returns the post screen's intent */
	private Intent facebook() throws Exception {
		AppRun.startHome();
		// Clears any session left from an earlier test, so the first post must open one.
		Session.setActiveSession(null);
		ItemDetails details = Screens.details(Screens.forSale());
		Screens.share(details, R.id.facebookbtn);
		Intent share = Screens.started(details, FacebookPost.class.getName());
		// Recorded after the share, so dialogs from the details screen are not counted.
		dialogsBefore = ShadowDialog.getShownDialogs().size();
		return share;
	}

	/** the messages of the dialogs shown since the share, spinners left out */
	private List<String> messages() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Each dialog that is not a spinner is cast to AlertDialog, so any other kind of dialog
		// shown would fail this cast.
		return shown.subList(dialogsBefore, shown.size()).stream().filter(d -> !(d instanceof ProgressDialog))
				.map(d -> shadowOf((AlertDialog) d).getMessage().toString()).collect(Collectors.toList());
	}

	private static String sms(Activity screen) {
		Screens.share(screen, R.id.smsbtn);
		// The SMS target starts an ACTION_VIEW intent with the SMS MIME type and puts the text in
		// the sms_body extra.
		Intent sms = Screens.started(screen, Intent.ACTION_VIEW);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		return sms.getStringExtra("sms_body");
	}

	@Test
	public void facebookUploadsTheScreenshotWithTheMessageAndSharedShowsOnce() throws Exception {
		Intent share = facebook();
		assertEquals("Check out this property I found on the Northfield Homes Android app\nAddress: 12 Mill Lane, Northfield\nPrice: £425,000",
				share.getStringExtra(FacebookPost.SCHEDULE_SHARING));
		// The share writes the screenshot to external storage before the post screen runs; the
		// failure test deletes this same file.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ScreenShot.png").length() > 0);

		FacebookPost post = Robolectric.buildActivity(FacebookPost.class, share).setup().get();
		AppRun.settle(1000);

		assertTrue(Session.getActiveSession().isOpened());
		String token = Session.getActiveSession().getAccessToken();
		// The access token must appear in no logged message.
		assertTrue("the token is not logged", ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(token)));
		assertEquals(List.of("Your message has been shared on Facebook."), messages());
		assertTrue("a wait spinner is left", ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle(0);
		assertTrue(post.isFinishing());

		// a second share goes out on the session already open
		Robolectric.buildActivity(FacebookPost.class, share).setup().get();
		AppRun.settle(1000);
		// messages() counts from the first share, so each successful post adds one entry.
		assertEquals(List.of("Your message has been shared on Facebook.", "Your message has been shared on Facebook."), messages());

		// a session since closed signs in again, and the share goes out
		Session.getActiveSession().closeAndClearTokenInformation();
		// After closeAndClearTokenInformation, the post screen has to open a new session before
		// posting.
		Robolectric.buildActivity(FacebookPost.class, share).setup().get();
		AppRun.settle(1000);
		assertEquals(3, messages().size());
		assertEquals("Your message has been shared on Facebook.", messages().get(2));
		assertTrue(Session.getActiveSession().isOpened());
	}

	@Test
	public void aFailedFacebookUploadShowsTheFailureTextOnly() throws Exception {
		Intent share = facebook();
		// With the screenshot gone the upload fails, and only the failure text is shown, with no
		// success alert.
		new File(Environment.getExternalStorageDirectory(), "ScreenShot.png").delete();

		Robolectric.buildActivity(FacebookPost.class, share).setup().get();
		AppRun.settle(1000);

		assertEquals(List.of("Sorry, sharing failed. Please try again."), messages());
	}

	@Test
	public void smsFromPropertyDetailsCarriesTheAddressPriceAndBranch() throws Exception {
		AppRun.startHome();
		// The property SMS adds the branch block and a link to the address and price; the branch
		// SMS below carries only the app text.
		assertEquals("Check out this property I found on the Northfield Homes Android app\n"
				+ "Address: 12 Mill Lane, Northfield\nPrice: £425,000\n\nBranch Details\nNorthfield\n020 7946 0101\n"
				+ "northfield@northfield-homes.example\nhttp://www.app-feed.example/web/home\n\n", sms(Screens.details(Screens.forSale())));
	}

	@Test
	public void smsFromABranchCarriesTheAppText() {
		AppRun.startHome();
		ContactUsListPageDemo contact = Screens.branch();

		assertEquals("Check out the Northfield Homes Android app. Download it free from Google Play by searching for Northfield Homes.", sms(contact));
	}
}

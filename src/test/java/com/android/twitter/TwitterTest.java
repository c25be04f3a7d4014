/*
 * Covers sharing to Twitter. A property's or a branch's share dialog starts
 * PrepareRequestTokenActivity with the tweet text and the name of an image file it saved, while a
 * stored OAuth token and secret make the share tweet at once. Twitter cannot be reached from these
 * tests, so each path is checked by the message it ends in. The TwitPic screen, PostOnTwitter, is
 * checked for asking for missing credentials, storing the account through Dao after a successful
 * upload, and failing with nothing stored when no screenshot was written.
 */
package com.android.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.zentezo.bean.TwitterInfo;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.ui.office.ContactUsListPageDemo;
import com.zentezo.ui.search.ItemDetails;
import com.zentezo.ui.search.PostOnTwitter;
import com.zentezo.ui.search.Screens;

/** Tweeting a property from its details' share dialog (twitter4j), and the TwitPic screen. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	/**
	 * Polls with up to 300 calls of settle(50) until the sign-in screen finishes itself, then
	 * asserts it, so a screen that never finishes fails here.
	 */
	private static void waitForFinish(PrepareRequestTokenActivity screen) {
		for (int i = 0; i < 300 && !screen.isFinishing(); i++)
			AppRun.settle(50);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withNoStoredTokenTheSignInStartsAndEndsInAClearMessage() throws Exception {
		AppRun.startHome();
		ItemDetails details = Screens.details(Screens.forSale());
		Screens.share(details, R.id.twbtn);
		// Screens.started returns the intent details started for the named class; its extras carry
		// the tweet text and an image file name under the download folder.
		Intent signIn = Screens.started(details, PrepareRequestTokenActivity.class.getName());
		assertEquals("Check out this property I found on the Northfield Homes Android app\nAddress:  12 Mill Lane, Northfield\nPrice: £425,000",
				signIn.getStringExtra("tweet_msg"));
		// A non-empty file shows the image was written before the sign-in screen was started.
		assertTrue(new File(Environment.getExternalStorageDirectory() + "/download", signIn.getStringExtra("fileName")).length() > 0);

		// twitter4j asks Twitter for a request token with the settings' consumer key
		waitForFinish(Robolectric.buildActivity(PrepareRequestTokenActivity.class, signIn).setup().get());
		assertEquals("Sorry, unable to send your tweet.\nTwitter cannot be reached.", ShadowToast.getTextOfLatestToast());

		// CONSUMER_KEY is a static field the sign-in screen reads; it is swapped for a blank value
		// to reach the not-set-up message, and the finally block puts it back so later tests see
		// the real key.
		String key = Constants.CONSUMER_KEY;
		Constants.CONSUMER_KEY = " ";
		try {
			waitForFinish(Robolectric.buildActivity(PrepareRequestTokenActivity.class, signIn).setup().get());
			assertEquals("Sorry, unable to send your tweet.\nTwitter is not set up for this app.", ShadowToast.getTextOfLatestToast());
		} finally {
			Constants.CONSUMER_KEY = key;
		}
	}

	@Test
	public void aStoredTokenAndSecretTweetStraightAway() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString(TwitterUtils.OAUTH_TOKEN, "446-token").commit();
		// With only the token stored this is false, so isAuthenticated needs both the token and
		// the secret.
		assertFalse(TwitterUtils.isAuthenticated(prefs));
		prefs.edit().putString(TwitterUtils.OAUTH_TOKEN_SECRET, "secret").commit();
		assertTrue(TwitterUtils.isAuthenticated(prefs));

		AppRun.startHome();
		Screens.share(Screens.details(Screens.forSale()), R.id.twbtn);
		// The result of the tweet comes some time after the click, so this waits up to 300 calls
		// of settle(50) for the first toast.
		for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++)
			AppRun.settle(50);

		// no sign-in: the tweet goes at once, fails as Twitter is out of reach, and the account stays
		assertEquals("Sorry, your tweet was not sent.", ShadowToast.getTextOfLatestToast());
		// A failed tweet must leave the stored token and secret in place.
		assertTrue(TwitterUtils.isAuthenticated(prefs));
	}

	@Test
	public void fromABranchTheSignInStartsAndAFailedTweetIsNotCalledSent() throws Exception {
		AppRun.startHome();
		ContactUsListPageDemo contact = Screens.branch();
		Screens.share(contact, R.id.twbtn);
		Intent signIn = Screens.started(contact, PrepareRequestTokenActivity.class.getName());
		assertEquals("Check out the Northfield Homes Android app. Download it free from Google Play by searching for Northfield Homes.", signIn.getStringExtra("tweet_msg"));
		assertTrue(new File(Environment.getExternalStorageDirectory() + "/download", signIn.getStringExtra("fileName")).length() > 0);

		// With both stored, the second share from the same branch tweets at once instead of
		// starting the sign-in screen.
		PreferenceManager.getDefaultSharedPreferences(contact).edit().putString(TwitterUtils.OAUTH_TOKEN, "446-token")
				.putString(TwitterUtils.OAUTH_TOKEN_SECRET, "secret").commit();
		Screens.share(contact, R.id.twbtn);
		AppRun.settle(3000); // Twitter is out of reach here
		// Checks only that no success toast appeared within about 3 s; no failure message is
		// awaited.
		assertFalse(ShadowToast.showedToast("Your tweet has been sent."));
	}

	/** the TwitPic screen, with the text and screenshot that ItemDetails.twitterFunc gives it */
	private static PostOnTwitter twitPic(boolean withScreenshot) throws Exception {
		AppRun.startHome();
		// With a screenshot, the settings' logo is written as ScreenShot.png at the root of
		// external storage before the screen is built.
		if (withScreenshot)
			try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "ScreenShot.png"))) {
				Constants.g_setting.bmpLogo.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		return Robolectric.buildActivity(PostOnTwitter.class, new Intent(RuntimeEnvironment.getApplication(), PostOnTwitter.class)
				.putExtra(PostOnTwitter.KEY_RESULT, "Check out this property")).setup().get();
	}

	/**
	 * Fills in the given user name with the password s3cret, taps sign in, lets about 500 ms of
	 * work run and returns the latest alert dialog.
	 */
	private static AlertDialog signIn(PostOnTwitter screen, String user) {
		((EditText) screen.findViewById(R.id.twitter_user_name_edit)).setText(user);
		((EditText) screen.findViewById(R.id.twitter_password_edit)).setText("s3cret");
		screen.findViewById(R.id.twitter_sign_in_btn).performClick();
		AppRun.settle(500);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Opens a Dao, reads the stored Twitter account and closes it again; the no-screenshot test
	 * expects null here.
	 */
	private static TwitterInfo storedTwitPicAccount() {
		Dao dao = new Dao(RuntimeEnvironment.getApplication());
		dao.open();
		TwitterInfo info = dao.getTwitter();
		dao.close();
		return info;
	}

	@Test
	public void twitPicAsksForTheAccountUploadsStoresItAndThanks() throws Exception {
		PostOnTwitter screen = twitPic(true);
		// An empty user name gets the information dialog asking for both fields.
		AlertDialog asked = signIn(screen, "");
		assertEquals("Information", shadowOf(asked).getTitle().toString());
		assertEquals("Please enter your user name and password.", shadowOf(asked).getMessage().toString());

		AlertDialog done = signIn(screen, "northfield");

		assertEquals("Thanks for sharing!", shadowOf(done).getMessage().toString());
		assertEquals("northfield", storedTwitPicAccount().getusername());
		assertEquals("s3cret", storedTwitPicAccount().getpassword());
		// Tapping OK on the thanks dialog finishes the screen; settle(0) runs the main looper so
		// the click's work is done before the check.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle(0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void twitPicWithoutAScreenshotFailsAndStoresNothing() throws Exception {
		assertEquals("Sorry, sharing failed. Please try again.", shadowOf(signIn(twitPic(false), "northfield")).getMessage().toString());
		assertNull(storedTwitPicAccount());
	}
}

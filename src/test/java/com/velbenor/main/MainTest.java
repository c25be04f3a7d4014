/*
 * Robolectric tests of the Main splash activity: each test runs AppRun.prepare, starts Main either
 * directly or through AppRun.startMain, and then checks what it leaves in the static Constants and
 * BrowserLog fields, which dialog it shows and which activity it starts. The network tests count
 * requests by taking StandIn.mark() before an action and passing it to StandIn.requestsSince
 * afterwards, so only the log lines written in between are seen. Two tests call Main's helpers
 * without running its lifecycle.
 */
package com.velbenor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.zentezo.bean.BrowserLog;
import com.zentezo.constants.Constants;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startLoadsTheFeedsAndOpensTheHomeScreen() {
		AppRun.prepare();
		// mark() is the current line count of the request log, so requestsSince(mark) returns only
		// the lines this test causes.
		int mark = StandIn.mark();
		Intent next = AppRun.startMain();

		assertNotNull("Main opened no screen", next);
		assertEquals(HomePagger.class.getName(), next.getComponent().getClassName());
		assertEquals("2.4", Constants.g_setting.strVersionAndroid);
		assertEquals("Northfield Homes", Constants.g_setting.strAppName);
		assertEquals(3, Constants.branchlist.size());
		assertTrue(Constants.location_data.size() > 0);
		// Two more LOCATION entries than location_data entries: the array is built from the parsed
		// locations plus two others, so it stays two longer for any feed size.
		assertEquals(Constants.location_data.size() + 2, BrowserLog.LOCATION.length);
		assertTrue(Constants.container.getGen_advert().size() > 1);
		assertTrue(Constants.container.getFlyout_advert().size() > 1);
		assertEquals("£1,000,000", BrowserLog.MAXPRICE[BrowserLog.MAXPRICE.length - 1]);
		assertEquals("£750", BrowserLog.MAXPRICE_RENT[1]);
		assertEquals("£100", BrowserLog.MAXPRICE_STUDENT_RENT[1]);
		// Main is started a second time in the same process; the count at the end covers both
		// starts and still expects exactly one open-app stat request.
		AppRun.settle(1500);
		AppRun.startMain();
		AppRun.settle(1500);
		List<String> requests = StandIn.requestsSince(mark);
		assertEquals("the open-app stat goes out once a run", 1, requests.stream().filter(r -> r.contains("stats_log_property_openapp")).count());
	}

	@Test
	public void offlineShowsTheUnableToLoadDialogBeforeAnyRequest() {
		AppRun.prepare();
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network Main must show the dialog without sending anything, which the
		// zero request count below confirms.
		shadowOf(cm).setActiveNetworkInfo(null);
		int mark = StandIn.mark();

		Main main = Robolectric.buildActivity(Main.class).setup().get();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(main.getString(com.drasadex.apps.R.string.sorry_unable_to_load),
				shadowOf(dialog).getMessage().toString());
		assertEquals(0, StandIn.requestsSince(mark).size());
	}

	@Test
	public void splashShowsTheVersionAndKeepsItsImageCacheWhileDateUpdatedIsUnchanged() {
		AppRun.prepare();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Waiting for the next started activity lets the splash finish loading before the version
		// text and the cached files are checked.
		AppRun.nextStarted(main);
		assertEquals("v2.4", ((TextView) main.findViewById(com.drasadex.apps.R.id.versiontext)).getText().toString());
		String appName = main.getString(com.drasadex.apps.R.string.app_name);
		// The image cache lives in a folder named after the app under Constants.file_path; the
		// SPLASH and logo.png files are checked inside it.
		File cache = new File(Constants.file_path + "/" + appName);
		assertTrue("splash and logo cached", new File(cache, "SPLASH").isFile() && new File(cache, "logo.png").isFile());
		AppRun.settle(1000);

		// date_updated unchanged: the splash, logo and theme images come from the cache
		int mark = StandIn.mark();
		assertNotNull(AppRun.startMain());
		AppRun.settle(1000);
		List<String> again = StandIn.requestsSince(mark);
		assertTrue(again.stream().anyMatch(r -> r.contains("app_property_settings.php")));
		assertTrue(again.toString(), again.stream().noneMatch(r -> r.contains("type=splash") || r.contains("type=logo") || r.contains("/themes/")));

		// a new date_updated clears the cache and fetches the images again
		main.getSharedPreferences(appName, Context.MODE_PRIVATE).edit().putString("UPDATED_DATE_STRING", "2024-06-01 09:00:00").commit();
		// An older UPDATED_DATE_STRING is stored under the app-named preferences, so the next
		// start sees a changed date and must request the logo again.
		mark = StandIn.mark();
		assertNotNull(AppRun.startMain());
		AppRun.settle(1000);
		assertTrue(StandIn.requestsSince(mark).stream().anyMatch(r -> r.contains("type=logo")));
		// After that start the stored date is the one from the settings feed, so a third start
		// would use the cache again.
		assertEquals("2025-01-15 10:00:00", main.getSharedPreferences(appName, Context.MODE_PRIVATE).getString("UPDATED_DATE_STRING", ""));
	}

	@Test
	public void aFailedSettingsFeedShowsTheErrorDialogAndOpensNothing() throws Exception {
		AppRun.prepare();
		// the feed host unreachable, the device online: the request goes through a proxy that is not there
		int closed;
		// Port 0 makes the OS pick a free port; closing the socket leaves nothing listening there,
		// so connections through the proxy are refused while the device still reports a network.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed));
		Main main;
		try {
			main = Robolectric.buildActivity(Main.class).setup().get();
			// Polls at most 100 times in 50 ms steps (about 5 s of settled time) until a dialog
			// appears, since the failed request is not reported synchronously.
			for (int i = 0; i < 100 && ShadowAlertDialog.getLatestDialog() == null; i++)
				AppRun.settle(50);
		} finally {
			// Cleared in finally so the later tests in this JVM are not sent through the closed
			// port.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		assertEquals(main.getString(com.drasadex.apps.R.string.exception_string), shadowOf(dialog).getMessage().toString());
		// Pressing the positive button must finish Main and start no other activity.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.settle(100);
		assertTrue(main.isFinishing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aMaxPriceWithDecimalsGetsNoThousandsCommas() {
		// A value with decimals comes back unchanged: 1250.50 gets no comma after the 1.
		assertEquals("1250.50", new Main().formattedValue("1250.50"));
	}

	@Test
	public void aPriceCategoryWithoutAMaxOffersOnlyNoMaxPrice() {
		AppRun.prepare();
		// Built without setup, so onCreate has not run; getmaxpriceSaleData only needs the
		// activity's resources.
		Main main = Robolectric.buildActivity(Main.class).get();
		// each <min> of the price feed is a category with no <max> in it
		assertEquals(Arrays.asList(main.getString(com.drasadex.apps.R.string.no_max_price)),
				Arrays.asList(main.getmaxpriceSaleData("min")));
	}

	@Test
	public void withoutAnEarlierFixTheSplashTakesPositionUpdatesUntilItIsDestroyed() {
		AppRun.prepare();
		// Zeroing the stored position makes the splash register for position updates.
		Constants.myLat = Constants.myLng = 0;
		ActivityController<Main> splash = Robolectric.buildActivity(Main.class).setup();
		AppRun.nextStarted(splash.get());
		LocationManager lm = (LocationManager) splash.get().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(51.6120);
		fix.setLongitude(-0.2050);
		// The simulated position reaches the listener the splash registered; settle(0) runs the
		// posted work before Constants is checked.
		shadowOf(lm).simulateLocation(fix);
		AppRun.settle(0);
		assertEquals(51.6120, Constants.myLat, 1e-9);
		assertEquals(-0.2050, Constants.myLng, 1e-9);

		// Going through pause, stop and destroy must unregister the listener, leaving none on the
		// location manager.
		splash.pause().stop().destroy();
		assertEquals("no location listener left", 0, shadowOf(lm).getLocationUpdateListeners().size());
	}
}

/*
 * Exercises the feed parsers under Robolectric, with StandIn.start() run before every test:
 * XmlPareser reads settings, search results, content and notifications, xmlParserPromo reads
 * promos, and HttpConnectionUtil downloads images and checks addresses. Several results are read
 * from static members (SettingData.floutCustomdata, Items.getNrofprops(), News.arr_image), so each
 * reflects the latest fetch. One test rewrites a response before parsing, and another pauses
 * AsyncTask's executor so that two checks overlap.
 */
package com.zentezo.xmlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.graphics.Color;
import android.os.Environment;

import com.android.Notification.NotificationModelClass;
import com.android.PopPromo.PromoModel;
import com.android.PopPromo.xmlParserPromo;
import com.velbenor.main.StandIn;
import com.zentezo.bean.Content;
import com.zentezo.bean.Item;
import com.zentezo.bean.Items;
import com.zentezo.bean.News;
import com.zentezo.bean.SettingData;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;

/** The feed parsers the jobs rest on, reading the stand-in's feeds. */
@RunWith(RobolectricTestRunner.class)
public class XmlPareserTest {
	/**
	 * JUnit 4 creates a new instance for each test, so every test gets a fresh parser.
	 */
	private final XmlPareser parser = new XmlPareser(new HttpConnectionUtil());

	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void settingsGiveColoursFlagsCustomMenuAndKeys() throws Exception {
		SettingData settings = parser.getSettingData();

		// Colours come back as ints, so the expected hex strings go through Color.parseColor.
		assertEquals(Color.parseColor("#1F3A5F"), settings.nHeaderColor);
		assertEquals(Color.parseColor("#2B2B2B"), settings.nflyoutBgColor);
		assertEquals("1", settings.strInclStats);
		assertEquals("per month", settings.strrentFrequency);
		assertTrue(settings.strButtonsColorSet.endsWith("E8A33D/"));
		// This list is read through the class, not the returned object, so it holds what the
		// latest getSettingData call left in it.
		assertTrue(SettingData.floutCustomdata.size() > 0);
		assertTrue(SettingData.floutCustomdata.get(0).getButtonUrl().startsWith("http"));
		assertTrue(Constants.CONSUMER_KEY.length() > 0);
	}

	@Test
	public void settingsComeOverHttpsAndEmptyColoursTakeTheirDefaults() throws Exception {
		ArrayList<String> asked = new ArrayList<String>();
		// The subclass records each URL, reads the real answer through super and empties two
		// elements, so "<header_color>#1F3A5F<" becomes "<header_color><" and the "<" of the
		// closing tag is kept.
		SettingData settings = new XmlPareser(new HttpConnectionUtil() {
			@Override
			public InputStream getInputStream(String url) throws IOException {
				asked.add(url);
				String feed = new String(super.getInputStream(url).readAllBytes(), StandardCharsets.UTF_8);
				return new ByteArrayInputStream(feed.replaceAll("<(header_color|buttons_color)>[^<]*<", "<$1><")
						.getBytes(StandardCharsets.UTF_8));
			}
		}).getSettingData();

		// Only the first request is checked, so settings must be the first fetch and must use
		// https.
		assertTrue(asked.get(0).startsWith("https://www.app-feed.example/"));
		// An emptied header colour falls back to #029491, while an emptied buttons colour gives
		// null and the untouched flyout colour stays #2B2B2B.
		assertEquals(Color.parseColor("#029491"), settings.nHeaderColor);
		assertNull(settings.strButtonsColorSet);
		assertEquals(Color.parseColor("#2B2B2B"), settings.nflyoutBgColor);
	}

	@Test
	public void searchGivesTheEntriesOfTheSliceAndTheTotal() throws Exception {
		// The first two calls differ only in the last argument, 25 and then 2: the list shrinks to
		// 2 while nrofprops stays 7, so the total counts every match and not just the returned
		// slice.
		Items all = parser.getItems(Constants.getRequestUrl("0", "0", "1", "100000000 ", "", "0", "25"), "1");
		// nrofprops is static, so it is checked right after each call, before the next call
		// replaces it.
		assertEquals("7", Items.getNrofprops());
		assertEquals(7, all.getItemList().size());
		for (Item item : all.getItemList()) {
			assertEquals("1", item.getType());
			assertTrue(Integer.parseInt(item.getPR()) > 0);
		}

		Items page = parser.getItems(Constants.getRequestUrl("0", "0", "1", "100000000", "", "0", "2"), "1");
		assertEquals("7", Items.getNrofprops());
		assertEquals(2, page.getItemList().size());

		Items cheap = parser.getItems(Constants.getRequestUrl("0", "0", "1", "300000", "", "0", "25"), "1");
		assertEquals("2", Items.getNrofprops());

		Items none = parser.getItems(Constants.getRequestUrl("0", "0", "1", "1000", "", "0", "25"), "1");
		assertEquals("0", Items.getNrofprops());
		assertEquals(0, none.getItemList().size());
		// The list from the earlier call keeps its 2 entries even after a later answer has set the
		// total to 0.
		assertEquals(2, cheap.getItemList().size());
	}

	@Test
	public void contentGivesAboutUsNewsTestimonialsAndPressroom() throws Exception {
		Content content = parser.getContent();

		assertTrue(content.getAboutUs().length() > 0);
		assertEquals(3, content.getNews().size());
		assertTrue(content.getNews().get(0).getTitle().length() > 0);
		assertEquals(3, content.getTestimonaials().size());
		assertTrue(content.getTestimonaials().get(0).getSubmitted_by().length() > 0);
		assertTrue(News.arr_image.get(0).getImageurl().startsWith("http"));
	}

	@Test
	public void promoAndNotificationsAreRead() throws Exception {
		ArrayList<PromoModel> promos = new xmlParserPromo(new HttpConnectionUtil())
				.promodataLoading("http://www.feeds.example/feed/property_popup_promo.php?agent_id=446");
		assertEquals(1, promos.size());
		assertEquals("Free valuation this month", promos.get(0).getTitle());
		assertEquals("0", promos.get(0).getTime_interval());
		// A non-null image means the button image itself was fetched during parsing.
		assertTrue("the button image is downloaded", promos.get(0).getImage() != null);

		ArrayList<NotificationModelClass> notes = parser
				.getNotificationData("http://www.feeds.example/feed/property_pushnotifications.php?agent_id=446");
		assertEquals(3, notes.size());
		assertEquals("2025-01-14", notes.get(0).getNotification_date());
		assertEquals("09:30", notes.get(0).getNotification_time());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anImageAddressServingNoImageGivesNullAndSavesNothing() throws Exception {
		// Marking storage as mounted means a null result can come only from what the address
		// serves, and NATIVE graphics mode makes Robolectric decode those bytes with real graphics
		// code.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertNull(new HttpConnectionUtil().downloadAndSaveImage("http://www.listings.example/photos/EPCS_1003_1_big.jpg", "cache"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "cache/EPCS_1003_1_big.jpg").exists());
	}

	@Test
	public void twoAddressChecksAtOnceGetTheirOwnAnswers() throws Exception {
		// The paused executor queues AsyncTask work instead of running it, so both checks are in
		// flight before either gets an answer.
		PausedExecutorService held = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(held);
		HttpConnectionUtil http = new HttpConnectionUtil();
		// A lambda cannot assign a local variable, so the results go into an array, and the joins
		// make the writes visible before the asserts.
		boolean[] found = new boolean[2];
		Thread photo = new Thread(() -> found[0] = http.checkUriExist(null, "http://www.listings.example/photos/1001_1_big.jpg"));
		Thread missing = new Thread(() -> found[1] = http.checkUriExist(null, "http://www.listings.example/photos/1001_99_big.jpg"));
		photo.start();
		// The loops start the second check only once the first has queued its task, then wait
		// until the second thread blocks.
		while (!held.hasQueuedTasks())
			Thread.sleep(5);
		missing.start();
		while (missing.getState() != Thread.State.WAITING)
			Thread.sleep(5);
		held.runAll();
		photo.join();
		missing.join();
		ShadowPausedAsyncTask.reset();

		// Each thread must get the answer for its own address: true for the existing photo and
		// false for the missing one.
		assertTrue(found[0]);
		assertFalse("the missing photo is not reported", found[1]);
	}
}

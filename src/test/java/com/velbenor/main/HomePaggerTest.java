/*
 * Tests the home screen's three pages against the app's feed: the flyout menu's entries, counters
 * and icons and the screen each row opens; how settings and single-item office or news lists
 * change those entries; the rotating adverts and their stop when the screen is destroyed; the
 * search form's conditions and the results request; the shortcuts page with its counts and
 * recently viewed property; sharing the app; and radius-limited promotions. Helpers click a view
 * or flyout row and return the next started intent, read dialog items, and store a property with a
 * photo through Dao before the app starts. Several tests swap static Constants lists or settings
 * and restore them in finally blocks, since other tests read the same fields.
 */
package com.velbenor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.Notification.NotificationClass;
import com.android.PopPromo.PromoModel;
import com.android.PopPromo.Popuppromo;
import com.android.twitter.PrepareRequestTokenActivity;
import com.android.twitter.TwitterUtils;
import com.drasadex.apps.R;
import com.zentezo.bean.AdvertInfo;
import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.FlyoutModel;
import com.zentezo.bean.Item;
import com.zentezo.bean.News;
import com.zentezo.bean.SettingData;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.map.NearMeMap;
import com.zentezo.repair.RepairMaintenance;
import com.zentezo.ui.about.About;
import com.zentezo.ui.about.PoweredBy;
import com.zentezo.ui.about.SingleNewsDescription;
import com.zentezo.ui.about.Testimonials;
import com.zentezo.ui.calculator.Calculator;
import com.zentezo.ui.favourity.Favourity;
import com.zentezo.ui.history.Recent;
import com.zentezo.ui.office.ContactUsListPageDemo;
import com.zentezo.ui.office.OurOffice;
import com.zentezo.ui.search.CopySearchResultList;
import com.zentezo.ui.search.FacebookPost;
import com.zentezo.ui.search.InfoView;
import com.zentezo.ui.search.ItemDetails;
import com.zentezo.ui.search.MailToFriends;

/** The home screen's three pages (flyout menu, search form, shortcuts), sharing and promotions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class HomePaggerTest {

	/**
	 * Base of the feed's web pages; each flyout web entry's URL is this plus a path.
	 */
	private static final String WEB = "http://www.app-feed.example/web/";

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** clicks the view and returns the screen it starts, or null */
	private static Intent opens(View view) {
		// Cleared first, so the result is only what this click started, or null when it started
		// nothing.
		shadowOf(app()).clearNextStartedActivities();
		view.performClick();
		return shadowOf(app()).getNextStartedActivity();
	}

	private static Intent opens(HomePagger home, int id) {
		return opens(home.findViewById(id));
	}

	/** taps the flyout row with the given name and returns the screen it starts, or null */
	private static Intent openRow(HomePagger home, String name) {
		// Rows are found by name in Constants.stflytout_ArrayList, whose order matches the
		// adapter's positions; the row view from getView is clicked with position and id both set
		// to the index.
		ListView list = (ListView) home.findViewById(R.id.flyoutListView);
		for (int i = 0; i < Constants.stflytout_ArrayList.size(); i++)
			if (Constants.stflytout_ArrayList.get(i).getName().equals(name)) {
				shadowOf(app()).clearNextStartedActivities();
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return shadowOf(app()).getNextStartedActivity();
			}
		throw new AssertionError("no flyout row " + name);
	}

	/**
	 * Fails with the expected screen's name when nothing was started, rather than with a
	 * NullPointerException on getComponent.
	 */
	private static void assertOpens(Intent intent, Class<?> screen) {
		assertNotNull("nothing opened, expected " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	/** a PoweredBy page with this title and URL */
	private static void assertPage(Intent intent, String title, String url) {
		assertOpens(intent, PoweredBy.class);
		// A null title skips the title check, for an entry whose title is not compared.
		if (title != null)
			assertEquals(title, intent.getStringExtra("title"));
		assertEquals(url, intent.getStringExtra("url"));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Collects the text of every TextView under view, depth first, into the given list and returns
	 * that list.
	 */
	private static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView)
			into.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), into);
		return into;
	}

	/** the items of the latest single-choice dialog */
	private static List<String> choices() {
		// Reads each item of the latest dialog's list adapter through String.valueOf, so the
		// result can be compared with string arrays such as BrowserLog.MAXPRICE_RENT.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++)
			items.add(String.valueOf(dialog.getListView().getAdapter().getItem(i)));
		return items;
	}

	private static void choose(String item) {
		// Finds the item's position among choices() and clicks that position in the same latest
		// dialog.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(choices().indexOf(item));
	}

	/** a property saved and viewed, as the details screen stores it, with its photo */
	private static void saveAndViewProperty() {
		Item item = new Item();
		// PID 2003 is what a click on the recently viewed tile must hand to ItemDetails.
		item.setPID("2003");
		item.setA2("Flat 3, 88 High Street, Northfield");
		item.setPR("1200");
		item.setType("2");
		// A 120 by 90 solid red photo stored as PNG bytes lets the shortcuts test check the size
		// and a pixel of the image the gallery shows.
		Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		item.setRecentimage(png.toByteArray());
		Dao dao = new Dao(app());
		dao.open();
		// Stored as a saved item, which the saved counters show as 1, and as a recent one, which
		// fills the recently viewed gallery.
		dao.newItem(item);
		dao.newRecentItem(item);
		dao.close();
	}

	/** waits until the image view shows the advert's picture */
	private static void waitForAdvert(ImageView view, AdvertInfo advert) {
		// Polls with up to 300 calls of settle(50), comparing by identity with the advert's own
		// bitmap, since the rotation sets the image some time after the screen starts.
		for (int i = 0; i < 300; i++) {
			if (view.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) view.getDrawable()).getBitmap() == advert.getBmpImage())
				return;
			AppRun.settle(50);
		}
		throw new AssertionError("advert " + advert.getsca_title() + " not shown");
	}

	@Test
	public void flyoutMenuShowsTheEntriesTheSettingsTurnOnAndEachRowOpensItsScreen() {
		saveAndViewProperty();
		HomePagger home = AppRun.startHome();
		// Waits for Constants.news, filled from the feed after start, before the rows are read.
		for (int i = 0; i < 100 && Constants.news == null; i++)
			AppRun.settle(50);
		ListView list = (ListView) home.findViewById(R.id.flyoutListView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < Constants.stflytout_ArrayList.size(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(text(row, R.id.firsttext));
			ImageView icon = (ImageView) row.findViewById(R.id.flyout_icon);
			// An entry with an empty image name must show its icon as a background; every other
			// entry needs a BitmapDrawable set as the image.
			boolean custom = Constants.stflytout_ArrayList.get(i).getImageName().isEmpty();
			assertTrue(names.get(i) + " icon", custom ? icon.getBackground() != null : icon.getDrawable() instanceof BitmapDrawable);
			if (names.get(i).equals("Saved Properties"))
				assertEquals("1", text(row, R.id.countertext));
			if (names.get(i).equals("Notifications"))
				assertEquals("3", text(row, R.id.countertext));
		}
		assertEquals(Arrays.asList("Search Properties", "Contact Us", "Mortgage Calculator", "Saved Properties",
				"Recent Searches", "About Us", "News", "Testimonials", "Facebook", "Twitter", "Notifications",
				"About This App", "Share This App", "Our Website", "Powered By", "Vendor Login", "Rate This App",
				"Repair Request", "Local Schools", "Moving Checklist"), names);

		ViewPager pager = (ViewPager) home.findViewById(R.id.myfivepanelpager);
		// Starts from page 0, so the move to page 1 shows that Search Properties switches pages,
		// while the null result shows it starts no screen.
		pager.setCurrentItem(0, false);
		assertNull(openRow(home, "Search Properties"));
		assertEquals(1, pager.getCurrentItem());
		Intent offices = openRow(home, "Contact Us");
		assertOpens(offices, OurOffice.class);
		assertEquals(3, offices.getIntExtra("action", 0));
		assertOpens(openRow(home, "Mortgage Calculator"), Calculator.class);
		assertOpens(openRow(home, "Saved Properties"), Favourity.class);
		assertOpens(openRow(home, "Recent Searches"), Recent.class);
		assertOpens(openRow(home, "About Us"), About.class);
		assertOpens(openRow(home, "News"), com.zentezo.ui.about.News.class);
		assertOpens(openRow(home, "Testimonials"), Testimonials.class);
		// Entries with a web page open PoweredBy with the entry's title and a URL under WEB.
		assertPage(openRow(home, "Facebook"), "Facebook", WEB + "facebook");
		assertPage(openRow(home, "Twitter"), "Twitter", WEB + "twitter");
		assertOpens(openRow(home, "Notifications"), NotificationClass.class);
		assertOpens(openRow(home, "About This App"), InfoView.class);
		assertPage(openRow(home, "Our Website"), "Our Website", WEB + "home");
		assertPage(openRow(home, "Powered By"), "Powered By", WEB + "powered-by");
		assertPage(openRow(home, "Vendor Login"), "Vendor Login", WEB + "vendor-login");
		assertOpens(openRow(home, "Repair Request"), RepairMaintenance.class);
		assertPage(openRow(home, "Local Schools"), "Local Schools", WEB + "schools");
		assertPage(openRow(home, "Moving Checklist"), null, WEB + "checklist");
	}

	@Test
	public void flyoutEntriesFollowTheSettingsAndOneOfficeOrOneNewsItemOpensItDirectly() {
		HomePagger home = AppRun.startHome();
		for (int i = 0; i < 100 && Constants.news == null; i++)
			AppRun.settle(50);
		SettingData s = Constants.g_setting;
		// Setting these include flags to "0" and blanking the powered-by text leaves those entries
		// out of the list createArrayList builds.
		s.strInclAboutUs = s.strInclNews = s.strInclTestimonials = s.strInclFacebook = s.strInclTwitter = "0";
		s.strInclAppSharing = s.strInclWebsite = s.strInclVendorLogin = s.includeRateApp = s.strInclRepairForm = "0";
		s.strPoweredBy = "";
		ArrayList<SettingData> custom = SettingData.floutCustomdata;
		// Nulled so no custom entries are added, and put back right after the list is built
		// because later tests read it.
		SettingData.floutCustomdata = null;
		List<Integer> ids = new ArrayList<Integer>();
		for (FlyoutModel entry : Constants.createArrayList(home))
			ids.add(entry.getId());
		SettingData.floutCustomdata = custom;
		assertEquals("search, offices, calculator, saved, recent, notifications, info", Arrays.asList(1001, 1002, 1003, 1004, 1005, 1011, 1012), ids);

		ArrayList<BranchInfo> branches = Constants.branchlist;
		ArrayList<News> news = Constants.news;
		try {
			// With a single branch, Contact Us opens that branch's page with its id instead of the
			// office list; with a single news item, News opens its description. The finally block
			// restores both lists.
			Constants.branchlist = new ArrayList<BranchInfo>(branches.subList(0, 1));
			Constants.news = new ArrayList<News>(news.subList(0, 1));
			Intent office = openRow(home, "Contact Us");
			assertOpens(office, ContactUsListPageDemo.class);
			assertEquals(branches.get(0).getId(), office.getStringExtra("OFFICE"));
			assertOpens(openRow(home, "News"), SingleNewsDescription.class);
		} finally {
			Constants.branchlist = branches;
			Constants.news = news;
		}
	}

	@Test
	public void rotatingAdvertsOpenTheAdvertOnScreenAndTheFlyoutOneLogsItsStat() {
		HomePagger home = AppRun.startHome();
		// as after seven rotations: the counters have long passed the lists' sizes
		home.currentflyoutindex = 7;
		home.currentimageindex = 7;
		ListView list = (ListView) home.findViewById(R.id.flyoutListView);
		// The footer image that shows the flyout advert sits in the adapter's last row.
		ImageView footer = (ImageView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.footerimageview);
		// The test expects the counter taken modulo the list size: with two flyout adverts,
		// counter 7 gives 7 % 2 = 1, and with three general adverts below, 7 % 3 = 1.
		AdvertInfo flyout = (AdvertInfo) Constants.container.getFlyout_advert().get(7 % 2);
		waitForAdvert(footer, flyout);
		// Taken before the footer click, so only the stat request that click causes is checked; it
		// must carry advert_id=32.
		int mark = StandIn.mark();
		assertPage(opens(footer), "Conveyancing quotes", WEB + "conveyancing");
		for (int i = 0; i < 100 && StandIn.requestsSince(mark).stream().noneMatch(r -> r.contains("app_log_adverts.php")); i++)
			AppRun.settle(50);
		assertTrue(StandIn.requestsSince(mark).toString(),
				StandIn.requestsSince(mark).stream().anyMatch(r -> r.contains("app_log_adverts.php?advert_id=32&")));

		ImageView general = (ImageView) home.findViewById(R.id.advertImage);
		waitForAdvert(general, (AdvertInfo) Constants.container.getGen_advert().get(7 % 3));
		assertPage(opens(general), "Landlords: let with us", WEB + "landlords");
	}

	@Test
	public void theAdvertRotationsStopWithTheHomeScreenAndARebuiltFlyoutPageRunsOnlyItsOwn() {
		// prepare, startMain and buildActivity are called one by one so the controller is kept and
		// the home screen can later be paused, stopped and destroyed.
		AppRun.prepare();
		ActivityController<HomePagger> screen = Robolectric.buildActivity(HomePagger.class, AppRun.startMain()).setup();
		HomePagger home = screen.get();
		AppRun.settle(0);
		ViewPager pager = (ViewPager) home.findViewById(R.id.myfivepanelpager);
		pager.setCurrentItem(2, false); // the flyout page is let go
		pager.setCurrentItem(0, false); // and built again
		screen.pause().stop().destroy();
		// Read after destroy; any change while settling would show a rotation still running.
		int flyout = home.currentflyoutindex, general = home.currentimageindex;
		AppRun.settle(8500); // longer than a whole turn (8 s) of every rotation
		assertEquals("flyout advert turns", flyout, home.currentflyoutindex);
		assertEquals("general advert turns", general, home.currentimageindex);
	}

	@Test
	public void noGeneralAdvertsAndAButtonColourFolderGivenByNameStillShowTheShortcutsPage() {
		saveAndViewProperty();
		AppRun.prepare();
		Intent next = AppRun.startMain();
		// Set after Main has loaded the feed and before the home screen is built: no general
		// adverts, and a button colour with a trailing slash, which the tile must still show as
		// the hex colour before the slash.
		Constants.container.getGen_advert().clear();
		Constants.g_setting.strButtonsColorSet = "E8A33D/";
		HomePagger home = Robolectric.buildActivity(HomePagger.class, next).setup().get();
		AppRun.settle(300);
		assertNull("no banner", ((ImageView) home.findViewById(R.id.advertImage)).getDrawable());
		Gallery gallery = (Gallery) home.findViewById(R.id.ImageGallery);
		View tile = gallery.getAdapter().getView(0, null, gallery);
		assertEquals(Color.parseColor("#E8A33D"),
				((android.graphics.drawable.ColorDrawable) tile.findViewById(R.id.gallerybackground).getBackground()).getColor());
	}

	@Test
	public void searchFormOpensTheResultsForExactlyTheChosenConditionsAndSavesTheSearchOnce() {
		HomePagger home = AppRun.startHome();
		for (int id : new int[] { R.id.bd1, R.id.bd2, R.id.bd3, R.id.bd4, R.id.bd5 })
			assertNotNull("an unselected bedroom button shows on the white page", home.findViewById(id).getBackground());
		home.findViewById(R.id.rentbtn).performClick();
		assertEquals("(per month)", ((TextView) home.findViewById(R.id.showper)).getText().toString().trim());
		home.findViewById(R.id.secondrowlayout).performClick();
		// Show All and near me come first, then the areas from the feed.
		assertEquals(Arrays.asList("Show All", "near me", "Northfield", "Riverside", "Hillcrest", "Eastwick Green"), choices());
		choose("Northfield");
		home.findViewById(R.id.fourthrowlayout).performClick();
		// Rent mode offers the rent price list.
		assertEquals(Arrays.asList(BrowserLog.MAXPRICE_RENT), choices());
		choose("£1,250");
		home.findViewById(R.id.typeflat).performClick();
		home.findViewById(R.id.bd2).performClick();
		home.findViewById(R.id.imagetick).performClick();

		Intent results = opens(home, R.id.search_button);
		assertOpens(results, CopySearchResultList.class);
		BrowserLog log = (BrowserLog) results.getSerializableExtra("BrowserLog");
		// Expected for this form: goal 2 after the rent button, max price 1250 from the chosen
		// £1,250, type 4 from the flat button, two bedrooms and the tick set.
		assertEquals(Arrays.asList("2", "Northfield", "1250", "4", "2", true),
				Arrays.asList(log.getGoal(), log.getLocation(), log.getMaxPrice().trim(), log.getType(), log.getBd(), log.isTick()));
		// A second search with the same conditions must not add another saved search, so
		// dao.get(0) still returns one.
		opens(home, R.id.search_button);
		Dao dao = new Dao(home);
		dao.open();
		assertEquals("the search is saved once", 1, dao.get(0).length);
		dao.close();

		// The mark limits the request check to the results screen's own query.
		int mark = StandIn.mark();
		CopySearchResultList screen = Robolectric.buildActivity(CopySearchResultList.class, results).setup().get();
		ListView shown = (ListView) screen.findViewById(R.id.results_list);
		for (int i = 0; i < 100 && (shown.getAdapter() == null || shown.getAdapter().getCount() == 0); i++)
			AppRun.settle(50);
		String request = StandIn.requestsSince(mark).stream().filter(r -> r.contains("p2gold_fromdb.php")).findFirst().orElse("");
		// The query parameters must come in this order, with from=0 for the first page, and
		// exclude=1 must appear later in it.
		assertTrue(request, request.contains("goal=2&type=4&bd=2&maxprice=1250&location=Northfield&from=0&"));
		assertTrue(request, request.contains("&exclude=1"));
		List<String> rows = texts(shown.getAdapter().getView(0, null, shown), new ArrayList<String>());
		assertTrue(rows.toString(), rows.stream().anyMatch(t -> t.contains("88 High Street")));
	}

	@Test
	public void searchConditionsFollowTheModeLocationAndPriceAndANewHomeScreenStartsAfresh() {
		HomePagger home = AppRun.startHome();
		TextView per = (TextView) home.findViewById(R.id.showper);
		// Student rent shows prices per week and offers its own price list.
		home.findViewById(R.id.studentrentbtn).performClick();
		assertEquals("(per week)", per.getText().toString().trim());
		home.findViewById(R.id.fourthrowlayout).performClick();
		assertEquals(Arrays.asList(BrowserLog.MAXPRICE_STUDENT_RENT), choices());
		home.findViewById(R.id.typeflat).performClick();
		home.findViewById(R.id.buybtn).performClick();
		// Buy hides the per-period label.
		assertEquals(View.INVISIBLE, per.getVisibility());
		home.findViewById(R.id.secondrowlayout).performClick();
		choose("Eastwick Green");
		BrowserLog log = (BrowserLog) opens(home, R.id.search_button).getSerializableExtra("BrowserLog");
		// Eastwick Green is sent as location Eastwick while its full name is kept as the recent
		// name; with no price chosen the max price is 100000000, and type stays 4 after the mode
		// change.
		assertEquals(Arrays.asList("1", "Eastwick", "Eastwick Green", "100000000", "4"),
				Arrays.asList(log.getGoal(), log.getLocation(), log.getLocationRecentName(), log.getMaxPrice(), log.getType()));
		home.findViewById(R.id.secondrowlayout).performClick();
		shadowOf(app()).clearNextStartedActivities();
		// Choosing near me opens the map at once instead of setting a location.
		choose("near me");
		assertOpens(shadowOf(app()).getNextStartedActivity(), NearMeMap.class);

		// the home screen opened again: buy, show all and any bedrooms, whatever the last one chose
		home.findViewById(R.id.rentbtn).performClick();
		// Rent was clicked on the old screen just before, so the new screen is seen to ignore it.
		HomePagger again = Robolectric.buildActivity(HomePagger.class, new Intent(app(), HomePagger.class)).setup().get();
		again.findViewById(R.id.fourthrowlayout).performClick();
		assertEquals(Arrays.asList(BrowserLog.MAXPRICE), choices());
		again.findViewById(R.id.typeflat).performClick();
		log = (BrowserLog) opens(again, R.id.search_button).getSerializableExtra("BrowserLog");
		assertEquals(Arrays.asList("1", "4", "0"), Arrays.asList(log.getGoal(), log.getType(), log.getBd()));
	}

	@Test
	public void shortcutsShowTheCountsAndOpenTheirScreensAndTheRecentlyViewedProperty() {
		saveAndViewProperty();
		HomePagger home = AppRun.startHome();
		TextView saved = (TextView) home.findViewById(R.id.savepropnumbertext);
		assertEquals(View.VISIBLE, saved.getVisibility());
		assertEquals("1", saved.getText().toString());
		// The shortcut's notification counter shows 3, the same count as the flyout's
		// Notifications row.
		assertEquals("3", ((TextView) home.findViewById(R.id.notificationcountertext)).getText().toString());
		assertOpens(opens(home, R.id.onerowlayout), Favourity.class);
		assertOpens(opens(home, R.id.tworowlayout), NotificationClass.class);
		assertOpens(opens(home, R.id.threerowlayout), OurOffice.class);
		assertOpens(opens(home, R.id.fourrowlayout), Calculator.class);
		int[] icons = { R.id.contactusimage, R.id.mortgagecalcimage, R.id.savePropImage };
		for (int i = 0; i < icons.length; i++) {
			// Flyout entries 1 to 3 give the shortcut icons; assertSame needs each ImageView to
			// show the entry's own bitmap object.
			FlyoutModel entry = Constants.stflytout_ArrayList.get(i + 1);
			assertEquals("contact us, calculator, saved: flyout entries 1002 to 1004", 1002 + i, entry.getId());
			assertSame(entry.getImage(), ((BitmapDrawable) ((ImageView) home.findViewById(icons[i])).getDrawable()).getBitmap());
		}

		Gallery gallery = (Gallery) home.findViewById(R.id.ImageGallery);
		// One recently viewed property, the one saveAndViewProperty stored, gives exactly one
		// gallery tile.
		assertEquals(1, gallery.getAdapter().getCount());
		View tile = gallery.getAdapter().getView(0, null, gallery);
		assertEquals(View.VISIBLE, home.findViewById(R.id.recentproptext).getVisibility());
		Bitmap photo = ((BitmapDrawable) tile.findViewById(R.id.galleryimage).getBackground()).getBitmap();
		// Size and pixel match the stored red 120 by 90 photo, so the tile shows the stored image.
		assertEquals(Arrays.asList(120, 90, Color.RED), Arrays.asList(photo.getWidth(), photo.getHeight(), photo.getPixel(5, 5)));
		shadowOf(app()).clearNextStartedActivities();
		// The tile click must open ItemDetails with the stored item as extraFloorplansEntity.
		gallery.performItemClick(tile, 0, 0);
		Intent details = shadowOf(app()).getNextStartedActivity();
		assertOpens(details, ItemDetails.class);
		assertEquals("2003", ((Item) details.getSerializableExtra("extraFloorplansEntity")).getPID());

		ArrayList<BranchInfo> branches = Constants.branchlist;
		try {
			// With a single branch, the offices shortcut opens that branch directly, as the
			// flyout's Contact Us does; the finally block restores the list.
			Constants.branchlist = new ArrayList<BranchInfo>(branches.subList(0, 1));
			Intent office = opens(home, R.id.threerowlayout);
			assertOpens(office, ContactUsListPageDemo.class);
			assertEquals(branches.get(0).getId(), office.getStringExtra("OFFICE"));
		} finally {
			Constants.branchlist = branches;
		}
	}

	@Test
	public void shareTheAppByMailSmsFacebookAndTwitterAndRateTheApp() throws Exception {
		HomePagger home = AppRun.startHome();
		String message = "Check out the Northfield Homes Android app. Download it free from Google Play by searching for Northfield Homes.";
		openRow(home, "Share This App");
		Dialog share = ShadowDialog.getLatestDialog();
		assertEquals("Share this app", ((TextView) share.findViewById(R.id.textView1)).getText().toString());
		Intent mail = opens(share.findViewById(R.id.friendbtn));
		assertOpens(mail, MailToFriends.class);
		// The mail subject is the message's first sentence followed by a line break.
		assertEquals("Check out the Northfield Homes Android app.\n", mail.getStringExtra("Subject"));
		assertEquals(message, mail.getStringExtra("Text"));

		openRow(home, "Share This App");
		Intent sms = opens(share.findViewById(R.id.smsbtn));
		assertEquals(Arrays.asList(Intent.ACTION_VIEW, "vnd.android-dir/mms-sms", message),
				Arrays.asList(sms.getAction(), sms.getType(), sms.getStringExtra("sms_body")));

		openRow(home, "Share This App");
		Intent facebook = opens(share.findViewById(R.id.facebookbtn));
		assertOpens(facebook, FacebookPost.class);
		// Facebook gets the message without its last character.
		assertEquals(message.substring(0, message.length() - 1), facebook.getStringExtra(FacebookPost.SCHEDULE_SHARING));
		// Sharing to Facebook writes the logo as ScreenShot.png at the root of external storage;
		// its first pixel must match the logo's.
		byte[] png = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ScreenShot.png").toPath());
		Bitmap written = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(Constants.g_setting.bmpLogo.getPixel(0, 0), written.getPixel(0, 0));

		openRow(home, "Share This App");
		Intent twitter = opens(share.findViewById(R.id.twbtn));
		assertOpens(twitter, PrepareRequestTokenActivity.class);
		// Tweet text is cut to 117 characters when longer; this message has 112 characters, so it
		// is sent whole.
		assertEquals(message.length() > 117 ? message.substring(0, 117) : message, twitter.getStringExtra("tweet_msg"));
		// The saved image is named tmp_, then digits, then .png, in the download folder.
		assertTrue(twitter.getStringExtra("fileName").matches("tmp_\\d+\\.png"));
		assertTrue("the logo saved to tweet", new File(Environment.getExternalStorageDirectory() + "/download", twitter.getStringExtra("fileName")).length() > 0);
		// signed in: the tweet goes through TwitterUtils, which cannot reach Twitter from here
		HomePagger.prefs.edit().putString(TwitterUtils.OAUTH_TOKEN, "446-token").putString(TwitterUtils.OAUTH_TOKEN_SECRET, "secret").commit();
		openRow(home, "Share This App");
		// Once signed in, the share starts no screen; the outcome arrives later as a toast.
		assertNull(opens(share.findViewById(R.id.twbtn)));
		for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++)
			AppRun.settle(50);
		assertEquals(home.getString(R.string.unable_to_twt), ShadowToast.getTextOfLatestToast());

		openRow(home, "Rate This App");
		AlertDialog rate = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// OK in the rate dialog opens the app's page and closes the dialog.
		assertPage(opens(rate.findViewById(R.id.btn_ok)), "Rate This App", WEB + "app");
		assertFalse(rate.isShowing());
	}

	@Test
	public void aPromotionWithARadiusFiresOnlyWhenTheUserIsWithinIt() {
		HomePagger.promo_status = false; // a new run: no promotion shown yet
		AppRun.startHome();
		PromoModel model = PromoModel.promoModel.get(0);
		// Saved so the finally block restores the shared location for later tests.
		double lat = Constants.myLat, lng = Constants.myLng;
		try {
			model.setRadius("5");
			Constants.myLat = 52.5; // about 61 miles from the promotion
			Constants.myLng = -0.205;
			assertNull("outside the radius", startedByANewHomeScreen());
			Constants.myLat = 51.64; // about 2 miles
			assertOpens(startedByANewHomeScreen(), Popuppromo.class);
			// no coordinates given: the radius cannot be checked, and the promotion fires
			model.setLatitude("");
			model.setLongitude("");
			assertOpens(startedByANewHomeScreen(), Popuppromo.class);
		} finally {
			Constants.myLat = lat;
			Constants.myLng = lng;
		}
	}

	/**
	 * Builds a fresh home screen, lets about 1 s pass for its promotion check and timer, and
	 * returns the first activity it started, or null.
	 */
	private static Intent startedByANewHomeScreen() {
		shadowOf(app()).clearNextStartedActivities();
		Robolectric.buildActivity(HomePagger.class, new Intent(app(), HomePagger.class)).setup();
		AppRun.settle(1000);
		return shadowOf(app()).getNextStartedActivity();
	}
}

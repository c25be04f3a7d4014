/*
 * Tests the news screens. The cases are the list opened from the home screen menu, a row's detail
 * page, an item with no link, running without theme settings, running offline, and the menu's
 * direct path when there is only one item. openFromMenu finds a menu entry's position by its id
 * and returns the intent the tap started, and each detail screen is built from such an intent.
 * StandIn.mark with requestsSince checks which requests a screen made. Constants fields are
 * changed before a screen opens to steer it.
 */
package com.zentezo.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.velbenor.main.StandIn;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.xmlparser.XmlPareser;

/** News: the list, one item's page, the menu's direct path for a single item; offline. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** taps the home screen's menu entry with the given id and returns the intent it starts */
	private static Intent openFromMenu(HomePagger home, int menuId) {
		int position = 0;
		// Walks Constants.stflytout_ArrayList for the entry with menuId; an id that is not in the
		// list runs past the end and throws IndexOutOfBoundsException.
		while (Constants.stflytout_ArrayList.get(position).getId() != menuId)
			position++;
		// Cleared first, so the returned intent is the one this tap started.
		shadowOf(home).clearNextStartedActivities();
		ListView menu = (ListView) home.findViewById(R.id.flyoutListView);
		// The list position also serves as the row id.
		menu.performItemClick(null, position, position);
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void listShowsTitlesAndTextStartsAndARowOpensTheItemWithItsLink() {
		HomePagger home = AppRun.startHome();
		News news = Robolectric.buildActivity(News.class, openFromMenu(home, 1007)).setup().get();
		AppRun.settle(300);

		ListView list = (ListView) news.findViewById(R.id.news_list);
		List<String> rows = new ArrayList<String>();
		// Reads the list's child views, which hold the three news rows here.
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(((TextView) list.getChildAt(i).findViewById(R.id.news_title_txt)).getText() + " | "
					+ ((TextView) list.getChildAt(i).findViewById(R.id.news_content_txt)).getText().toString().trim());
		// Each row shows the title, then the first 32 characters of the text followed by four
		// dots.
		assertEquals(List.of("Hillcrest branch opens on Crown Road | Our third branch is now open at ....",
				"Student lettings for the new academic year | Student houses near Riverside co....",
				"Market update: prices steady in Northfield | Asking prices held steady this q...."), rows);

		shadowOf(news).clearNextStartedActivities();
		// Row 2 has a link, so its page's more-info button opens it.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent open = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDescription.class.getName(), open.getComponent().getClassName());
		// Marked after the list has loaded, so only the detail page's requests count.
		int mark = StandIn.mark();
		NewsDescription item = Robolectric.buildActivity(NewsDescription.class, open).setup().get();
		AppRun.settle(1000);
		assertEquals("Market update: prices steady in Northfield", text(item, R.id.txt_title));
		assertEquals("03/09/2024", text(item, R.id.txt_date));
		// The description is the HTML from the WebView's last loadDataWithBaseURL call.
		assertTrue(shadowOf((WebView) item.findViewById(R.id.txt_description)).getLastLoadDataWithBaseURL().data
				.contains("Asking prices held steady this quarter, with flats selling fastest."));
		assertTrue(StandIn.requestsSince(mark).contains("GET /images/content.php?agent_id=446&type=news&file=news_market.jpg"));
		assertNotNull(((ImageView) item.findViewById(R.id.news_img)).getDrawable());

		item.findViewById(R.id.moreinfo).performClick();
		Intent more = shadowOf(item).getNextStartedActivity();
		assertEquals(PoweredBy.class.getName(), more.getComponent().getClassName());
		// PoweredBy gets the item's link and its title as the url and title extras.
		assertEquals("http://www.app-feed.example/web/news/market-update", more.getStringExtra("url"));
		assertEquals("Market update: prices steady in Northfield", more.getStringExtra("title"));
	}

	@Test
	public void anItemWithoutLinkHidesMoreInfoAndDatesShowAsDayMonthYear() {
		HomePagger home = AppRun.startHome();
		News news = Robolectric.buildActivity(News.class, new Intent(home, News.class)).setup().get();
		AppRun.settle(300);
		ListView list = (ListView) news.findViewById(R.id.news_list);
		shadowOf(news).clearNextStartedActivities();
		// Row 1 is the item with no link.
		list.performItemClick(list.getChildAt(1), 1, 1);

		NewsDescription item = Robolectric.buildActivity(NewsDescription.class,
				shadowOf(news).getNextStartedActivity()).setup().get();

		assertEquals("Student lettings for the new academic year", text(item, R.id.txt_title));
		assertEquals("20/11/2024", text(item, R.id.txt_date));
		// INVISIBLE, not GONE, so the button keeps its space in the layout.
		assertEquals(View.INVISIBLE, item.findViewById(R.id.moreinfo).getVisibility());
		// getFormattedDate turns a year/month/day date with slashes, or a day-month-year date with
		// dashes, into day/month/year with slashes.
		assertEquals("21/04/2013", item.getFormattedDate("2013/04/21"));
		assertEquals("21/04/2013", item.getFormattedDate("21-04-2013"));
	}

	@Test
	public void withoutThemeSettingsTheListStillShowsItsRows() {
		HomePagger home = AppRun.startHome();
		// Cleared after startHome, so the list opens with no theme settings.
		Constants.g_setting = null;

		News news = Robolectric.buildActivity(News.class, new Intent(home, News.class)).setup().get();
		AppRun.settle(300);

		ListView list = (ListView) news.findViewById(R.id.news_list);
		assertEquals(3, list.getChildCount());
		assertEquals("Hillcrest branch opens on Crown Road",
				((TextView) list.getChildAt(0).findViewById(R.id.news_title_txt)).getText().toString());
	}

	@Test
	public void offlineSaysTheConnectionIsOfflineAndListsNothing() {
		HomePagger home = AppRun.startHome();
		// A null active network means the app sees no connection.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int mark = StandIn.mark();

		News news = Robolectric.buildActivity(News.class, new Intent(home, News.class)).setup().get();
		assertEquals("The Internet connection appears to be offline.",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		// Offline, no adapter is set and no content.php request is made.
		assertNull(((ListView) news.findViewById(R.id.news_list)).getAdapter());
		assertEquals(0, StandIn.requestsSince(mark).stream().filter(r -> r.contains("content.php")).count());
	}

	@Test
	public void withOneNewsItemTheMenuOpensThatItemDirectly() throws Exception {
		HomePagger home = AppRun.startHome();
		// Replaces the news list with one item, the first one XmlPareser parses from the content
		// feed.
		Constants.news = new ArrayList<com.zentezo.bean.News>(List.of(
				new XmlPareser(new HttpConnectionUtil()).getContent().getNews().get(0)));

		Intent open = openFromMenu(home, 1007);

		// With a single item, the menu entry starts SingleNewsDescription rather than the News
		// list.
		assertEquals(SingleNewsDescription.class.getName(), open.getComponent().getClassName());
		SingleNewsDescription item = Robolectric.buildActivity(SingleNewsDescription.class, open).setup().get();
		AppRun.settle(1500);
		assertEquals("Hillcrest branch opens on Crown Road", text(item, R.id.txt_title));
		assertEquals("10/01/2025", text(item, R.id.txt_date));
		assertTrue(shadowOf((WebView) item.findViewById(R.id.txt_description)).getLastLoadDataWithBaseURL().data
				.contains("Our third branch is now open at 27 Crown Road"));
		assertNotNull(((ImageView) item.findViewById(R.id.news_img)).getDrawable());
		// Cleared so the next intent is the one the more-info button starts.
		shadowOf(item).clearNextStartedActivities();
		item.findViewById(R.id.moreinfo).performClick();
		assertEquals("http://www.app-feed.example/web/news/hillcrest", shadowOf(item).getNextStartedActivity().getStringExtra("url"));
	}
}

/*
 * Robolectric tests for Recent. Searches are written through save, and rows appear newest first.
 * The text helper returns "(hidden)" for a view that is not visible, so an assertion can tell
 * hidden text from empty text. The tests cover how each search field is shown, the empty state and
 * rerunning a search. They also cover confirmed deletion, a missing theme, edit mode on rows
 * scrolled into view, and a row that showed a bedroom count for an earlier search.
 */
package com.zentezo.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.velbenor.main.StandIn;
import com.zentezo.bean.BrowserLog;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.ui.search.CopySearchResultList;

/** Saved searches, stored as HomePagger's Search button stores them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RecentTest {

	/** saves a search as HomePagger's Search button does (Dao.newLog unless already saved) */
	private static void save(Context context, String goal, String type, String bd, String maxPrice, String location) {
		BrowserLog log = new BrowserLog(context);
		log.setGoal(goal);
		log.setType(type);
		log.setBd(bd);
		log.setMaxPrice(maxPrice);
		log.setLocation(location);
		// The same text is stored as both the location and its recent name.
		log.setLocationRecentName(location);
		Dao dao = new Dao(context);
		dao.open();
		// get matches an equal saved search, so saving the same values twice leaves one row.
		if (!dao.get(log))
			dao.newLog(log);
		dao.close();
	}

	private static Recent open(HomePagger home) {
		Recent recent = Robolectric.buildActivity(Recent.class, new Intent(home, Recent.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
		AppRun.settle(300);
		// Clearing activities started during setup leaves the later intent check to the one a row
		// click starts.
		shadowOf(recent).clearNextStartedActivities();
		return recent;
	}

	private static String text(View row, int id) {
		TextView view = (TextView) row.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
	}

	@Test
	public void showsTheNewestSearchesWithModeTypeBedroomsMaxPriceAndLocation() {
		HomePagger home = AppRun.startHome();
		save(home, "1", "1", "3", "450000", "Northfield");
		save(home, "2", "4", "1", "100000000", "Show All");
		save(home, "3", "0", "2", "125", "Riverside");
		save(home, "1", "1", "3", "450000", "Northfield"); // the same search is kept once

		Recent recent = open(home);

		ListView list = (ListView) recent.findViewById(R.id.recent_infos_list);
		assertEquals(View.GONE, recent.findViewById(R.id.recent_no_text).getVisibility());
		// Four saves with one repeat give three rows, newest first: student rent, let, then sale.
		assertEquals(3, list.getChildCount());
		View student = list.getChildAt(0), let = list.getChildAt(1), sale = list.getChildAt(2);
		// Traced mappings: goal 3 shows "Student Rent", 2 shows "rent" and 1 shows "Buy". Type 4
		// shows "Flat", 1 shows "House", and 0 hides the type.
		assertEquals("Student Rent", text(student, R.id.recentbuybtn));
		assertEquals("(hidden)", text(student, R.id.recenttypebtn)); // any type
		assertEquals("Max Price: £125", text(student, R.id.recentpricetext));
		assertEquals("rent", text(let, R.id.recentbuybtn));
		assertEquals("Flat", text(let, R.id.recenttypebtn));
		// Bedrooms show as the saved count plus a "+": "1" gives "1+" and "3" gives "3+".
		assertEquals("1+", text(let, R.id.recentBedroomtext));
		assertEquals("(hidden)", text(let, R.id.recentpricetext)); // no max price
		assertEquals("(hidden)", text(let, R.id.recentlocationtext)); // show all
		assertEquals("Buy", text(sale, R.id.recentbuybtn));
		assertEquals("House", text(sale, R.id.recenttypebtn));
		assertEquals("3+", text(sale, R.id.recentBedroomtext));
		assertEquals("Max Price: £450,000", text(sale, R.id.recentpricetext));
		assertEquals("Location: Northfield", text(sale, R.id.recentlocationtext));
	}

	@Test
	public void withNoSearchesShowsTheEmptyText() {
		HomePagger home = AppRun.startHome();

		Recent recent = open(home);

		TextView empty = (TextView) recent.findViewById(R.id.recent_no_text);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("You have no recent searches.", empty.getText().toString());
	}

	@Test
	public void aRowRunsThatSearchAgain() {
		HomePagger home = AppRun.startHome();
		save(home, "1", "1", "3", "450000", "Northfield");
		Recent recent = open(home);
		ListView list = (ListView) recent.findViewById(R.id.recent_infos_list);

		// The click goes through the list's item-click path at position 0, the newest search.
		list.performItemClick(list.getChildAt(0), 0, 0);

		Intent search = shadowOf(recent).getNextStartedActivity();
		assertEquals(CopySearchResultList.class.getName(), search.getComponent().getClassName());
		assertEquals(1, search.getIntExtra("action", 0));
		// The mark is taken before the results screen launches, so only its requests are searched.
		int mark = StandIn.mark();
		Robolectric.buildActivity(CopySearchResultList.class, search).setup();
		AppRun.settle(1500);
		// The request must carry each saved field: goal, type, bd, maxprice and location.
		assertTrue(StandIn.requestsSince(mark).toString(), StandIn.requestsSince(mark).stream().anyMatch(r -> r.contains(
				"p2gold_fromdb.php?agent_id=446&goal=1&type=1&bd=3&maxprice=450000&location=Northfield")));
	}

	@Test
	public void editShowsDeleteIconsAndDeleteAfterConfirmationRemovesTheSearch() {
		HomePagger home = AppRun.startHome();
		// Saved in this order, the Show All search (goal 2) is row 0 and the Northfield search is
		// row 1.
		save(home, "1", "1", "3", "450000", "Northfield");
		save(home, "2", "4", "1", "100000000", "Show All");
		Recent recent = open(home);
		ListView list = (ListView) recent.findViewById(R.id.recent_infos_list);
		TextView edit = (TextView) recent.findViewById(R.id.edit_btn);

		edit.performClick();
		AppRun.settle(100);
		assertEquals("Done", edit.getText().toString());
		View delete = list.getChildAt(1).findViewById(R.id.recent_delete_image);
		assertEquals(View.VISIBLE, delete.getVisibility());

		delete.performClick();
		AppRun.settle(100);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Are you sure you want to delete this?", shadowOf(confirm).getMessage().toString());
		// Cancelling the confirmation must leave both searches in place.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppRun.settle(100);
		assertEquals(2, list.getAdapter().getCount());

		list.getChildAt(1).findViewById(R.id.recent_delete_image).performClick();
		AppRun.settle(100);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.settle(100);
		assertEquals(1, list.getAdapter().getCount());
		Dao dao = new Dao(recent);
		dao.open();
		// get(0) returns the saved searches as an array, and null once none remain, as checked
		// below.
		BrowserLog[] left = dao.get(0);
		dao.close();
		assertEquals(1, left.length);
		assertEquals("2", left[0].getGoal());

		list.getChildAt(0).findViewById(R.id.recent_delete_image).performClick();
		AppRun.settle(100);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.settle(100);
		assertEquals(View.VISIBLE, recent.findViewById(R.id.recent_no_text).getVisibility());
		// Removing the last search shows the empty text and switches the button back to Edit.
		assertEquals("Edit", edit.getText().toString());
		dao.open();
		assertNull(dao.get(0));
		dao.close();
	}

	@Test
	public void withoutThemeSettingsTheSearchesStillShow() {
		HomePagger home = AppRun.startHome();
		save(home, "1", "1", "3", "450000", "Northfield");
		// The global settings are cleared after saving, so the screen must draw its rows without
		// theme values.
		Constants.g_setting = null;

		Recent recent = open(home);

		View row = ((ListView) recent.findViewById(R.id.recent_infos_list)).getChildAt(0);
		assertEquals("Buy", text(row, R.id.recentbuybtn));
		assertEquals("3+", text(row, R.id.recentBedroomtext));
	}

	@Test
	public void editAndDoneAfterScrollingDownMarkTheRowsShown() {
		HomePagger home = AppRun.startHome();
		// Each search gets a different max price, so none of the 15 is merged and the list is
		// longer than the screen.
		for (int i = 1; i <= 15; i++)
			save(home, "1", "1", "3", String.valueOf(i * 100000), "Northfield");
		Recent recent = open(home);
		ListView list = (ListView) recent.findViewById(R.id.recent_infos_list);
		// Selecting the last row scrolls the list, so child 0 no longer holds position 0.
		list.setSelection(14);
		AppRun.settle(100);
		assertTrue(list.getFirstVisiblePosition() > 0);
		TextView edit = (TextView) recent.findViewById(R.id.edit_btn);

		edit.performClick();
		AppRun.settle(100);
		// Child 0 now shows a later position, and its delete icon must still turn visible on Edit
		// and hidden again on Done.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.recent_delete_image).getVisibility());
		edit.performClick();
		AppRun.settle(100);
		assertEquals("Edit", edit.getText().toString());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.recent_delete_image).getVisibility());
	}

	@Test
	public void aSearchWithoutBedroomsShowsNoneInARowThatShowedAnother() {
		HomePagger home = AppRun.startHome();
		// The first search has an empty bedroom count. The second, saved later, sits in row 0 and
		// shows "2+".
		save(home, "1", "1", "", "450000", "Northfield");
		save(home, "2", "4", "2", "1250", "Riverside");
		Recent recent = open(home);
		ListView list = (ListView) recent.findViewById(R.id.recent_infos_list);
		assertEquals("2+", text(list.getChildAt(0), R.id.recentBedroomtext));

		recent.findViewById(R.id.edit_btn).performClick();
		AppRun.settle(100);
		list.getChildAt(0).findViewById(R.id.recent_delete_image).performClick();
		AppRun.settle(100);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.settle(100);

		// After the delete, row 0 shows the older search and must show empty bedroom text, not the
		// "2+" it showed before.
		assertEquals("Buy", text(list.getChildAt(0), R.id.recentbuybtn));
		assertEquals("", text(list.getChildAt(0), R.id.recentBedroomtext));
	}
}

/*
 * Robolectric tests for Favourity. addFavourites writes favourites straight into the Dao table
 * from a sale search, in the order given, and bumps the static BasicUI.favourityCount. open builds
 * the screen, settles for a second and clears activities started so far, so later checks see only
 * the intents a test's own clicks cause. The tests cover price ordering with a
 * priced-on-application item last, row text and GPS distance, and the empty state. They also cover
 * the intents for a row and for the map, edit and delete, a missing theme, and removal of the
 * location listener on destroy.
 */
package com.zentezo.ui.favourity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.zentezo.bean.EntityList;
import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.map.CustomGoogleMap;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.search.ItemDetails;
import com.zentezo.xmlparser.XmlPareser;

/** The favourites screen, filled from the stand-in's sale search as the details' favourite button does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FavourityTest {

	/** saves the given sale properties in this order, as ItemDetails' favourite button does */
	private static void addFavourites(Context context, String... pids) throws Exception {
		// The search is fetched once and then scanned for each requested id, so the insert order
		// follows the ids given, not the order of the search results.
		List<Item> found = new XmlPareser(new HttpConnectionUtil())
				.getItems(Constants.getRequestUrl("0", "0", "1", "", "", "0", "20"), "1").getItemList();
		Dao dao = new Dao(context);
		dao.open();
		for (String pid : pids)
			for (Item item : found)
				if (item.getPID().equals(pid) && !dao.get(pid)) {
					dao.newItem(item);
					BasicUI.favourityCount++;
				}
		dao.close();
	}

	private static Favourity open(HomePagger home) {
		Favourity fav = Robolectric.buildActivity(Favourity.class, new Intent(home, Favourity.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
		AppRun.settle(1000);
		shadowOf(fav).clearNextStartedActivities();
		return fav;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static boolean isSaved(Context context, String pid) {
		Dao dao = new Dao(context);
		// Reports whether the id is in the favourites table.
		boolean saved = dao.get(pid);
		dao.close();
		return saved;
	}

	@Test
	public void showsSavedPropertiesHighestPriceFirstWithThumbnailStatusBedroomsPriceAndDistance() throws Exception {
		HomePagger home = AppRun.startHome();
		// The count is static, so it is zeroed first to start from a known value.
		BasicUI.favourityCount = 0;
		addFavourites(home, "1004", "1002", "1001", "1003"); // saved cheapest first
		// A fixed last known GPS fix makes the distances predictable: 1.8, 0.3 and 0 miles for the
		// three rows checked.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.6141);
		here.setLongitude(-0.2032);
		shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		Favourity fav = open(home);

		ListView list = (ListView) fav.findViewById(R.id.favourites_list);
		assertEquals(View.GONE, fav.findViewById(R.id.facourity_no_text).getVisibility());
		List<String> prices = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			prices.add(((Item) list.getAdapter().getItem(i)).getPR());
		// The items were saved cheapest first but are shown highest price first, so the screen
		// sorts by price, not by insert order.
		assertEquals(List.of("895000", "425000", "265000", "189950"), prices);
		assertEquals("£895,000", text(list.getChildAt(0), R.id.result_list_content_PR));
		// By price, row 0 is 895000, row 1 is 425000 and row 2 is 265000, which is why flat is
		// child 2 and mill child 1.
		View lodge = list.getChildAt(0), flat = list.getChildAt(2), mill = list.getChildAt(1);
		assertEquals("The Lodge, 3 Ridge Way, Hillcrest", text(lodge, R.id.result_list_content_A2));
		assertEquals("Period, 5 bedrooms", text(lodge, R.id.result_list_content_BD));
		assertEquals("1.8 miles", text(lodge, R.id.result_list_content_miles));
		// The status text keeps its trailing space, so the match is exact.
		assertEquals("Under Offer ", text(flat, R.id.result_list_content_PT));
		assertEquals("0.3 miles", text(flat, R.id.result_list_content_miles));
		assertEquals("", text(mill, R.id.result_list_content_PT)); // Available shows no status
		assertEquals("0 miles", text(mill, R.id.result_list_content_miles));
		assertNotNull(lodge.findViewById(R.id.result_list_content_image).getBackground());
	}

	@Test
	public void withNoFavouritesShowsTheEmptyTextAndMapAndEditDoNothing() {
		HomePagger home = AppRun.startHome();

		Favourity fav = open(home);

		TextView empty = (TextView) fav.findViewById(R.id.facourity_no_text);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("You have no saved favourites yet.", empty.getText().toString());
		assertFalse(fav.findViewById(R.id.edit_but).isEnabled());
		// The map button can still be clicked, but with nothing saved it must start no activity.
		fav.findViewById(R.id.mapbutton).performClick();
		assertNull(shadowOf(fav).getNextStartedActivity());
	}

	@Test
	public void aRowOpensThePropertyAndMapOpensTheFavouritesMap() throws Exception {
		HomePagger home = AppRun.startHome();
		addFavourites(home, "1002", "1003");
		Favourity fav = open(home);
		ListView list = (ListView) fav.findViewById(R.id.favourites_list);

		// Of the two saved, 1003 costs more and sorts first, so row 1 is 1002.
		list.getChildAt(1).performClick();
		Intent details = shadowOf(fav).getNextStartedActivity();
		assertEquals(ItemDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("Favourites", details.getStringExtra("extraFloorplansCount"));
		assertEquals("1002", ((Item) details.getSerializableExtra("extraFloorplansEntity")).getPID());
		// The row click also stores the tapped item in Item's static new-item slot.
		assertEquals("1002", Item.getNewItem().getPID());

		fav.findViewById(R.id.mapbutton).performClick();
		Intent map = shadowOf(fav).getNextStartedActivity();
		assertEquals(CustomGoogleMap.class.getName(), map.getComponent().getClassName());
		assertEquals("startMapByFavourity", map.getStringExtra("startMapType"));
		assertEquals("Favourites", map.getStringExtra("extraMapBackInfos"));
		List<Item> onMap = ((EntityList) map.getSerializableExtra("extraEntityList")).getItemList();
		// The map receives the favourites in the list's price order, so 1003 comes first.
		assertEquals("1003", onMap.get(0).getPID());
		assertEquals(2, onMap.size());
	}

	@Test
	public void editShowsTheDeleteIconsAndDeleteRemovesTheFavouriteFromTableAndCount() throws Exception {
		HomePagger home = AppRun.startHome();
		BasicUI.favourityCount = 0;
		addFavourites(home, "1001", "1003");
		Favourity fav = open(home);
		ListView list = (ListView) fav.findViewById(R.id.favourites_list);
		// Of 1001 and 1003, 1001 is cheaper and sits in row 1. Its edit icon stays hidden until
		// Edit is pressed.
		View editIcon = list.getChildAt(1).findViewById(R.id.result_list_edit_image);
		assertEquals(View.GONE, editIcon.getVisibility());

		fav.findViewById(R.id.edit_but).performClick();
		AppRun.settle(100);
		assertEquals("Done", ((TextView) fav.findViewById(R.id.edit_but)).getText().toString());
		editIcon = list.getChildAt(1).findViewById(R.id.result_list_edit_image);
		assertEquals(View.VISIBLE, editIcon.getVisibility());
		// Tapping a row's edit icon reveals that row's delete button, which must happen before the
		// row can be deleted.
		editIcon.performClick();
		View delete = list.getChildAt(1).findViewById(R.id.result_list_delete_image);
		assertEquals(View.VISIBLE, delete.getVisibility());
		list.getChildAt(1).performClick(); // in edit mode a row opens nothing
		assertNull(shadowOf(fav).getNextStartedActivity());

		// Deleting row 1 removes 1001 from the table and lowers the count from 2 to 1. Afterwards
		// no row shows its delete text.
		delete.performClick();
		AppRun.settle(100);
		assertFalse(isSaved(fav, "1001"));
		assertTrue(isSaved(fav, "1003"));
		assertEquals(1, BasicUI.favourityCount);
		assertEquals(1, list.getAdapter().getCount());
		for (int i = 0; i < list.getChildCount(); i++)
			assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.txt_delete).getVisibility());

		// Deleting the last favourite brings the count to 0 and puts the screen back in its empty
		// state with Edit disabled.
		list.getChildAt(0).findViewById(R.id.result_list_edit_image).performClick();
		list.getChildAt(0).findViewById(R.id.result_list_delete_image).performClick();
		AppRun.settle(100);
		assertEquals(0, BasicUI.favourityCount);
		assertEquals(View.VISIBLE, fav.findViewById(R.id.facourity_no_text).getVisibility());
		assertFalse(fav.findViewById(R.id.edit_but).isEnabled());
	}

	@Test
	public void aFavouriteWithoutAPriceShowsPoaAndSortsLast() throws Exception {
		HomePagger home = AppRun.startHome();
		// 1001 is stored directly with its price blanked, bypassing addFavourites, so the count is
		// not changed for it.
		for (Item item : new XmlPareser(new HttpConnectionUtil())
				.getItems(Constants.getRequestUrl("0", "0", "1", "", "", "0", "20"), "1").getItemList())
			if (item.getPID().equals("1001")) {
				item.setPR(""); // price on application
				Dao dao = new Dao(home);
				dao.open();
				dao.newItem(item);
				dao.close();
			}
		addFavourites(home, "1003", "1002");

		Favourity fav = open(home);

		ListView list = (ListView) fav.findViewById(R.id.favourites_list);
		assertEquals(3, list.getAdapter().getCount());
		// Three are saved, and the blank price sorts after both priced items and shows "POA".
		assertEquals("1001", ((Item) list.getAdapter().getItem(2)).getPID());
		assertEquals("POA", text(list.getChildAt(2), R.id.result_list_content_PR));
	}

	@Test
	public void editAndDoneWorkWithoutThemeSettings() throws Exception {
		HomePagger home = AppRun.startHome();
		addFavourites(home, "1002");
		// Clearing the global settings after the home screen has started checks that Edit and Done
		// still toggle without them.
		Constants.g_setting = null;
		Favourity fav = open(home);
		TextView edit = (TextView) fav.findViewById(R.id.edit_but);

		edit.performClick();
		assertEquals("Done", edit.getText().toString());
		edit.performClick();
		assertEquals("Edit", edit.getText().toString());
	}

	@Test
	public void closingTheScreenStopsItsLocationUpdates() {
		HomePagger home = AppRun.startHome();
		ShadowLocationManager locations = shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE));
		// Counting from the listeners already present leaves out any that the home screen
		// registered.
		int before = locations.getLocationUpdateListeners().size();

		ActivityController<Favourity> fav = Robolectric.buildActivity(Favourity.class, new Intent(home, Favourity.class)).setup();
		assertEquals(before + 1, locations.getLocationUpdateListeners().size());
		// Destroying the screen must remove exactly the one listener it added.
		fav.pause().stop().destroy();
		assertEquals(before, locations.getLocationUpdateListeners().size());
	}
}

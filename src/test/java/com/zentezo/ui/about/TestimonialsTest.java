/*
 * Robolectric tests that open Testimonials from the home screen and check what it does with the
 * content feed. The online test waits for the feed to load, then joins each visible row's author
 * and text as "author: text" and compares them, in order, with the feed's three entries. The
 * offline test removes the active network before opening the screen. It then checks that an
 * offline alert appears, that the list gets no adapter, and that no content.php request is made
 * after the request mark.
 */
package com.zentezo.ui.about;

import static org.junit.Assert.assertEquals;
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

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.velbenor.main.StandIn;

/** The testimonials screen, from the content feed. */
@RunWith(RobolectricTestRunner.class)
public class TestimonialsTest {

	@Test
	public void showsEachTestimonialsAuthorAndText() {
		HomePagger home = AppRun.startHome();

		Testimonials screen = Robolectric.buildActivity(Testimonials.class, new Intent(home, Testimonials.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
		// The feed arrives asynchronously, so the list is read only after settling for 1500 ms.
		AppRun.settle(1500);

		ListView list = (ListView) screen.findViewById(R.id.testimonial_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.user_info)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.report_content)).getText());
		}
		assertEquals(List.of("Mr and Mrs Patel, Northfield: Sold in three weeks, with clear advice at every step.",
				"J. Morgan, Riverside: Found our flat through the app the day it was listed.",
				"A landlord, Hillcrest: Reliable tenants and quick repairs. Recommended."), rows);
	}

	@Test
	public void offlineSaysTheConnectionIsOfflineAndListsNothing() {
		HomePagger home = AppRun.startHome();
		// With no active network info the connectivity check finds no connection, which is the
		// case this test drives.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Taking the mark before the screen opens limits the later request check to requests made
		// once the screen is running.
		int mark = StandIn.mark();

		Testimonials screen = Robolectric.buildActivity(Testimonials.class, new Intent(home, Testimonials.class)).setup().get();
		AppRun.settle(300);

		assertEquals("The Internet connection appears to be offline.",
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		assertNull(((ListView) screen.findViewById(R.id.testimonial_list)).getAdapter());
		assertTrue(StandIn.requestsSince(mark).stream().noneMatch(r -> r.contains("content.php")));
	}
}

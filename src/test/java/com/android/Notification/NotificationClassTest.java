/*
 * Checks the notifications screen as the home screen's second shortcut opens it. The intent that
 * click starts is used to build the screen, which fills its list after a feed request. The test
 * reads each row's message, date and time, checks that a request carried agent_id=446 and that the
 * progress view is hidden once the list is set, then taps back and expects the screen to finish.
 */
package com.android.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.velbenor.main.StandIn;

/** The notifications list, opened from the home screen's shortcut. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClassTest {

	@Test
	public void listShowsEachNotificationsMessageDateAndTimeAndBackReturns() {
		HomePagger home = AppRun.startHome();
		// Cleared first, so getNextStartedActivity below returns the intent from this click and
		// not one left over from starting the app.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		home.findViewById(R.id.tworowlayout).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Taken before the screen is built, so requestsSince(mark) holds only the requests made
		// from here on.
		int mark = StandIn.mark();

		NotificationClass screen = Robolectric.buildActivity(NotificationClass.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Polls with up to 100 calls of settle(50), each about 100 ms; if the adapter never comes,
		// getAdapter() below throws instead of failing an assertion.
		for (int i = 0; i < 100 && list.getAdapter() == null; i++)
			AppRun.settle(50);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.txt_notification_message) + " | " + text(row, R.id.txt_notification_date) + " | "
					+ text(row, R.id.txt_notification_time));
		}
		assertEquals(Arrays.asList("New this week: a five bedroom family home in Hillcrest. | 2025-01-14 | 09:30",
				"Our Riverside branch is open late on Thursdays until 8pm. | 2025-01-08 | 17:45",
				"Student houses for next year are now listed. | 2024-11-20 | 12:00"), rows);
		assertTrue(StandIn.requestsSince(mark).stream().anyMatch(r -> r.contains("/feed/property_pushnotifications.php?agent_id=446")));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.notification_progress).getVisibility());

		screen.findViewById(R.id.notification_back).performClick();
		assertTrue(screen.isFinishing());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}

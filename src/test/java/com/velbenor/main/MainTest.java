package com.velbenor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import com.zentezo.bean.BrowserLog;
import com.zentezo.constants.Constants;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startLoadsTheFeedsAndOpensTheHomeScreen() {
		AppRun.prepare();
		int mark = StandIn.mark();
		Intent next = AppRun.startMain();

		assertNotNull("Main opened no screen", next);
		assertEquals(HomePagger.class.getName(), next.getComponent().getClassName());
		assertEquals("2.4", Constants.g_setting.strVersionAndroid);
		assertEquals("Northfield Homes", Constants.g_setting.strAppName);
		assertEquals(3, Constants.branchlist.size());
		assertTrue(Constants.location_data.size() > 0);
		assertEquals(Constants.location_data.size() + 2, BrowserLog.LOCATION.length);
		assertTrue(Constants.container.getGen_advert().size() > 1);
		assertTrue(Constants.container.getFlyout_advert().size() > 1);
		assertEquals("£1,000,000", BrowserLog.MAXPRICE[BrowserLog.MAXPRICE.length - 1]);
		assertEquals("£750", BrowserLog.MAXPRICE_RENT[1]);
		assertEquals("£100", BrowserLog.MAXPRICE_STUDENT_RENT[1]);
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
		shadowOf(cm).setActiveNetworkInfo(null);
		int mark = StandIn.mark();

		Main main = Robolectric.buildActivity(Main.class).setup().get();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(main.getString(com.drasadex.apps.R.string.sorry_unable_to_load),
				shadowOf(dialog).getMessage().toString());
		assertEquals(0, StandIn.requestsSince(mark).size());
	}
}

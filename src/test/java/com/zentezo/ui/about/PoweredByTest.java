package com.zentezo.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.zentezo.constants.Constants;

/** The web page screen, started with the "back", "title" and "url" extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class PoweredByTest {

	private static PoweredBy open(HomePagger home, String title, String url) {
		Intent intent = new Intent(home, PoweredBy.class).putExtra("back", "back").putExtra("title", title)
				.putExtra("url", url).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// setup() drives create, start and resume, so the WebView has already been given its URL
		// when the activity is returned.
		return Robolectric.buildActivity(PoweredBy.class, intent).setup().get();
	}

	private static String loaded(PoweredBy page) {
		return shadowOf((WebView) page.findViewById(R.id.powered_webview1)).getLastLoadedUrl();
	}

	@Test
	public void showsTheTitleAndLoadsThePageAndBackCloses() {
		HomePagger home = AppRun.startHome();

		PoweredBy page = open(home, home.getString(R.string.powered_by), Constants.g_setting.strPoweredBy);

		assertEquals("Powered By", ((TextView) page.findViewById(R.id.titleView)).getText().toString());
		assertEquals("http://www.app-feed.example/web/powered-by", loaded(page));
		page.findViewById(R.id.back_layout).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void addsHttpOnlyToALinkWithoutAScheme() {
		HomePagger home = AppRun.startHome();

		assertEquals("http://www.app-feed.example/web/home", loaded(open(home, "Our Website", "www.app-feed.example/web/home")));
		assertEquals("https://listings.example/web/home", loaded(open(home, "Our Website", "https://listings.example/web/home")));
		assertEquals("HTTP://www.app-feed.example/web/home", loaded(open(home, "Our Website", "HTTP://www.app-feed.example/web/home")));
	}
}

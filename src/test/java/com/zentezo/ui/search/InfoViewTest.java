/*
 * Checks the info screen that InfoView builds from Constants.g_setting once the home screen has
 * loaded: its labels, the website link that opens PoweredBy, and the close button. The second test
 * blanks the website and version settings and builds the screen. It restores both in finally, so
 * later tests see the loaded values even if setup throws. It then uses
 * DownloadServiceTest.cutServer to check that downloadFunc keeps no file when the reply is cut
 * short.
 */
package com.zentezo.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.zentezo.constants.Constants;
import com.zentezo.ui.about.PoweredBy;

/** The app info screen, from the settings feed. */
@RunWith(RobolectricTestRunner.class)
public class InfoViewTest {

	private static String text(InfoView info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	@Test
	public void showsLogoNameVersionAndCopyrightAndTheWebsiteLinkOpensThePage() {
		HomePagger home = AppRun.startHome();

		InfoView info = Robolectric.buildActivity(InfoView.class, new Intent(home, InfoView.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();

		assertNotNull(((ImageView) info.findViewById(R.id.logoimage_view)).getDrawable());
		assertEquals("Northfield Homes", text(info, R.id.txt_appname));
		assertEquals("Version 2.4", text(info, R.id.TextView01));
		assertEquals("Copyright © Northfield Homes Ltd", text(info, R.id.TextView03));
		assertEquals("www.app-feed.example/web/home", text(info, R.id.txt_email));
		// Clearing first makes getNextStartedActivity return the activity the link click started,
		// not one queued earlier.
		shadowOf(info).clearNextStartedActivities();
		info.findViewById(R.id.txt_email).performClick();
		Intent page = shadowOf(info).getNextStartedActivity();
		assertEquals(PoweredBy.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.app-feed.example/web/home", page.getStringExtra("url"));
		assertEquals("Our Website", page.getStringExtra("title"));

		info.findViewById(R.id.close_btn).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void withoutAWebsiteOrVersionTheScreenOpensAndADownloadCutOffLeavesNoFile() throws Exception {
		HomePagger home = AppRun.startHome();
		String site = Constants.g_setting.strAgentWebSite, version = Constants.g_setting.strVersionAndroid;
		// null and the empty string cover the two ways a setting can be missing; both show as
		// empty text.
		Constants.g_setting.strAgentWebSite = null;
		Constants.g_setting.strVersionAndroid = "";
		InfoView info;
		try {
			info = Robolectric.buildActivity(InfoView.class, new Intent(home, InfoView.class)).setup().get();
		} finally {
			Constants.g_setting.strAgentWebSite = site;
			Constants.g_setting.strVersionAndroid = version;
		}
		assertEquals("Northfield Homes", text(info, R.id.txt_appname));
		assertEquals("", text(info, R.id.txt_email));
		assertEquals("", text(info, R.id.TextView01));

		File logo = new File(Constants.file_path, "logo-cut.png");
		try (ServerSocket server = DownloadServiceTest.cutServer(new AtomicInteger())) {
			// The file is checked straight after this call returns, with no wait, so the partial
			// download must be gone by then.
			info.downloadFunc("http://127.0.0.1:" + server.getLocalPort() + "/logo.png", logo.getPath());
		}
		assertFalse(logo.exists());
	}
}

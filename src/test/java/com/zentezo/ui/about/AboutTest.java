/*
 * Opens the about screen over the home screen and waits for its content to load. It then checks
 * the loaded about-us HTML, the image request and its ImageView, the intent the feedback button
 * starts, and the back button.
 */
package com.zentezo.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.velbenor.main.StandIn;
import com.zentezo.ui.search.MailToFriends;

/** The about screen: the content feed's about-us text and image, and the feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void showsTheAboutUsTextAndImageAndFeedbackOpensTheMailToTheFeedbackAddress() {
		HomePagger home = AppRun.startHome();
		int mark = StandIn.mark();

		// The intent carries both CLEAR_TOP and SINGLE_TOP.
		About about = Robolectric.buildActivity(About.class, new Intent(home, About.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
		// settle waits 1500 ms before the WebView and ImageView are read.
		AppRun.settle(1500);

		// The about text is read from the WebView's last loadDataWithBaseURL call.
		String html = shadowOf((WebView) about.findViewById(R.id.about_us_txt)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<b>Northfield Homes</b> has sold and let homes across Northfield"));
		// requestsSince(mark) covers only requests made after the home screen started, so this
		// image request comes from the about screen.
		assertTrue(StandIn.requestsSince(mark).contains(
				"GET /images/content.php?agent_id=446&type=about&file=about_us.jpg"));
		ImageView image = (ImageView) about.findViewById(R.id.aboutus_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getDrawable());

		// Cleared so the next started activity is the one the feedback button starts.
		shadowOf(about).clearNextStartedActivities();
		about.findViewById(R.id.feedback_btn).performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(MailToFriends.class.getName(), mail.getComponent().getClassName());
		// Feedback opens the app's MailToFriends screen with a start type and the To and Subject
		// extras, not a system mail intent.
		assertEquals("startEmailByAbout", mail.getStringExtra("startEmailType"));
		assertEquals("feedback@northfield-homes.example", mail.getStringExtra("To"));
		assertEquals("Feedback from the Android app", mail.getStringExtra("Subject"));

		// The back layout finishes the screen.
		about.findViewById(R.id.back_layout).performClick();
		assertTrue(about.isFinishing());
	}
}

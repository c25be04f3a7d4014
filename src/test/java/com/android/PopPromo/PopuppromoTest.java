/*
 * Drives the pop-up promotion that the home screen's timer starts. promotion() resets
 * HomePagger.promo_status, starts the app, polls the started intents until one names Popuppromo
 * and builds that screen from it. One test checks the shown title, message, button text and image,
 * then that the button opens a PoweredBy page with the promotion's title and URL, sends an advert
 * log request and finishes the screen. The other checks that the close button and back each finish
 * it.
 */
package com.android.PopPromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.velbenor.main.StandIn;
import com.zentezo.ui.about.PoweredBy;

/** The pop-up promotion, as the home screen's promotion timer opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PopuppromoTest {

	/** starts the app and returns the promotion screen its timer opens (time_interval 0: at once) */
	private static Popuppromo promotion() {
		// promo_status is static, so it keeps its value from one test to the next unless set here.
		HomePagger.promo_status = false; // a new run: no promotion shown yet
		AppRun.startHome();
		Application app = RuntimeEnvironment.getApplication();
		// Up to 40 rounds; each read takes the next started activity, so intents for other screens
		// are used up and skipped, and settle(50) lets the timer run between reads.
		for (int i = 0; i < 40; i++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent().getClassName().equals(Popuppromo.class.getName()))
				return Robolectric.buildActivity(Popuppromo.class, next).setup().get();
			AppRun.settle(50);
		}
		throw new AssertionError("no promotion opened");
	}

	@Test
	public void promotionShowsItsTitleMessageImageAndButtonWhichOpensItsLinkWithItsStat() {
		Popuppromo promo = promotion();
		assertEquals("Free valuation this month", ((TextView) promo.findViewById(R.id.title)).getText().toString());
		assertEquals("Thinking of selling? Book a free valuation with your local branch.",
				((TextView) promo.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Book now", ((TextView) promo.findViewById(R.id.button1)).getText().toString());
		// assertSame needs the ImageView to hold the very drawable object that the first
		// PromoModel entry carries, not an equal copy.
		assertSame(PromoModel.promoModel.get(0).getImage(), ((ImageView) promo.findViewById(R.id.image)).getDrawable());

		int mark = StandIn.mark();
		Application app = RuntimeEnvironment.getApplication();
		// Cleared so that the next started activity is the one the button click starts.
		shadowOf(app).clearNextStartedActivities();
		promo.findViewById(R.id.button1).performClick();
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(PoweredBy.class.getName(), page.getComponent().getClassName());
		assertEquals("Free valuation this month", page.getStringExtra("title"));
		assertEquals("http://www.promo-feed.example/web/valuation", page.getStringExtra("url"));
		// The log request may come after the click returns, so this polls until some request after
		// mark names app_log_adverts.php; the assertion below then needs it to be a POST whose
		// query starts with advert_id=7.
		for (int i = 0; i < 100 && StandIn.requestsSince(mark).stream().noneMatch(r -> r.contains("app_log_adverts.php")); i++)
			AppRun.settle(50);
		assertTrue(StandIn.requestsSince(mark).toString(), StandIn.requestsSince(mark).stream()
				.anyMatch(r -> r.startsWith("POST /feed/app_log_adverts.php?advert_id=7&")));
		assertTrue(promo.isFinishing());
	}

	@Test
	public void closeAndBackFinishThePromotion() {
		Popuppromo promo = promotion();
		promo.findViewById(R.id.closebutton).performClick();
		assertTrue(promo.isFinishing());
		// The first screen is already finishing, so a second one is built from a plain intent to
		// test onBackPressed on its own.
		promo = Robolectric.buildActivity(Popuppromo.class, new Intent(promo, Popuppromo.class)).setup().get();
		promo.onBackPressed();
		assertTrue(promo.isFinishing());
	}
}

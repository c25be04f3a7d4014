/*
 * Exercises the gallery detail screen in its floor-plan and document modes. drag() feeds a down, a
 * move and an up event through dispatchTouchEvent, so equal start and end points act as a tap and
 * a long horizontal span acts as a swipe. The floor-plan test holds AsyncTask work on a paused
 * executor to close a screen while its first plan is still loading. It then lets that work run
 * before building a second screen that shows the counter. The document test expects a non-image to
 * go to an ACTION_VIEW viewer, and the last test checks the counter without theme settings.
 */
package com.zentezo.util;

import static com.zentezo.ui.search.CopySearchResultListTest.count;
import static com.zentezo.ui.search.CopySearchResultListTest.next;
import static com.zentezo.ui.search.CopySearchResultListTest.search;
import static com.zentezo.ui.search.CopySearchResultListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.StandIn;
import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.search.CopySearchResultList;
import com.zentezo.ui.search.ItemDetails;
import com.zentezo.ui.search.ItemDetailsTest;
import com.zentezo.xmlparser.XmlPareser;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class GHGalleryDetailTest {

	/** a finger put down at fromX and lifted at toX, through the screen as the user touches it */
	static void drag(GHGalleryDetail screen, float fromX, float toX) {
		// All three events share down time t and y 300, 40 ms apart, with the move at the
		// midpoint; for example, drag(300, 40) moves through x 170.
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void floorPlansPageWithACounterOnceLoadedAndATapClosesEvenWhileLoading() {
		CopySearchResultList list = search(AppRun.startHome(), 0);
		ItemDetails details = ItemDetailsTest.details(list, 2);
		int mark = StandIn.mark();
		details.findViewById(R.id.floorplan_btn).performClick();
		Intent intent = next(details);
		assertEquals(1, intent.getIntExtra("action", 0));
		// AsyncTasks started from here on go to the paused executor and do not run, so the first
		// screen is still loading when it is tapped.
		PausedExecutorService held = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(held);
		GHGalleryDetail loading = Robolectric.buildActivity(GHGalleryDetail.class, intent).setup().get();
		drag(loading, 200, 200);
		assertTrue("a tap while the first plan loads closes", loading.isFinishing());
		// Restores the normal executor before releasing the held tasks, so the second screen's
		// loading is not held.
		ShadowPausedAsyncTask.reset();
		held.runAll();

		GHGalleryDetail plans = Robolectric.buildActivity(GHGalleryDetail.class, intent).setup().get();
		View overlay = plans.findViewById(R.id.progressBar_gallery_rl);
		// The loading overlay turns INVISIBLE once the plans have loaded; reading the pages
		// earlier could find them empty.
		waitFor(() -> overlay.getVisibility() == View.INVISIBLE);
		// The GHGallery is the first child of gallery_detail_layout.
		GHGallery pages = (GHGallery) ((ViewGroup) plans.findViewById(R.id.gallery_detail_layout)).getChildAt(0);
		View first = pages.getChildAt(0);
		waitFor(() -> ((ImageView) first.findViewById(R.id.iv)).getDrawable() != null);

		assertEquals(View.VISIBLE, plans.findViewById(R.id.text_close).getVisibility());
		// One floor-plan request since the mark, across both screens built from this intent.
		assertEquals(1, count(StandIn.requestsSince(mark), "property_id=1003&action=Floorplan"));
		assertTrue(count(StandIn.requestsSince(mark), "/photos/FPS_1003_1_big.jpg") > 0);
		assertEquals("1/2", ((TextView) first.findViewById(R.id.page_no)).getText().toString());
		BitmapDrawable plan = (BitmapDrawable) ((ImageView) first.findViewById(R.id.iv)).getDrawable();
		assertEquals("the stand-in's floor plan", 480, plan.getBitmap().getWidth());

		// Dragging left from x 300 to 40 moves to page index 1, whose counter reads 2/2, and
		// leaves the screen open.
		drag(plans, 300, 40);
		assertEquals(1, pages.getSelectedItemPosition());
		assertEquals("2/2", ((TextView) pages.getChildAt(1).findViewById(R.id.page_no)).getText().toString());
		assertFalse("a swipe does not close", plans.isFinishing());
		// A tap with no movement closes the screen.
		drag(plans, 200, 200);
		assertTrue("a tap closes", plans.isFinishing());
	}

	@Test
	public void aDocumentThatIsNotAnImageOpensInAViewer() {
		ItemDetails details = ItemDetailsTest.details(search(AppRun.startHome(), 0), 2);
		int mark = StandIn.mark();
		details.findViewById(R.id.EPC_btn).performClick();
		Intent epc = next(details);
		// The EPC button starts the screen with action 2, where the floor-plan button uses 1.
		assertEquals(2, epc.getIntExtra("action", 0));
		assertEquals(1, count(StandIn.requestsSince(mark), "property_id=1003&action=EPC"));

		GHGalleryDetail document = Robolectric.buildActivity(GHGalleryDetail.class, epc).setup().get();
		Intent[] viewer = new Intent[1];
		// The one-element array lets the lambda keep the first intent it finds, so later polls
		// stop calling next once it is set.
		waitFor(() -> viewer[0] != null || (viewer[0] = next(document)) != null);
		assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
		assertEquals("http://www.listings.example/photos/EPCS_1003_1_big.jpg", viewer[0].getDataString());
		// Handing the document to a viewer also finishes the screen.
		assertTrue(document.isFinishing());
	}

	@Test
	public void floorPlansShowTheirCounterWithoutThemeSettings() throws Exception {
		AppRun.prepare();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GHGalleryDetail.class).putExtra("action", 1);
		// The item is picked from a direct search instead of through the details screen, keeping
		// the one whose PID is 1003.
		for (Item item : new XmlPareser(new HttpConnectionUtil())
				.getItems(Constants.getRequestUrl("0", "0", "1", "", "", "0", "20"), "1").getItemList())
			if (item.getPID().equals("1003")) // two floor plans
				intent.putExtra("extraFloorplansEntity", item);
		// Clearing g_setting builds the screen with no theme settings, and the counter must still
		// read 1/2.
		Constants.g_setting = null;

		GHGalleryDetail plans = Robolectric.buildActivity(GHGalleryDetail.class, intent).setup().get();
		View overlay = plans.findViewById(R.id.progressBar_gallery_rl);
		waitFor(() -> overlay.getVisibility() == View.INVISIBLE);

		GHGallery pages = (GHGallery) ((ViewGroup) plans.findViewById(R.id.gallery_detail_layout)).getChildAt(0);
		assertEquals("1/2", ((TextView) pages.getChildAt(0).findViewById(R.id.page_no)).getText().toString());
	}
}

/*
 * Taps a photo in a property's gallery and checks that the full-screen viewer opens at that same
 * photo with a page counter, after exactly one slideshow request. A tap on the big photo must then
 * close the viewer and hand its position back to the details screen.
 */
package com.zentezo.ui.search;

import static com.zentezo.ui.search.CopySearchResultListTest.count;
import static com.zentezo.ui.search.CopySearchResultListTest.next;
import static com.zentezo.ui.search.CopySearchResultListTest.search;
import static com.zentezo.ui.search.CopySearchResultListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.StandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class NrofPicsFullScreenTest {

	@Test
	public void aGalleryTapShowsThePhotosFullScreenFromTheTappedOneAndATapCloses() {
		ItemDetails details = ItemDetailsTest.details(search(AppRun.startHome(), 0), 0);
		int mark = StandIn.mark();
		Gallery photos = (Gallery) details.findViewById(R.id.hourse_pics_gallery);
		// Taps position 2, the third photo; the viewer should start there.
		photos.performItemClick(null, 2, 2);
		Intent intent = next(details);
		assertEquals(NrofPicsFullScreen.class.getName(), intent.getComponent().getClassName());
		// Exactly one slideshow request for the property is expected since the mark.
		assertEquals(1, count(StandIn.requestsSince(mark), "property_id=1001&action=Slideshow"));

		NrofPicsFullScreen full = Robolectric.buildActivity(NrofPicsFullScreen.class, intent).setup().get();
		Gallery big = (Gallery) full.findViewById(R.id.nrof_big_pic_gallery);
		TextView page = (TextView) full.findViewById(R.id.text_page);
		// The counter is one-based, so position 2 of four photos reads 3/4; waitFor polls until
		// that text appears.
		waitFor(() -> "3/4".equals(page.getText().toString()));
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(2, big.getSelectedItemPosition());
		BitmapDrawable shown = (BitmapDrawable) big.getSelectedView().getBackground();
		// Compares bitmaps by equals with what the details screen holds at index 2, so the viewer
		// shows that screen's own copy.
		assertEquals(details.bitmapList.get(2), shown.getBitmap());

		big.performItemClick(big.getSelectedView(), 2, 2);
		assertTrue(full.isFinishing());
		// Closing writes the viewer's position back into details.selectedPos.
		assertEquals(2, details.selectedPos);
	}
}

/*
 * Opens the tenant-fee dialog from the first lettings result row and checks three things. Its web
 * view loads the fee text. Its full-details area starts TenantFeeFullDetailActivity with the fees
 * page URL and finishes the dialog, and that page then loads the URL. A second dialog built from
 * the same intent closes on cancel and starts nothing.
 */
package com.zentezo.ui.search;

import static com.zentezo.ui.search.CopySearchResultListTest.next;
import static com.zentezo.ui.search.CopySearchResultListTest.row;
import static com.zentezo.ui.search.CopySearchResultListTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TenentFeeDialogActivityTest {

	@Test
	public void theFeeDialogShowsTheSettingsTextOpensTheFullDetailsAndCancelCloses() {
		// The rentbtn id selects the lettings search, and the tenant-fee button sits in row 0's
		// view.
		CopySearchResultList lettings = search(AppRun.startHome(), R.id.rentbtn);
		row(lettings, 0).findViewById(R.id.tenant_fee_btn).performClick();
		Intent intent = next(lettings);

		TenentFeeDialogActivity fees = Robolectric.buildActivity(TenentFeeDialogActivity.class, intent).setup().get();
		WebView text = (WebView) fees.findViewById(R.id.webView);
		// The text is loaded as data with a base URL, so the check reads the last
		// loadDataWithBaseURL call rather than a loaded URL.
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Tenant fees apply: see our fees page."));
		View fullDetails = fees.findViewById(R.id.fulldetaillayout);
		assertEquals(View.VISIBLE, fullDetails.getVisibility());
		fullDetails.performClick();
		Intent full = next(fees);
		assertEquals(TenantFeeFullDetailActivity.class.getName(), full.getComponent().getClassName());
		assertEquals("http://www.app-feed.example/web/tenant-fees", full.getStringExtra("loadurl"));
		// Opening full details also finishes the dialog.
		assertTrue(fees.isFinishing());

		TenantFeeFullDetailActivity page = Robolectric.buildActivity(TenantFeeFullDetailActivity.class, full).setup().get();
		assertEquals("http://www.app-feed.example/web/tenant-fees",
				shadowOf((WebView) page.findViewById(R.id.full_detail_view)).getLastLoadedUrl());

		// A fresh dialog from the same intent, since the first one has already finished.
		TenentFeeDialogActivity again = Robolectric.buildActivity(TenentFeeDialogActivity.class, intent).setup().get();
		again.findViewById(R.id.cancellayout).performClick();
		assertTrue(again.isFinishing());
		// A null from next means no start followed the cancel.
		assertEquals("cancel opens nothing", null, next(again));
	}
}

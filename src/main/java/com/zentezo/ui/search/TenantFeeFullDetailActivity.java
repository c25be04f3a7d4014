/*
 * Shows the page given in the "loadurl" extra in a zoomable WebView, under a title bar colored
 * from Constants.g_setting. The back button behaves like the system Back key. A progress bar stays
 * visible until the WebViewClient reports that the page has finished loading, and is then hidden.
 */
package com.zentezo.ui.search;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zentezo.constants.Constants;
import com.drasadex.apps.R;

public class TenantFeeFullDetailActivity extends Activity {

	WebView fullDetail;
	ProgressBar progressbar;
	String url;
	RelativeLayout titleBarBGColor;
	Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tenant_fee_full_detail);
		fullDetail = (WebView)findViewById(R.id.full_detail_view);
		fullDetail.getSettings().setBuiltInZoomControls(true);
		fullDetail.getSettings().setSupportZoom(true);
		// Overview mode together with a wide viewport starts the page zoomed out to its full
		// width; an initial scale of 0 leaves the starting zoom to the WebView.
		fullDetail.getSettings().setLoadWithOverviewMode(true);
		fullDetail.getSettings().setUseWideViewPort(true);
		fullDetail.setInitialScale(0);
		progressbar = (ProgressBar) findViewById(R.id.progress);
		url = getIntent().getStringExtra("loadurl");
		fullDetail.loadUrl(url);

	try
		{
		titleBarBGColor = (RelativeLayout) findViewById(R.id.relativeLayout1);
		// Without settings the header keeps its layout color, and any exception in this block is
		// ignored so the page still shows.
		if(Constants.g_setting != null)
		{
		titleBarBGColor.setBackgroundColor(Constants.g_setting.nHeaderColor);
	}
	}catch(Exception e){}
	
	
	backButton = (Button) findViewById(R.id.back_button);
	
	backButton.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	});
	if (Constants.g_setting != null)
	{
		backButton.setTextColor(Constants.g_setting.nHeaderTextColor);
	}
	// Each link of the chain is checked for null before entry 55 of arrayImages replaces the back
	// button's background.
	if (Constants.g_setting != null && Constants.g_setting.arrayImages != null
			&& Constants.g_setting.arrayImages[55] != null) {
		Drawable drawable = new BitmapDrawable(
				Constants.g_setting.arrayImages[55]);
		backButton.setBackgroundDrawable(drawable);
	}
	
		fullDetail.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Only this client callback hides the spinner, so it stays visible until a page
				// finishes loading.
				progressbar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}

}

/*
 * Shows a web page named by the caller in a WebView under a themed header, with a back control
 * that closes the screen. onCreate requests window features, inflates the layout and then runs
 * initViews, initData and setListener in that order, because initData writes to the views that
 * initViews looks up. initData reads the "url" and optional "title" extras, configures the WebView
 * and starts the load. Load progress drives both the layout's spinner and the window progress bar,
 * and followed links stay inside the same WebView. A broadcast receiver is held only between
 * onResume and onPause.
 */
package com.zentezo.ui.about;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicUI;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

public class PoweredBy extends BasicUI {
	private TextView titleView = null;
	private Button backbtn = null;
	private RelativeLayout relativeLayout2 = null;
	private WebView webView = null;
	private ProgressBar progressBar = null;
	private String url = null;
    private static final FrameLayout.LayoutParams ZOOM_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
	private RelativeLayout backlayout;



	/**
	 * Attached to the back layout in setListener; it delegates to onBackPressed, so a tap behaves
	 * exactly like the back key.
	 */
	View.OnClickListener aboutPoweredListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * Must stay paired with onResume: the receiver registered there is removed here, and
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	protected void onPause() {
		super.onPause();
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		unregisterReceiver(br);

	}

	/**
	 * Registers br for the action act with the default category each time the screen becomes
	 * visible; br and act are inherited from BasicUI. The HomePagger foreground flag is refreshed
	 * at both resume and pause.
	 */
	protected void onResume() {	
		super.onResume();
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		IntentFilter filter = new IntentFilter();
		filter.addAction(act);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(br, filter);
		
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView. FEATURE_PROGRESS enables the
		// window progress bar that onProgressChanged drives.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.powered_by);
		initViews();
		initData();
		setListener();
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.titleView);
		backbtn = (Button) findViewById(R.id.backbtn);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		backlayout= (RelativeLayout) findViewById(R.id.back_layout);
		webView = (WebView) findViewById(R.id.powered_webview1);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);		
		// Header colours apply only when both the global setting and its image array exist, and
		// the back image is set only when slot 55 holds a bitmap. Otherwise the layout's own
		// styling stays.
		if(Constants.g_setting!=null)
			if(Constants.g_setting.arrayImages!=null)
			{
				if(Constants.g_setting.arrayImages[55]!=null) {
					backbtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
				}

				relativeLayout2.setBackgroundColor(Constants.g_setting.nHeaderColor);
				titleView.setTextColor(Constants.g_setting.nHeaderTextColor);
				backbtn.setTextColor(Constants.g_setting.nHeaderTextColor);
				
			}
	}

	@Override
	public void setListener() {
		backlayout.setOnClickListener(aboutPoweredListener);

	}

	@Override
	public void initData() {
		if (getIntent().getStringExtra("title") != null) {
			titleView.setText(Html.fromHtml(getIntent().getStringExtra("title")));
		}

		url = getIntent().getStringExtra("url");
		
		// prefix the scheme when the link has none
		if(!(url.regionMatches(true, 0, "http://", 0, 7)||url.regionMatches(true, 0, "https://", 0, 8)))
			url ="http://"+url;
		webView.refreshDrawableState();
		webView.loadUrl(url);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		

		webView.setClickable(true);
		webView.setFocusable(true);
		webView.requestFocus(android.view.View.FOCUS_DOWN);
		//Making the background of the webview itself transparet
		webView.setBackgroundColor(Color.TRANSPARENT);

		// Together with overview mode and a wide viewport, this makes the page open zoomed out to
		// fit the screen width.
		webView.setInitialScale(1);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);  


		webView.setScrollBarStyle( View.SCROLLBARS_OUTSIDE_OVERLAY );
		webView.setScrollbarFadingEnabled(false);
		// Without this, a WebView inside the layout may not get focus on touch, and text fields in
		// the page would not take keyboard input.
		webView.setOnTouchListener(new View.OnTouchListener() { // take focus when touched
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_DOWN:
					if (!view.hasFocus()) {
						view.requestFocus();
					}
					break;
				}
				// Returning false leaves the event unconsumed, so the WebView still scrolls and
				// handles clicks itself.
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress)
			{
				if(progress == 100)
				{
					progressBar.setVisibility(View.GONE);
				}   
				// The window progress bar runs from 0 to 10000, so page progress 0 to 100 is
				// scaled by 100; for example, 50 becomes 5000, half full, and 100 reaches the end,
				// which hides it.
				PoweredBy.this.setProgress(progress * 100); //Make the bar disappear after URL is loaded
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
	}

}

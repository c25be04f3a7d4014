/*
 * Dialog-style screen that shows the tenant fee text from Constants.g_setting as white HTML text
 * on a dark background, or a default string when no text is set. When a tenant fee link is
 * configured, a full-detail button opens TenantFeeFullDetailActivity with that link and closes
 * this dialog, while the cancel layout only closes it. onCreate calls initView first because
 * initData and setListeners use the views it finds.
 */
package com.zentezo.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.zentezo.constants.Constants;
import com.drasadex.apps.R;

public class TenentFeeDialogActivity extends Activity{

	private WebView webView;
	private RelativeLayout okLayout,fulldetaillayout;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feelayout);
		initView();
		initData();
		setListeners();
	}
	public void initView(){
		webView = (WebView)findViewById(R.id.webView);
		okLayout = (RelativeLayout)findViewById(R.id.cancellayout);
		fulldetaillayout = (RelativeLayout)findViewById(R.id.fulldetaillayout);
		
	}
	
	public void initData(){
		StringBuilder sb = new StringBuilder("<body bgcolor=#282828>");
		sb.append("<font color=#ffffff>");
		// Null or empty text falls back to the tenant_no_content string.
		if(Constants.g_setting != null && Constants.g_setting.strTenantFeeInfoText != null &&!Constants.g_setting.strTenantFeeInfoText.equals("")){
			sb.append(Constants.g_setting.strTenantFeeInfoText);
		}
		else{
			sb.append(getString(R.string.tenant_no_content));
		}
		sb.append("</body>");
		
		webView.loadDataWithBaseURL(null, sb.toString(), "text/html","UTF-8", null);
		// Links tapped inside the text load in this same WebView instead of being handed to
		// another app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		if(Constants.g_setting != null && Constants.g_setting.strTenantFeeInfoLink !=null && Constants.g_setting.strTenantFeeInfoLink.length()>0){
		url = Constants.g_setting.strTenantFeeInfoLink;
		if(!url.contains("http")){
			url = "http://"+url;
		}
		// The button is shown only when a link exists, so url is set whenever its click handler
		// can run.
		fulldetaillayout.setVisibility(View.VISIBLE);
		}else{
			fulldetaillayout.setVisibility(View.GONE);
		}
		
	}

	public void setListeners(){
		fulldetaillayout.setOnClickListener(m_Click);
		okLayout.setOnClickListener(m_Click);
		
	}
	
	public View.OnClickListener m_Click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fulldetaillayout:
				Intent intent = new Intent(TenentFeeDialogActivity.this,
						TenantFeeFullDetailActivity.class);
				intent.putExtra("loadurl", url);
				startActivity(intent);
				// Closing after the start means Back from the detail page skips this dialog.
				finish();
				break;
			case R.id.cancellayout:
				finish();
				break;
				
			default:
				break;
			}
		}
	};
}

package com.zentezo.ui.search;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.ui.about.PoweredBy;
import com.zentezo.ui.basic.BasicUI;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;

public class InfoView extends BasicUI{

	TextView copyrightText;
	private TextView txt_website = null, txt_sales_active = null, versionText = null, infoText = null, txt_appname = null;
	Button close_btn;
	ImageView logoimage_view;
	private RelativeLayout rootLayout = null;
	String logourl;
	public Drawable logo = null;
	public Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{			
			int what = msg.what;
			switch (what)
			{						
			// Message 0 copies the current bmpLogo into the logo view; no other message does
			// anything.
			case 0:
				if (Constants.g_setting.bmpLogo != null)
					logoimage_view.setImageDrawable(new BitmapDrawable(Constants.g_setting.bmpLogo));				
				break;	
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.info_view);       
        // Order matters: initInfoData uses the views that initInfoViews looks up, and would throw
        // a NullPointerException if called first.
        initInfoViews();  
        initInfoData();
    }
        
    void initInfoViews(){
    	copyrightText = (TextView) findViewById(R.id.TextView03);
    	txt_website = (TextView) findViewById(R.id.txt_email);
    	txt_sales_active  = (TextView) findViewById(R.id.sales_active);
    	close_btn = (Button) findViewById(R.id.close_btn);
    	logoimage_view = (ImageView) findViewById(R.id.logoimage_view);
    	
    	versionText = (TextView) findViewById(R.id.TextView01);
    	infoText = (TextView) findViewById(R.id.TextView02);
    	txt_appname = (TextView) findViewById(R.id.txt_appname);
    	
    	rootLayout = (RelativeLayout) findViewById(R.id.RelativeLayout02);  
    	// Constants.g_setting must be non-null by this point and throughout initInfoData. The null
    	// check below does not cover this line.
    	rootLayout.setBackgroundColor(Constants.g_setting.nBgColor);
    	
    	if(Constants.g_setting!=null){
    		// arrayImages must have at least 34 entries, or this throws
    		// ArrayIndexOutOfBoundsException.
    		if (Constants.g_setting.arrayImages != null && Constants.g_setting.arrayImages[33] != null)
    			close_btn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));
    		
        	if (Constants.g_setting.bmpLogo != null)
        		logoimage_view.setImageDrawable(new BitmapDrawable(Constants.g_setting.bmpLogo));
        		
    	}    	
    }
    
    void initInfoData(){
    	// Visibility is only ever switched on here, so for any value other than "1" the layout's
    	// default visibility stays.
    	if(Constants.g_setting.strInclPropertySales != null && Constants.g_setting.strInclPropertySales.equals("1"))
    		txt_sales_active.setVisibility(View.VISIBLE);

    	// The text is filled in whether or not the notice is shown.
    	txt_sales_active.setText(Html.fromHtml(getString(R.string.sales_active)));
    	txt_sales_active.setTextColor(Constants.g_setting.nTextPageColor);
    	infoText.setText(Html.fromHtml(getString(R.string.the_info)));
    	infoText.setTextColor(Constants.g_setting.nTextPageColor);
    	
    	close_btn.setOnClickListener(clickListener);
    	txt_website.setOnClickListener(clickListener);
    	
    	if(Constants.g_setting.strAgentWebSite != null && !Constants.g_setting.strAgentWebSite.equals("")){
    		String strPage = Constants.g_setting.strAgentWebSite;
    		strPage = strPage.replace("http://", "");
    		txt_website.setText(strPage.trim());
    	}
		
		txt_website.setTextColor(Constants.g_setting.nTextPageColor);	
		
		// With no version string the view keeps whatever text the layout gives it.
		if(Constants.g_setting.strVersionAndroid != null && !Constants.g_setting.strVersionAndroid.equals(""))
			versionText.setText(getString(R.string.app_version)+" "+Constants.g_setting.strVersionAndroid);
		
		versionText.setTextColor(Constants.g_setting.nTextPageColor);
		if(Constants.g_setting.strAppName != null && !Constants.g_setting.strAppName.equals(""))
			txt_appname.setText(Constants.g_setting.strAppName);
			
		if(Constants.g_setting.strCopyRightName != null && !Constants.g_setting.strCopyRightName.equals(""))
			copyrightText.setText(getResources().getString(R.string.copy_right)+" "+Constants.g_setting.strCopyRightName);
				
		copyrightText.setTextColor(Constants.g_setting.nTextPageColor);
		txt_appname.setTextColor(Constants.g_setting.nTextPageColor);		
    }
    
    View.OnClickListener clickListener = new View.OnClickListener(){
    	public void onClick(View v){
    		switch(v.getId()){
    			case R.id.txt_email:
    				Intent intent = new Intent(InfoView.this, PoweredBy.class);
        			intent.putExtra("back", "back");
        			intent.putExtra("title", getResources().getString(R.string.our_website));
        			intent.putExtra("url",Constants.g_setting.strAgentWebSite);			
        			// With CLEAR_TOP and SINGLE_TOP, an existing PoweredBy on the back stack is
        			// reused: the screens above it are removed and it gets the intent through
        			// onNewIntent rather than a new instance being created.
        			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);   	
        			startActivity(intent);
        			break; 
    			case R.id.close_btn: 
    				finish();
    				break;
    		}
    	}
    };
    
	/**
	 * Same copy as the services use, but it sleeps 10 ms after each 10 KB chunk. That caps
	 * throughput at about 1 MB/s and blocks the calling thread for the whole download. On any
	 * exception desurl is removed, so the file is there only when the download completed.
	 */
	public void downloadFunc(String srcurl, String desurl) {
		try {
			BufferedInputStream inputStream = null;
			DataOutputStream dataoutputstream = null;
			BufferedOutputStream bufferedoutputstream = null;
			FileOutputStream fileoutputstream = null;
			URL fileURL = new URL(srcurl);

			if (srcurl.contains(" "))
				fileURL = new URL(srcurl.replaceAll(" ", "%20"));

			URLConnection connection = fileURL.openConnection();

			if (connection == null)
				return;

			connection.setDoInput(true);
			connection.setUseCaches(true);

			inputStream = new BufferedInputStream(
					connection.getInputStream());

			File outfile = new File(desurl);

			if (outfile != null && inputStream != null)
				fileoutputstream = new FileOutputStream(outfile);
			else
				return;

			if (fileoutputstream != null)
				bufferedoutputstream = new BufferedOutputStream(
						fileoutputstream);
			else
				return;

			if (bufferedoutputstream != null)
				dataoutputstream = new DataOutputStream(bufferedoutputstream);
			else
				return;

			if (dataoutputstream != null) {
				boolean m_bRunning = true;
				byte[] data = new byte[10 * 1024];
				while (m_bRunning) {
					int nread = inputStream.read(data);
					if (nread == -1)
						break;

					dataoutputstream.write(data, 0, nread);

					// An interrupt during the sleep throws InterruptedException, which takes the
					// catch below and deletes the partial file.
					Thread.sleep(10);
				}

				if (dataoutputstream != null)
					dataoutputstream.close();

				if (inputStream != null)
					inputStream.close();
			}
		} catch (Exception e) {
			new File(desurl).delete();
		}
	}
    
    /**
     * Left empty; setup is done by initInfoViews and initInfoData from onCreate.
     */
    @Override
    public void initViews() {
    }
    
    @Override
    public void initData() {
    }
    
    @Override
    public void setListener() {
    }
    
    @Override
	protected void onPause()
	{
		super.onPause();
		// br is unregistered here and registered in onResume, so every pause pairs with the resume
		// before it; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		unregisterReceiver(br);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The flag is recomputed on both resume and pause, so it reflects the latest lifecycle
		// change.
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		IntentFilter filter = new IntentFilter();
		filter.addAction(act);
		filter.addCategory(Intent.CATEGORY_DEFAULT);		
		registerReceiver(br, filter);
	}
}

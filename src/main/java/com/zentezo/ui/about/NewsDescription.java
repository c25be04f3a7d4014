/*
 * Shows one news item, chosen by News.ITEM_POSITION from the static News.news list. The title is
 * shown as parsed HTML, the date is reordered by getFormattedDate, the body is rendered in a
 * WebView, and a more-info link appears only when the item's link is non-empty. Tapping that link
 * opens PoweredBy with the link, title and a back label. An image is downloaded on a worker thread
 * and handed to handler, which sets it on the main thread. This screen relies on News having
 * filled the list and set the index before starting it.
 */
package com.zentezo.ui.about;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.basic.BasicUI;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.IOException;
import java.io.InputStream;

public class NewsDescription extends BasicUI {
	
	HttpConnectionUtil conn = null;
	private TextView txt_title, txt_date,txt_header,txt_moreinfo;
	private WebView txt_description;
	private ImageView news_img,img_header;
	private com.zentezo.bean.News news_info;
	private Button btn_back;
	/**
	 * downloadImage writes this on the worker thread, and handler reads it on the main thread.
	 */
	private Bitmap bmp =null;
	private String mimeType = "text/html";
	private String encoding = "UTF-8";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the window rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsdescription);
		// Views are looked up before showNewsItem fills them.
		initControls();
		showNewsItem();
		setListener();
	}

	 private void initControls() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_description = (WebView) findViewById(R.id.txt_description);
		txt_header=(TextView)findViewById(R.id.textView1);
		img_header=(ImageView)findViewById(R.id.title_image);
		btn_back=(Button)findViewById(R.id.about_btn);
		news_img=(ImageView)findViewById(R.id.news_img);
		txt_moreinfo=(TextView)findViewById(R.id.moreinfo);
		// Theming applies only when the setting and its image array exist; each image slot is
		// null-checked on its own.
		if (Constants.g_setting != null)
		{
			if(Constants.g_setting.arrayImages!=null)
			{
			if (Constants.g_setting.arrayImages[55]!=null)
				btn_back.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
			txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
			if (Constants.g_setting.arrayImages[44]!=null)
				img_header.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[44]));
			btn_back.setTextColor(Constants.g_setting.nHeaderTextColor);
			}
		}
	}
	private void showNewsItem()
	{
		Log.e("item positiob ",News.ITEM_POSITION+"");
		// The item comes from the shared list at the index stored by the last row tap in News; an
		// index past the end of the list throws.
		news_info = News.news.get(News.ITEM_POSITION);
		
		txt_title.setText(Html.fromHtml(news_info.getTitle()));

		
		txt_date.setText(getFormattedDate(news_info.getDate()));
		txt_description.loadDataWithBaseURL("", news_info.getContent(), mimeType, encoding, "");
		Log.e("new link", "sam "+news_info.getLink());
		
		
		// An empty link hides the more-info text but keeps its space, because INVISIBLE views
		// still take part in layout.
		if (news_info.getLink().equals(""))
		{
			txt_moreinfo.setVisibility(View.INVISIBLE);
		}
		else
		{
			txt_moreinfo.setVisibility(View.VISIBLE);
		}
		

		// Started here, after news_info is set, because the thread reads it.
		downloadImage.start();
}
	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					
				onBackPressed();
			}
		});
		
		txt_moreinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					Intent i=new Intent(NewsDescription.this,PoweredBy.class);
					// PoweredBy receives the link, the raw title and a back label as extras.
					i.putExtra("url", news_info.getLink());
					i.putExtra("title", news_info.getTitle());
					i.putExtra("back", "Back");
					startActivity(i);
			}
		});
	}
	/**
	 * Same reordering as in News: with "/" or "-" as separator, "aaaa-bb-cc" gives "cc/bb/aaaa",
	 * and "cc/bb/aaaa" keeps its order.
	 */
	public String getFormattedDate(String strDate) {
		String strExpr = strDate.contains("/") ? "/" : "-";
		String[] strYearMonthDay = strDate.split(strExpr);
		strDate = strYearMonthDay[0].length() > 2 ? strYearMonthDay[2] + "/"
				+ strYearMonthDay[1] + "/" + strYearMonthDay[0]
				: strYearMonthDay[0] + "/" + strYearMonthDay[1] + "/"
						+ strYearMonthDay[2];
		return strDate;
	}
	/**
	 * Runs on the main thread; a null bitmap leaves news_img unchanged.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (!(bmp == null)) {
					news_img.setImageBitmap(bmp);
				}
			}
		}
	};
	
	private Thread downloadImage = new Thread() {
		public void run() {
			Log.e("Thread Start", "Done");
			if (com.zentezo.bean.News.arr_image.get(0).getImageurl() != null
					&& "" + news_info.getImagename() != null) {
				conn = new HttpConnectionUtil();
				// The item's image name is appended as a file parameter to the URL of the first
				// News.arr_image entry, giving "U&file=N".
				String url =  com.zentezo.bean.News.arr_image.get(0).getImageurl()+ "&file="
						+ news_info.getImagename();
				Log.e("About Us Image Url", url);
				try {
					InputStream is = conn.getInputStream(url);
					bmp = BitmapFactory.decodeStream(is);
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					// IO errors are only printed; no message is sent, so the image view stays
					// empty.
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Setup is done by initControls and showNewsItem, both called from onCreate.
	 */
	@Override
	public void initData() {
		
		
	}

	@Override
	public void initViews() {
		
		
	}

		@Override
		protected void onResume() {
			super.onResume();
			Log.i("start", "start");	
			HomePagger.promo_foreground_status = isApplicationBroughtToBackground();	
			IntentFilter filter = new IntentFilter();
			filter.addAction(act);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// br and act come from BasicUI; each registration here is paired with the unregister
			// in onPause.
			registerReceiver(br, filter);
			super.onResume();
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
			Log.e("unregister","successfully");
			unregisterReceiver(br);
		} 

}

/*
 * Fills one news screen by using two background threads and two main-thread handlers. The first
 * thread parses the content feed into the static news list and then messages newsHandler. That
 * handler shows the first item and attaches the listeners, and it starts the image thread only
 * after news_info is set, because that thread reads it. The image thread decodes the picture into
 * bmp and messages handler, which puts it in the image view. The "more info" text opens PoweredBy
 * with the item's link and title as extras. The broadcast receiver is registered on resume and
 * removed on pause.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.Content;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.xmlparser.XmlPareser;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Shows the first news item. The XML is fetched on a background thread, and newsHandler then fills
 * the views on the main thread.
 */
public class SingleNewsDescription extends BasicUI {
	private Button btn_back;
	private ImageView news_img;
	private TextView txt_moreinfo,txt_header;
	private ImageView img_header;
	/**
	 * Written by the downloadImage thread and read on the main thread by handler once message 1
	 * arrives.
	 */
	private Bitmap bmp;
	/**
	 * Static, so the list outlives this activity and is shared by every instance; a later screen
	 * whose fetch returns null content still sees the previous list.
	 */
	public static List<com.zentezo.bean.News> news;
	HttpConnectionUtil conn = null;
	XmlPareser xmlParser;
	Content content;
	private com.zentezo.bean.News news_info;
	private TextView txt_date;
	private TextView txt_title;
	private WebView txt_description;
	RelativeLayout rel1,headerLayout;
	
	private String mimeType = "text/html";
	private String encoding = "UTF-8";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this runs first in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		bmp = null;
		setContentView(R.layout.newsdescription);
		initControls();
		// Views are looked up before the fetch starts because newsHandler's callback writes to them.
		initStoreData();

	}

	private void initControls() {
		rel1 = (RelativeLayout)findViewById(R.id.rel1);
		headerLayout = (RelativeLayout)findViewById(R.id.main);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_description =(WebView) findViewById(R.id.txt_description);
		txt_header = (TextView) findViewById(R.id.textView1);
		img_header = (ImageView) findViewById(R.id.title_image);
		btn_back = (Button) findViewById(R.id.about_btn);
		news_img =(ImageView)findViewById(R.id.news_img);
		txt_moreinfo = (TextView) findViewById(R.id.moreinfo);
		
		if (Constants.g_setting != null)
			if (Constants.g_setting.arrayImages != null) {
				
				headerLayout.setBackgroundColor(Constants.g_setting.nHeaderColor);
				
				if (Constants.g_setting.arrayImages[55] != null)
					btn_back.setBackgroundDrawable(new BitmapDrawable(
							Constants.g_setting.arrayImages[55]));

				txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
				// Each themed image is applied only when its own slot is non-null; header colours
				// depend only on the array existing.
				if (Constants.g_setting.arrayImages[44] != null)
					img_header.setBackgroundDrawable(new BitmapDrawable(
							Constants.g_setting.arrayImages[44]));
				btn_back.setTextColor(Constants.g_setting.nHeaderTextColor);
			}

	}

	/**
	 * Runs on the main thread via newsHandler. When the list is null or empty, no view is filled and
	 * no image download starts.
	 */
	private void showNewsItem(){
	
		Log.e("item positiob ", News.ITEM_POSITION+"");
		if (news != null && news.size() > 0) {
			// Only element 0 is shown, whatever the list size.
			news_info = news.get(0);

			txt_title.setText(Html.fromHtml(news_info.getTitle()));
			// Reorders the feed date into day/month/year text; see getFormattedDate.
			txt_date.setText(getFormattedDate(news_info.getDate()));
			// Renders the HTML body string directly as text/html in UTF-8 instead of loading a
			// page from a URL.
			txt_description.loadDataWithBaseURL("",news_info.getContent(),mimeType, encoding,"");
			// INVISIBLE hides the link but keeps its space in the layout, so the views below do
			// not shift.
			if (news_info.getLink() == null || news_info.getLink().equals(""))
				txt_moreinfo.setVisibility(View.INVISIBLE);
			else {
				txt_moreinfo.setVisibility(View.VISIBLE);

			}
			downloadImage.start();
		}
	}
	/**
	 * Builds the image URL from the first image entry's base URL plus "&file=" and the item's
	 * image name, downloads it and decodes it off the main thread.
	 */
	private Thread downloadImage = new Thread() {
		public void run() {
			Log.e("Thread Start","Done");
			if (com.zentezo.bean.News.arr_image.get(0).getImageurl() != null
					&& "" + news_info.getImagename() != null) {

				conn = new HttpConnectionUtil();
				String url = com.zentezo.bean.News.arr_image.get(0).getImageurl() + "&file="
						+ news_info.getImagename();
				Log.e("About Us Image Url", url);
				InputStream is;
				try {
					is = conn.getInputStream(url);

					// decodeStream returns null when the bytes are not a decodable image; handler
					// checks for null before using bmp.
					bmp = BitmapFactory.decodeStream(is);

					// Message 1 is the only code handler acts on.
					handler.sendEmptyMessage(1);
				}

				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==1)
				if(bmp!=null)
					news_img.setImageBitmap(bmp);

		}
	};
	@Override
	public void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Only a non-empty link starts PoweredBy, which receives it as "url" and the title as HTML
		// text for its header.
		txt_moreinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// news_info stays null when the fetched content held no news item
				if (news_info != null && news_info.getLink() != null && news_info.getLink().length() > 0) {
					Intent i = new Intent(SingleNewsDescription.this,
							PoweredBy.class);
					i.putExtra("url", news_info.getLink());
					i.putExtra("title", news_info.getTitle());
					i.putExtra("back", "Back");
					startActivity(i);
				}
			}
		});
	}
	@Override
	public void initData() {

	}

	@Override
	public void initViews() {

	}
	
	/**
	 * Accepts dates split by "/" or "-" and always outputs "/" separators. For example, YYYY-MM-DD
	 * splits into [YYYY, MM, DD]; the first part is longer than 2 characters, so the parts are
	 * reversed to DD/MM/YYYY. DD/MM/YYYY has a 2-character first part and keeps its order. Input
	 * must have at least three parts.
	 */
	public String getFormattedDate(String strDate){
		String strExpr;
		if(strDate.contains("/")){
			strExpr = "/";
		}else{
			strExpr = "-";
		}
		String[] strYearMonthDay = strDate.split(strExpr);
		StringBuffer strBuf = new StringBuffer();
		
		// A first part longer than 2 characters is taken to be the year, which decides whether the
		// parts are reversed.
		if(strYearMonthDay[0].length()>2){
			strBuf.append(strYearMonthDay[2]).append("/").append(strYearMonthDay[1]).append("/").append(strYearMonthDay[0]);
		}else{
			strBuf.append(strYearMonthDay[0]).append("/").append(strYearMonthDay[1]).append("/").append(strYearMonthDay[2]);
		}
		return strBuf.toString();
	}
	
	/**
	 * Reached only after the worker thread finished without an exception; the message code is not
	 * checked.
	 */
	Handler newsHandler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			showNewsItem();
			// Listeners are attached here rather than in onCreate, so back and "more info" respond
			// only after the content message arrives.
			setListener();
			

		}
	};
	/**
	 * On IOException or a parse error the thread returns without messaging newsHandler. Views then
	 * stay empty and no listeners, not even back, are set. A null content still messages
	 * newsHandler, which shows whatever the static list already holds.
	 */
	public void initStoreData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				conn = new HttpConnectionUtil();
				xmlParser = new XmlPareser(conn);
				try {
					// Blocking network and XML parsing, kept off the main thread; conn and
					// xmlParser are fields but used only by this thread.
					content = xmlParser.getContent();
					
					if (content != null) {
						
						SingleNewsDescription.news = content.getNews();
	
						// a feed without news has no pressroom entry
						if (!com.zentezo.bean.News.arr_image.isEmpty()) {
							String url = com.zentezo.bean.News.arr_image.get(0)
									.getImageurl();
						}
					
					}
				} catch (IOException e) {
					return;
				} catch (XmlPullParserException e) {
					return;
				}
				newsHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	@Override
	protected void onResume() {	
		super.onResume();
		Log.i("start", "start");
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();

		// Registers br for the action act with the default category; onPause must unregister it,
		// so the two calls stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction(act);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(br, filter);	
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		Log.e("unregister", "successfully");
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// relies on onResume having run.
		unregisterReceiver(br);
		
	}
}

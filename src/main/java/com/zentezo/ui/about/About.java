/*
 * Shows an about page. On creation it styles the header and buttons from the shared
 * Constants.g_setting theme, then the Contents background task fetches a Content object through
 * XmlPareser. When that task ends, contentHandler loads the about-us HTML, or a fallback string,
 * into the WebView and starts downloadImage. That thread fetches and decodes an image and passes
 * it to imageHandler for display. content, conn and the static bmp are shared across these
 * threads, and the chain of task, handler and thread ensures content is set before anything reads
 * it.
 */
package com.zentezo.ui.about;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.Content;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.search.MailToFriends;
import com.zentezo.xmlparser.XmlPareser;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class About extends BasicUI {
	private RelativeLayout backlayout,title_layout;
	private HttpConnectionUtil conn;
	private Button aboutBtn, feedbackBtn;
	private WebView aboutusTxt;
	private XmlPareser xmlParser;
	private Content content;
	private TextView txt_header;
	private ImageView title_image,aboutus_image;
	private LinearLayout layout_background;
	/**
	 * Holds the HTML last handed to aboutusTxt; contentHandler sets it.
	 */
	String info = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		// initViews must come before setListener, because the listeners attach to the views it
		// looks up.
		initViews();
		initData();
		setListener();
	}

	@Override
	public void initData() {
		// xmlParser keeps this connection; downloadImage later replaces the field with a fresh
		// instance for the image request.
		conn = new HttpConnectionUtil();
		xmlParser = new XmlPareser(conn);
		// Runs getContent off the main thread. The result reaches the screen through contentHandler.
		new Contents().execute();
	}

	@Override
	public void initViews() {
		aboutBtn = (Button) findViewById(R.id.about_btn);
		backlayout = (RelativeLayout) findViewById(R.id.back_layout);
		title_layout=(RelativeLayout)findViewById(R.id.title_layout);
		feedbackBtn = (Button) findViewById(R.id.feedback_btn);
		aboutusTxt = (WebView) findViewById(R.id.about_us_txt);
		txt_header = (TextView) findViewById(R.id.txt_header);
		layout_background=(LinearLayout)findViewById(R.id.layout_background);
		title_image =(ImageView)findViewById(R.id.title_image);
		aboutus_image = (ImageView) findViewById(R.id.aboutus_image); 
		// Theming applies only when both the setting and its image array exist; otherwise the
		// layout's own look remains. Each image slot is null-checked on its own, while the text
		// and header colours are set whenever the array exists.
		if (Constants.g_setting!=null)
		{
			if(Constants.g_setting.arrayImages!=null)
			{
			if (Constants.g_setting.arrayImages[55]!=null)
				aboutBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
			
			aboutBtn.setTextColor(Constants.g_setting.nHeaderTextColor);
			
			if (Constants.g_setting.arrayImages[58]!=null)
				feedbackBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
		
			feedbackBtn.setTextColor(Constants.g_setting.nHeaderTextColor);
			
			txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
			title_layout.setBackgroundColor(Constants.g_setting.nHeaderColor);
			layout_background.setBackgroundColor(Color.WHITE);
			
			}
		}
		// This sits outside the theme check, so the button shows even when no setting is loaded.
		aboutBtn.setVisibility(View.VISIBLE);
		aboutBtn.setEnabled(true);
	}

	@Override
	public void setListener() {
		backlayout.setOnClickListener(click);
		feedbackBtn.setOnClickListener(click);
	}

	/**
	 * A single listener serves the back area and the feedback button and tells them apart by view
	 * id.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// intent stays null for the back case, so only the feedback case reaches startActivity
			// below.
			Intent intent = null;
			switch (v.getId()) {
			case R.id.back_layout:
				onBackPressed();
				break;
			case R.id.feedback_btn:
				intent = new Intent(About.this, MailToFriends.class);
				// MailToFriends receives a start type naming this screen as caller, the recipient
				// from Constants.TO and a localized subject.
				intent.putExtra("startEmailType", "startEmailByAbout");
				intent.putExtra("To", Constants.TO);
				intent.putExtra("Subject",
						getString(R.string.email_android_feedback));
				break;
			}
			if (intent != null) {
				startActivity(intent);
			}
		}
	};

	/**
	 * The task takes no parameters and reports no progress or result; it writes the parsed Content
	 * into the outer field instead.
	 */
	public class Contents extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			// On IOException or XmlPullParserException, content keeps its earlier value, null if
			// never set, so contentHandler shows the fallback text.
			try {
				content = xmlParser.getContent();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				Log.i("Exception", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread. Message 0 triggers the display step in
			// contentHandler.
			contentHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * This is created with the default constructor during activity construction on the main
	 * thread, so it binds to that looper and may touch views.
	 */
	public Handler contentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (content != null)
					info = content.getAboutUs();
				else
					info = getString(R.string.nothing_to_show);
				aboutusTxt.loadDataWithBaseURL("", info,
						"text/html", "UTF-8", "");
				// The download starts only after content has been read here, because downloadImage
				// depends on it.
				downloadImage.start();
				break;
			}
		}
	};
	/**
	 * Static, so every About instance shares it; downloadImage writes it and imageHandler reads
	 * it.
	 */
	public static Bitmap bmp = null;
	private Thread downloadImage = new Thread() {
		public void run() {
			Log.e("Thread Start", "Done");
			// With no content, image URL or image name, no message is sent and the image view
			// keeps its layout state.
			if (content != null
					&& content.getAboutUsImageUrl() != null
					&& content.getAboutUsImageName() != null) {
				conn = new HttpConnectionUtil();
				// The name is appended as a file query parameter: base "U" and name "N" give
				// "U&file=N".
				String url = content.getAboutUsImageUrl() + "&file="
						+ content.getAboutUsImageName();
				Log.e("About Us Image Url", url);
				try {
					InputStream is = conn.getInputStream(url);
					bmp = BitmapFactory.decodeStream(is);
					// decodeStream returns null for data it cannot decode. In that case the
					// imageHandler hides the image view.
					imageHandler.sendEmptyMessage(1);
				} catch (IOException e) {
					// On a network error no message is sent, so the image view is left as it was.
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Runs on the main thread, where the view may change; a null bitmap hides the view instead of
	 * leaving it empty.
	 */
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (!(bmp == null)) {
					aboutus_image.setVisibility(View.VISIBLE);
					aboutus_image.setImageBitmap(bmp);
				} else {
					aboutus_image.setVisibility(View.GONE);

				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("start", "start");
		// The shared HomePagger flag is refreshed on every resume and pause.
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		IntentFilter filter = new IntentFilter();
		filter.addAction(act);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// br and act come from BasicUI; each registration here is paired with the unregister in
		// onPause.
		registerReceiver(br, filter);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("unregister", "successfully");
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		unregisterReceiver(br);
	}

}

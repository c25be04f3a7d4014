/*
 * Lists testimonials from the content feed. initData checks connectivity and, when online, starts
 * the Contents task, whose background step parses the feed into the testimonials field.
 * onPostExecute then messages handler, which sets a new MyAdapter on the list on the main thread.
 * MyAdapter reads the outer testimonials field directly, so a failed or empty fetch leaves zero
 * rows. The back layout closes the screen, and the broadcast receiver is held only between resume
 * and pause.
 */
package com.zentezo.ui.about;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.Content;
import com.zentezo.bean.Testimonial;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.xmlparser.XmlPareser;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class Testimonials extends BasicUI {

	private ListView testimonialList;
	/**
	 * Passed to MyAdapter, whose constructor does not keep it; the rows come from testimonials.
	 */
	private List<Map<String, String>> listInfo;
	private Button aboutBtn;
	/**
	 * Written by Contents on its background thread; read by MyAdapter on the main thread after
	 * handler sets the adapter.
	 */
	private List<Testimonial> testimonials = null;
	private HttpConnectionUtil conn;
	private XmlPareser xmlParser;
	private Content  content;
	private RelativeLayout backlayout,title_layout;
	private ImageView title_image = null;
	private TextView txt_header = null;
	
	LinearLayout mainlay;
	/**
	 * Code 0 is the only case handled; each message replaces the list's adapter with a new one.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MyAdapter adapter = new MyAdapter(Testimonials.this, listInfo, R.layout.about_items);
				testimonialList.setAdapter(adapter);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setFullScreen();
		setContentView(R.layout.testimonials);
		initViews();
		initData();
		setListener();

	}

	@Override
	public void initData() {
		// When offline, only a message is shown; no task runs and the list never gets an adapter.
		if(!checkInternetConnection()){
			showMessage("The Internet connection appears to be offline.");

		}else{
		conn = new  HttpConnectionUtil();	
		xmlParser = new XmlPareser(conn);
		new Contents().execute();
		listInfo = new ArrayList<Map<String, String>>();
		
		}
	}

	@Override
	public void initViews() {
		
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		testimonialList = (ListView) findViewById(R.id.testimonial_list);
		backlayout= (RelativeLayout) findViewById(R.id.back_layout);
		mainlay = (LinearLayout) findViewById(R.id.mainlay);
		mainlay.setBackgroundColor(Color.WHITE);
		aboutBtn = (Button) findViewById(R.id.about_btn);
		txt_header = (TextView) findViewById(R.id.textView1);
		
		// Header text colour is applied whenever the setting exists, even without the image array;
		// background colour and back image also need the array.
		if(Constants.g_setting!=null)
		aboutBtn.setTextColor(Constants.g_setting.nHeaderTextColor);
		
		if(Constants.g_setting!=null)
			if(Constants.g_setting.arrayImages!=null)
			{
				if(Constants.g_setting.arrayImages[55]!=null)
				{
					aboutBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
				}
				
				title_layout.setBackgroundColor(Constants.g_setting.nHeaderColor);
				txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
			}
		
		
	}

	@Override
	public void setListener() {
		backlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	class MyAdapter extends BaseAdapter {

		
		public MyAdapter(Testimonials testimonials,
				List<Map<String, String>> listInfo, int testimonialItems) {
		}

		@Override
		public int getCount() {
			// Treats a null list as empty, so a fetch that failed or returned no content shows no
			// rows rather than failing in getCount.
			return testimonials == null ? 0 : testimonials.size();
		}

		@Override
		public Object getItem(int arg0) {
			return testimonials.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Reuses convertView when the list hands one back and inflates a new row only when it
			// is null.
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.about_items, null);
			}
				
			TextView user_info = (TextView) convertView
					.findViewById(R.id.user_info);
			TextView report_time = (TextView) convertView
					.findViewById(R.id.report_time);
			TextView report_content = (TextView) convertView
					.findViewById(R.id.report_content);

			user_info.setText(Html.fromHtml(testimonials.get(position).getSubmitted_by()));
			// Cleared on every bind so a recycled row never keeps earlier text in the time field.
			report_time.setText("");
			report_content.setText(Html.fromHtml(testimonials.get(position).getContent()));
			return convertView;
		}

	}

	/**
	 * Registers br for the action act with the default category; this must stay paired with the
	 * unregisterReceiver call in onPause.
	 */
	@Override
	protected void onResume() {	
		super.onResume();
		Log.i("start", "start");
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		IntentFilter filter = new IntentFilter();
		filter.addAction(act);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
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

	/**
	 * doInBackground does the network and parse work off the main thread; onPostExecute runs on
	 * the main thread afterwards, even when parsing threw.
	 */
	public class Contents extends AsyncTask<Void, Void, Void> {

	

		@Override
		protected Void doInBackground(Void... params) {
			try {

				content = xmlParser.getContent();
				if (content != null)
					testimonials = content.getTestimonaials();

			} catch (IOException e) {
				// Errors are only logged, and testimonials keeps its earlier value, so the adapter
				// still gets set with whatever that value holds.
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The adapter is built through handler's case 0, not here directly.
			handler.sendEmptyMessage(0);
		}

	}
}

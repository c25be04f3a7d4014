/*
 * Lists news items from the same XML feed. initData checks connectivity, then a worker thread
 * parses Content and stores its news list in the static field news; on the main thread a MyAdapter
 * that reads news directly is set on the list. Tapping a row saves its index in the static
 * ITEM_POSITION and opens NewsDescription, which reads both statics, so they carry the selection
 * between the two screens. A null content, IO error or parse error shows an offline message and
 * leaves the list without an adapter. Each row is themed from Constants.g_setting, with press
 * colours built per row.
 */
package com.zentezo.ui.about;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class News extends BasicUI {

	private RelativeLayout title_layout;
	private Button aboutBtn;
	private ListView newsList;
	private HttpConnectionUtil conn;
	private XmlPareser xmlParser;
	private Content content; 
	private List<Map<String, String>> listInfo;
	private ImageView linkImage;
	private TextView txt_header;
	private ImageView title_image;
	private int pos;
	/**
	 * Index of the last tapped row; NewsDescription reads it to pick the item from news.
	 */
	public static int ITEM_POSITION=0;
	private Bitmap bmp = null;
	/**
	 * news is static so NewsDescription can read the same list after this activity starts it.
	 */
	public static List <com.zentezo.bean.News> news,image_url;
	com.zentezo.bean.News img_data;
	/**
	 * Set to news.size() when the adapter is installed.
	 */
	private int size_of_news=0;
	ImageView newsimg;
	TextView textView4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setFullScreen();
		
		setContentView(R.layout.news);
		
		initViews();
		initData();
		setListener();
	}

	@Override
	public void initData() {
		// Without a connection the worker thread never starts, so the list gets no adapter.
		if (!checkInternetConnection()) {
			showMessage("The Internet connection appears to be offline.");
			return;
		} else {
			// All three failure paths share this runnable; it is posted with runOnUiThread so the
			// message is shown from the main thread, not the worker.
			final Runnable offline = new Runnable() {
				public void run() {
					showMessage("The Internet connection appears to be offline.");
				}
			};
			// The feed is fetched on a background thread, as the platform requires for network
			// calls, and the list is built on the main thread only after parsing finishes.
			new Thread(new Runnable() {
				public void run() {
					// Each call of initData creates a new connection and parser on the worker
					// thread.
					conn = new HttpConnectionUtil();
					xmlParser = new XmlPareser(conn);
					try {
						content = xmlParser.getContent();
						if(content!=null)
						{
							news=content.getNews();
							// a feed without news has no pressroom entry
							if (!com.zentezo.bean.News.arr_image.isEmpty())
								com.zentezo.bean.News.arr_image.get(0).getImageurl();
						}
						else
						{
							// Null content counts as offline, and the return skips building the
							// adapter.
							runOnUiThread(offline);
							return;
						}
					} catch (IOException e1) {
						runOnUiThread(offline);
						return;
					} catch (XmlPullParserException e1) {
						runOnUiThread(offline);
						return;
					
					}
					
					// Reached only after a successful parse, so news has been assigned before the
					// main thread reads it here.
					runOnUiThread(new Runnable() {
						public void run() {
							size_of_news=news.size();
							Log.e("Size of array List",news.size()+"");
						
							listInfo = new ArrayList<Map<String, String>>();

							MyAdapter adapter = new MyAdapter(News.this, listInfo, R.layout.news_items);
							// Setting the adapter makes the list call getCount, which reads news,
							// so news must be set before this line.
							newsList.setAdapter(adapter);
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Splits on "/" if present, otherwise on "-". If the first part is longer than two characters
	 * it is taken as the year and moved last, so "aaaa-bb-cc" gives "cc/bb/aaaa"; otherwise the
	 * order is kept, so "cc-bb-aaaa" gives "cc/bb/aaaa". Fewer than three parts makes the index 2
	 * access throw.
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

	@Override
	public void initViews() {
		title_layout=(RelativeLayout)findViewById(R.id.title_layout);
		newsList = (ListView) findViewById(R.id.news_list);
		aboutBtn = (Button) findViewById(R.id.about_btn);
		txt_header = (TextView) findViewById(R.id.textView1);
		title_image = (ImageView) findViewById(R.id.title_image);
		// Theming applies only when the setting and its image array exist; the text and header
		// colours are set whenever the array exists.
		if (Constants.g_setting != null)
		{
			if(Constants.g_setting.arrayImages!=null)
			{
			if (Constants.g_setting.arrayImages[55]!=null)
				aboutBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
		
			txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
			title_layout.setBackgroundColor(Constants.g_setting.nHeaderColor);			
		
			aboutBtn.setTextColor(Constants.g_setting.nHeaderTextColor);
		}
		}
	}

	@Override
	public void setListener() {
		aboutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				newsList.setClickable(true);
				// Stored before startActivity so NewsDescription reads the tapped row when it is
				// created.
				ITEM_POSITION=position;
				Log.e("item positiob ",position+"");
				Intent i=new Intent(News.this,NewsDescription.class);
				startActivity(i);
				
			}
		});
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (!(bmp == null)) {
					newsimg.setImageBitmap(bmp);
				}
			}
		}
	};
	private Thread downloadImage = new Thread() {
		public void run() {
			Log.e("Thread Start", "Done");
			if (com.zentezo.bean.News.arr_image.get(0).getImageurl() != null
					&& "" + news.get(0).getImagename() != null) {
				conn = new HttpConnectionUtil();
				String url =  com.zentezo.bean.News.arr_image.get(0).getImageurl()+ "&file="
						+ news.get(0).getImagename();
				Log.e("About Us Image Url", url);
				try {
					InputStream is = conn.getInputStream(url);
					bmp = BitmapFactory.decodeStream(is);
					handler.sendEmptyMessage(1);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Rows are read straight from the static news list, and each id is the row position.
	 */
	class MyAdapter extends BaseAdapter {

		public MyAdapter(News activity, List<Map<String, String>> listInfo,
				int itemLayout) {
			
		}

		public int getCount() {
			return news.size();
		}

		public Object getItem(int position) {
			return news.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		
		

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = (LayoutInflater) News.this.getSystemService(LAYOUT_INFLATER_SERVICE);
			// A new row is inflated only when no recycled one is passed. A recycled row is fully
			// re-bound below, including its colours and background, so no earlier state remains.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.news_items, null);
			}
				
			ImageView arrowimg = (ImageView) convertView.findViewById(R.id.arrowimg);
			TextView titleText = (TextView) convertView.findViewById(R.id.news_title_txt);
			TextView contentText = (TextView) convertView.findViewById(R.id.news_content_txt);
			
			// The arrow image is themed only when the setting, its array and that slot all exist.
			if (Constants.g_setting != null && Constants.g_setting.arrayImages != null
					&& Constants.g_setting.arrayImages[84]!=null)
				arrowimg.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[84]));
			
			arrowimg.setVisibility(View.VISIBLE);
				titleText.setText(Html.fromHtml(news.get(position)
						.getTitle()));
				String text=news.get(position).getContent();
				// Preview shows at most the first 35 characters of the content
				String preview = text.length() > 35 ? text.substring(0,35) : text;
				// The "...." suffix is added even to short text, so a 10-character content shows
				// in full followed by "....".
				contentText.setText(Html.fromHtml(preview+"...."));
	        
			// Without a setting, both colours stay 0, which is fully transparent.
			int colorNonSelected = 0;
			int colorSelected = 0;
			
			if(Constants.g_setting!=null)
				colorNonSelected= Color.BLACK;
			if(Constants.g_setting!=null)
				colorSelected= Constants.g_setting.nHeaderTextColor;
		
			// The first matching state wins. Pressed rows use the header text colour. The second
			// spec holds a single zero entry, which ends matching at once and so serves as the
			// fallback for every other state.
			ColorStateList c = new ColorStateList(new int[][] {
					new int[]{android.R.attr.state_pressed},
					new int[1]
				},
				new int[]{
					colorSelected,
					colorNonSelected
				}
			);		
			titleText.setTextColor(c);
			contentText.setTextColor(c);
			 ColorDrawable selDrawable = new ColorDrawable();
			
			if(Constants.g_setting!=null)
				selDrawable.setColor(Constants.g_setting.nHeaderColor);	
			else
				selDrawable.setColor(Color.BLACK);	

			ColorDrawable bgDrawable = new ColorDrawable();
			
			// With a setting the row background is white; without one it is black.
			if(Constants.g_setting!=null)
				bgDrawable.setColor(Color.WHITE);	
			else
				bgDrawable.setColor(Color.BLACK);
			
			// States are checked in the order added: pressed shows selDrawable, while focused and
			// the empty default set both show bgDrawable.
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] {android.R.attr.state_pressed}, selDrawable);
			states.addState(new int[] {android.R.attr.state_focused}, bgDrawable);
			states.addState(new int[] { }, bgDrawable);
			convertView.setBackgroundDrawable(states);

			return convertView;
		}
		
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

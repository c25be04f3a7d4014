/*
 * Shows a list of notifications fetched from a remote XML feed. onCreate binds the views and
 * applies the header colour and two images from Constants.g_setting when that setting and its
 * image array exist. It then wires the back button and starts LoadingTask, which downloads and
 * parses the feed on a worker thread into notification_list, wraps it in a MyAdapter, and attaches
 * the adapter to the list back on the UI thread. onResume and onPause keep the inherited receiver
 * br registered only while the screen is in front, and each stores a status in
 * HomePagger.promo_foreground_status.
 */
package com.android.Notification;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.xmlparser.XmlPareser;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.xmlpull.v1.XmlPullParserException;

public class NotificationClass extends BasicUI
{

	private ListView lstview;
	private Button btn_back;
	private TextView txt_title;
	private ImageView img_header;
	private ProgressBar progressbar;
	private MyAdapter adapter;
	private HttpConnectionUtil conn;
	private XmlPareser xmlparser;
	private ArrayList<NotificationModelClass> notification_list;
	Random generator;
	ArrayList<String> checkdemo=new ArrayList<String>();
	HomePagger obj=new HomePagger();

	@Override
	protected void onResume()
	{
		super.onResume();
		// act, br and isApplicationBroughtToBackground are not declared in this class, so they
		// come from BasicUI or its ancestors.
		HomePagger.promo_foreground_status=isApplicationBroughtToBackground();
		// The filter takes the inherited action and the default category, so br receives only
		// broadcasts that carry that action.
		IntentFilter ifilter=new IntentFilter();
		ifilter.addAction(act);
		ifilter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(br,ifilter);
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		Log.e("unregister","successfully");
		HomePagger.promo_foreground_status=isApplicationBroughtToBackground();
		// This must stay paired with registerReceiver in onResume, because unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		unregisterReceiver(br);	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification);
		// initControls must run before initListener, since the click listener goes on btn_back,
		// which stays null until findViewById assigns it.
		initControls();
		initListener();
		initdata();
	}


	private void initControls()
	{
		progressbar=(ProgressBar)findViewById(R.id.notification_progress);
		btn_back=(Button)findViewById(R.id.notification_back);
		txt_title=(TextView)findViewById(R.id.notification_title);
		img_header=(ImageView)findViewById(R.id.notification_title_image);
		lstview=(ListView)findViewById(R.id.listview);
		// Without these checks the header keeps whatever the layout defines; indexes 55 and 44
		// must lie inside arrayImages.
		if(Constants.g_setting!=null && Constants.g_setting.arrayImages!=null)
		{
			btn_back.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
			txt_title.setTextColor(Constants.g_setting.nHeaderTextColor);
			img_header.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[44]));
		}
	}



	private void initdata()
	{
		// A new LoadingTask is needed for each load because an AsyncTask instance can be executed
		// only once.
		new LoadingTask().execute();
	}

	/**
	 * These BasicUI hooks are empty; this screen does its setup in the private init methods that
	 * onCreate calls.
	 */
	@Override
	public void initViews()
	{}

	@Override
	public void initData()
	{}

	@Override
	public void setListener()
	{}

	private void initListener()
	{
		btn_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
	}

	/**
	 * conn, xmlparser, notification_list and adapter are outer fields written in doInBackground
	 * and read in onPostExecute. AsyncTask synchronizes its callbacks, so those writes are visible
	 * on the UI thread.
	 */
	public class LoadingTask extends AsyncTask<Void,Void,Integer>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressbar.setIndeterminate(false);
			progressbar.setVisibility(ProgressBar.VISIBLE);
		}

		@Override
		protected Integer doInBackground(Void... arg0)
		{
			conn=new HttpConnectionUtil();
			xmlparser=new XmlPareser(conn);
			try
			{
				
				// The adapter is built only when parsing succeeds. If either exception is caught,
				// adapter keeps its earlier value, null on the first load, and onPostExecute
				// attaches that value.
				notification_list=xmlparser.getNotificationData("http://www.promo-feed.example/feed/property_pushnotifications.php?agent_id="+446);
				Log.e("Size of list",""+notification_list.size());
				adapter=new MyAdapter(NotificationClass.this,notification_list);

			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
			catch(XmlPullParserException e)
			{
				e.printStackTrace();
			}
			// The Integer result is not used; onPostExecute reads the outer fields instead.
			return null;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			super.onPostExecute(result);
			// isShown is true only while the bar and all its ancestors are visible and attached to
			// a window, so the adapter is attached only while the screen still shows the bar made
			// visible in onPreExecute.
			if(progressbar.isShown())
			{
				progressbar.setVisibility(ProgressBar.INVISIBLE);
				lstview.setAdapter(adapter);
			}
		}

	}

	/**
	 * Binds each NotificationModelClass to one row of R.layout.notification_iten; it keeps the
	 * caller's list itself rather than a copy.
	 */
	public class MyAdapter extends BaseAdapter
	{

		Activity activity;
		ArrayList<NotificationModelClass> arr_list;
		LayoutInflater inflator;

		public MyAdapter(Activity activity,ArrayList<NotificationModelClass> arraylist)
		{
			this.activity=activity;
			arr_list=arraylist;
			inflator=activity.getLayoutInflater();
		}

		@Override
		public int getCount()
		{

			return arr_list.size();
		}

		@Override
		public Object getItem(int index)
		{

			return arr_list.get(index);
		}

		@Override
		public long getItemId(int index)
		{

			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(final int pos,View convertview,ViewGroup parent)
		{
			// A recycled row carries its viewHolder in its tag, so findViewById runs only when a
			// row is first inflated.
			viewHolder holder=null;
			if(convertview==null)
			{
				holder=new viewHolder();
				convertview=inflator.inflate(R.layout.notification_iten,null);
				holder.messageText=(TextView)convertview.findViewById(R.id.txt_notification_message);
				holder.dateText=(TextView)convertview.findViewById(R.id.txt_notification_date);
				holder.timeText=(TextView)convertview.findViewById(R.id.txt_notification_time);
				convertview.setTag(holder);
			}
			else
			{
				holder=(viewHolder)convertview.getTag();
			}
			NotificationModelClass model=arr_list.get(pos);
			holder.messageText.setText(""+model.getNotification_message());
			// A null date is shown as blank spaces; the message and time are concatenated with an
			// empty string, so a null there shows as the text null.
			if(model.getNotification_date()!=null)
			{
				holder.dateText.setText(""+model.getNotification_date());
			}
			else
			{
				holder.dateText.setText("          ");
			}
			holder.timeText.setText(""+model.getNotification_time());

			holder.messageText.setTextColor(Constants.g_setting.nTextPageColor);
			holder.dateText.setTextColor(Constants.g_setting.nTextPageColor);
			holder.timeText.setTextColor(Constants.g_setting.nTextPageColor);
			return convertview;
		}

	}

	/**
	 * Caches a row's three TextViews in the row's tag so getView can skip the lookups.
	 */
	public class viewHolder
	{

		TextView messageText;
		TextView dateText;
		TextView timeText;
	}
	/**
	 * Returns false for KEYCODE_HOME, marking the event as not handled here, and passes every
	 * other key to the base class.
	 */
	@Override
	public boolean	onKeyDown(int keyCode,KeyEvent event)
	{
		Boolean	bKeyDown	=	true; 
		if (keyCode	==	KeyEvent.KEYCODE_HOME)
	    {
	      bKeyDown	=	false; 
		  Log.e("Home button is pressed","Check out");
		}
		else 
		{
		  bKeyDown=super.onKeyDown(keyCode,event);
		}
	    return	bKeyDown;
	 }
}

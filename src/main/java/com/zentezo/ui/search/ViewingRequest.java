/*
 * Runs an Android screen where a user asks to view a property. The user enters first name,
 * surname, phone, an optional email and a date, and the form is checked before it is sent. The
 * values go as query parameters to a feed endpoint from an AsyncTask, with a spinner shown during
 * the send and a success or error dialog after it. The property id comes from the launching
 * intent. A flyout advert area shows one advert fetched once when exactly one is listed, and
 * otherwise slides cached advert bitmaps in on a timer. Tapping an advert logs the tap by a
 * background POST and opens PoweredBy with the advert's title and url.
 */
package com.zentezo.ui.search;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.AdvertInfo;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.about.PoweredBy;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.xmlparser.XmlPareser;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Activity for the viewing-request form; the receiver br and action act used in onResume and
 * onPause are not declared here and so come from BasicUI.
 */
public class ViewingRequest extends BasicUI {
	RelativeLayout layout_header=null;
	TextView txt_title=null;
	private Button btnSubmit=null;
	private Button btnBack=null;
	TextView txt_promptmessage=null;
	TextView txt_firstname=null;
	private EditText first_name=null;
	TextView txt_surname=null;
	private EditText last_name=null;
	TextView txt_telephone=null;
	private EditText p_tel=null;
	TextView txt_email=null;
	private EditText email=null;
	private TextView txt_viewdate=null;
	private TextView dateView=null;
	private RelativeLayout backbtn;
	private ImageView requestDateImage;
	/**
	 * Property id from the intent's PID extra; it is placed into the request URL without encoding.
	 */
	public String PID = "";
	/**
	 * Chosen viewing date as Calendar fields; the month is zero-based as DatePickerDialog reports
	 * it, so the label adds one; initialised to today.
	 */
	private int requestYear, requestMonth, requestDay;
	private Intent intent;
	private ImageView view_req_advert;
	/**
	 * Counts timer ticks: animateFlyoutAdvert shows the advert at this index modulo the list size
	 * and then increments it, so between ticks it is one past the advert on screen.
	 */
	private int currentflyoutindex = 0;
	/**
	 * Set just before callStatsLog, which reads it when building the log URL.
	 */
	private String advert_id = "";
	private Handler advertHandler;
	/**
	 * Created only in the multi-advert branch of setAdvert, so it can be null in onDestroy.
	 */
	private Timer mTimer;
	public Context context;
	/**
	 * Preset into the email field; validFields treats an email equal to this value as left blank
	 * and skips the email format check.
	 */
	private final static String EXAMPLE_MAIL="";
	/**
	 * Written by processLoading; LoadingTask keeps its own response field, which shadows this one
	 * inside the task.
	 */
	String response;
	ProgressDialog progressDialog ;

	
	@Override
	protected void onResume(){
		super.onResume();
		Log.i("start", "start");
		// Stores the result of isApplicationBroughtToBackground in a static shared with
		// HomePagger; onPause does the same, so the flag follows the latest transition.
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground( );
		IntentFilter intentToReceiveFilter = new IntentFilter();
        intentToReceiveFilter.addAction(act);
        intentToReceiveFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered here and unregistered in onPause; the pair must stay matched, since
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(br,intentToReceiveFilter);
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		Log.e( "unregister","successfully" );
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground( );
		unregisterReceiver(br);
		
	}
	protected void onDestroy() {
		// the advert rotation stops with the screen
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which Android enforces with an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_request);
		
		context=this;
		// Order matters: initData and setListener use the views found by initViews, and setAdvert
		// inside initData needs view_req_advert.
		initViews();
		initData();
		setListener();
	}

	/**
	 * Binds every widget, then themes the header and buttons from Constants.g_setting only when
	 * the settings and their image array exist; each image is skipped when its entry is null, but
	 * the colours are applied anyway.
	 */
	public void initViews() {
		layout_header=(RelativeLayout) findViewById(R.id.layout_header);
		txt_title=(TextView)findViewById(R.id.txt_header);
		view_req_advert = (ImageView) findViewById(R.id.view_req_advert);
		btnBack=(Button)findViewById(R.id.property_but);
		btnSubmit = (Button) findViewById(R.id.submit_Button);
		backbtn=(RelativeLayout)findViewById(R.id.back_layout);
		first_name = (EditText) findViewById(R.id.request_first_name);
		last_name = (EditText) findViewById(R.id.request_last_name);
		p_tel = (EditText) findViewById(R.id.request_p_tel);
		email = (EditText) findViewById(R.id.request_email);
		requestDateImage = (ImageView) findViewById(R.id.request_date_image);
		
		txt_firstname=(TextView)findViewById(R.id.txt_firstname);
		txt_surname=(TextView)findViewById(R.id.txt_surname);
		txt_telephone=(TextView)findViewById(R.id.txt_telephone);
		txt_email=(TextView)findViewById(R.id.txt_email);
		txt_promptmessage=(TextView)findViewById(R.id.txt_promptmessage);
		
		txt_viewdate=(TextView)findViewById(R.id.txt_viewdate);
		dateView = (TextView) findViewById(R.id.request_date);
		
		if(Constants.g_setting != null && Constants.g_setting.arrayImages != null){
			if(Constants.g_setting.arrayImages[55] != null){
				btnBack.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
			}
			btnBack.setTextColor(Constants.g_setting.nHeaderTextColor);
			txt_title.setTextColor(Constants.g_setting.nHeaderTextColor);
			layout_header.setBackgroundColor(Constants.g_setting.nHeaderColor);
			if(Constants.g_setting.arrayImages[33] != null){
				btnSubmit.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));
			}
		}
	}

	/**
	 * One shared clickListener handles back, submit and the date icon by view id.
	 */
	public void setListener() {
		backbtn.setOnClickListener(clickListener);
		btnSubmit.setOnClickListener(clickListener);
		requestDateImage.setOnClickListener(clickListener);

		email.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if ("".equals(email.getText().toString())) {
						email.setText("");
					}
				} else if (!hasFocus) {

					if ("".equals(email.getText().toString())
							|| email.getText().toString() == null) {

						email.setText("");
					}
				}
			}
		});

	}

	public void initData() {
		intent = getIntent();
		PID = intent.getStringExtra("PID");
		Log.e("in viewing request ", ">> " + PID);
		email.setText(EXAMPLE_MAIL);

		Date today = new Date();
		// Shows today's date as dd/MM/yyyy, so the fifth of March reads 05/03 followed by the
		// four-digit year.
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		String dateNow = formatter.format(today);
		dateView.setText(dateNow);
		
		// The picker fields start at today, so a form submitted without picking a date passes the
		// date check in validFields.
		Calendar rightNow = Calendar.getInstance();
		requestYear = rightNow.get(Calendar.YEAR);
		requestMonth = rightNow.get(Calendar.MONTH);
		requestDay = rightNow.get(Calendar.DAY_OF_MONTH);
		// Called last, after the views it changes are bound.
		setAdvert();
		
	}

	/**
	 * Builds the same request as LoadingTask, but runs on the calling thread and stores the reply
	 * in the activity's response. The date is sent as displayed with slashes turned to dashes, so
	 * 05/03/Y becomes 05-03-Y. Errors are caught and leave response unchanged.
	 */
	public void processLoading() {
		HttpConnectionUtil conn = new HttpConnectionUtil();
		XmlPareser parser = new XmlPareser(conn);
		String PATH = " https://feedhost.example/feed/property_requestviewing.php?agent_id=446&property_id=" + PID
				+ "&firstname=" + encodeParam(first_name.getText().toString())
				+ "&surname=" + encodeParam(last_name.getText().toString())
				+ "&phone=" + encodeParam(p_tel.getText().toString())
				+ "&email=" + encodeParam(email.getText().toString())
				+ "&viewing_date=" + dateView.getText().toString().replace("/", "-") + "&source=Android";
		try {
			response = parser.viewingRequest(PATH);
			Log.e("RESPONSE VALUE ", response);
		} catch (IOException | XmlPullParserException e) {
		}
	}

	// URL-encodes a user-entered query parameter value
	private static String encodeParam(String value) {
		// UTF-8 is supported on every JVM, so the raw-value fallback is not reached in practice;
		// for example "a b&c" encodes to "a+b%26c".
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_layout:
				onBackPressed();
				break;
			case R.id.submit_Button:
				// validFields shows its own message when it fails, so nothing more is done here.
				if (validFields()) {
					new LoadingTask().execute();
				}
				break;
			case R.id.request_date_image:
				// Opens on the stored date; picking a date only updates the stored fields through
				// dateSetListener.
				DatePickerDialog dp = new DatePickerDialog(ViewingRequest.this,
						dateSetListener, requestYear, requestMonth, requestDay);
				// Dismissal follows both confirm and cancel, so the label is rebuilt from the
				// stored fields, which cancel leaves unchanged. There is no zero padding: month 2,
				// day 5 shows as 5/3/Y.
				dp.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						dateView.setText(requestDay + "/"
								+ (requestMonth+1) + "/" + requestYear);
					}
				});
				dp.show();
				break;
			default:
				break;

			}
		}
	};
	/**
	 * Dismisses progressDialog when a message with what equal to 1 arrives and it is showing;
	 * other messages are ignored.
	 */
	public  Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Only stores the picked values; the label is rewritten by the dismiss listener in
	 * clickListener.
	 */
	private OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					requestYear = year;
					requestMonth = monthOfYear;
					requestDay = dayOfMonth;
					
				}
			};
	/**
	 * onPreExecute shows a spinner on the UI thread, doInBackground sends the request and keeps
	 * the reply in its own response, and onPostExecute shows the outcome. The Integer result is
	 * never read; doInBackground returns null.
	 */
	public class LoadingTask extends AsyncTask<Void, Void, Integer> {
		private ProgressDialog progress_dialog = new ProgressDialog(
				ViewingRequest.this);
		String response;

		@Override
		protected Integer doInBackground(Void... args) {
			HttpConnectionUtil conn = new HttpConnectionUtil();
			XmlPareser parser = new XmlPareser(conn);
			Log.e("data value ", ">> " + dateView.getText().toString());
			// Text fields are URL-encoded, but PID and the date are not. The date label goes
			// through getFormattedDate and then has slashes turned to dashes: 5/3/Y becomes Y-3-5.
			String PATH = "https://feedhost.example/feed/property_requestviewing.php?agent_id=446&property_id="
					+ ViewingRequest.this.PID+ "&firstname="
					+ encodeParam(first_name.getText().toString()) + "&surname="
					+ encodeParam(last_name.getText().toString()) + "&phone="
					+ encodeParam(p_tel.getText().toString()) + "&email="
					+ encodeParam(email.getText().toString()) + "&viewing_date="
					+ getFormattedDate(dateView.getText().toString()).replace("/", "-")+"&source=Android";
			// On either exception response stays null and the spinner is dismissed here;
			// onPostExecute relies on both to report the failure.
			try {
				response = parser.viewingRequest(PATH);
				Log.e("RESPONSE VALUE ", response);
			} catch (IOException exIo) {
				if (progress_dialog.isShowing()) {
					progress_dialog.dismiss();
					exIo.printStackTrace();
					Log.e("IOException ", exIo.getMessage());
				}
			} catch (XmlPullParserException exPE) {
				if (progress_dialog.isShowing()) {
					progress_dialog.dismiss();
					exPE.printStackTrace();
					Log.e("XmlPullParserException ", exPE.getMessage());
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// a failed request (response null, spinner dismissed) or a reply other than OK says so
			if (progress_dialog.isShowing() || response == null) {
				progress_dialog.dismiss();

				// Only a reply equal to OK, ignoring case, counts as success; any other text or
				// null shows the generic error.
				if ("OK".equalsIgnoreCase(response)) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							ViewingRequest.this);
					dialog.setTitle(getResources().getString(R.string.email_agent_message));
					dialog.setMessage(getResources().getString(R.string.view_req_succ));

					dialog.setPositiveButton(getResources().getString(R.string.ok), null);
					dialog.show();
				} else {
					showMessage(getResources().getString(R.string.exception_string));
				}
			}
		}

		@Override
		protected void onPreExecute() {
			progress_dialog.setMessage(getResources().getString(R.string.submitting_request));
			progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress_dialog.show();
		}
	}

	public boolean validFields() {
		boolean isValid=false;
		if (!"".equals(first_name.getText().toString())
				&& first_name.getText().toString() != null
				&& !"".equals(last_name.getText().toString())
				&& last_name.getText().toString() != null
				&& !"".equals(p_tel.getText().toString())
				&& p_tel.getText().toString() != null
				) {
			
			String emailText = email.getText().toString() ;
			String [] emailParts=  emailText.split("@");
			boolean hasDot=emailText.contains(".") ;
			// Counts every character typed, spaces and symbols included, so a nine-character entry
			// is rejected.
			if(p_tel.length() >= 10  && p_tel.length() <= 15){
				if(emailText !=null && !emailText.equals(EXAMPLE_MAIL)){
					if(emailParts==null || emailParts.length!=2 || hasDot == false ){
						showMessage(getResources().getString(R.string.invalid_email));
					}else{
						Calendar rightNow = Calendar.getInstance();
						int currentYear = rightNow.get(Calendar.YEAR);
						int currentMonth = rightNow.get(Calendar.MONTH);
						int currentDay = rightNow.get(Calendar.DAY_OF_MONTH);
						// Turns each date into one comparable number: within one year, month 2 day
						// 10 adds 72 to year*366 and month 2 day 9 adds 71, so the earlier day is
						// rejected.
						int today = currentYear*366+currentMonth*31+currentDay;
						int requestdate = requestYear*366+requestMonth*31+requestDay;
						if(today > requestdate){
							showMessage(getResources().getString(R.string.future_date));
						}else{
							isValid=true;
						}
					}
				}
				else{
					// The same date check runs when the email is left as the preset, which makes
					// the email optional.
					Calendar rightNow = Calendar.getInstance();
					int currentYear = rightNow.get(Calendar.YEAR);
					int currentMonth = rightNow.get(Calendar.MONTH);
					int currentDay = rightNow.get(Calendar.DAY_OF_MONTH);
					int today = currentYear*366+currentMonth*31+currentDay;
					int requestdate = requestYear*366+requestMonth*31+requestDay;
					if(today > requestdate){
						showMessage(getResources().getString(R.string.future_date));
					}else{
						isValid=true;
					}
				}
			}
			else{
				showMessage(getResources().getString(R.string.invalid_phone_number));
			}
		}
		else {
			showMessage(getResources().getString(R.string.all_fields_man));
		}
		return isValid;
	}
	
	@Override
	public void showMessage(String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.notification));
		builder.setMessage(mess.toString());
		builder.setPositiveButton(getResources().getString(R.string.ok), null);
		builder.show();
	}
	/**
	 * Splits on a slash if one is present and otherwise on a dash, then joins the parts in reverse
	 * order with dashes, so 05/03/Y becomes Y-03-05. The input must have at least three parts.
	 */
	public String getFormattedDate(String strDate) {
		String strYearMonthDay[] = null;
		String strExpr="";

		if(strDate.contains("/")){
			strExpr="/";
		}
		else{
			strExpr="-";
		}
		strYearMonthDay=strDate.split(strExpr);
		if (strYearMonthDay[0].length() > 2) {

			strDate = strYearMonthDay[2] + "-" + strYearMonthDay[1] + "-"
					+ strYearMonthDay[0];
		} else {

			strDate = strYearMonthDay[2] + "-" + strYearMonthDay[1] + "-"
					+ strYearMonthDay[0];
		}
		return strDate;
	}
	
	public void setAdvert(){
		advertHandler = new Handler();
		// This branch runs only when the advert list exists and holds exactly one entry; a missing
		// list, an empty list, or two or more adverts go to the timer branch.
		if(Constants.container != null && Constants.container.getFlyout_advert() != null && Constants.container.getFlyout_advert().size()<2 && Constants.container.getFlyout_advert().size()>0){
			// the image is fetched off the main thread; the view is set on it through advertHandler
			new Thread(new Runnable() {
			public void run() {
				Bitmap adverImage=null;
				if(Constants.container.getFlyout_advert().get(0) != null){
					String url ="";
					// The URL is images_url with the advert's image name appended as a file
					// parameter; if images_url is null or empty, url stays empty. Any exception
					// while fetching or decoding leaves adverImage null, and then nothing is
					// posted.
					if( AdvertInfo.images_url != null && !AdvertInfo.images_url.equals("")){
						url = AdvertInfo.images_url;
						if(Constants.container.getFlyout_advert().get(0).getsca_image() !=null && !Constants.container.getFlyout_advert().get(0).getsca_image().equals("")){
							url += "&file=" + Constants.container.getFlyout_advert().get(0).getsca_image();
						}
					}
					try {
				    	HttpConnectionUtil advert_http_conn = new HttpConnectionUtil();
				    	InputStream inputStream;
				    	inputStream = advert_http_conn.getInputStream(url);
				    	adverImage = BitmapFactory.decodeStream(inputStream);
				    } catch (Exception e) {

				    }
				}
				// A final copy is needed so the posted Runnable can capture the bitmap.
				final Bitmap shownImage = adverImage;
				if(adverImage!=null){
					// advertHandler was created on the main thread in setAdvert, so this view
					// update runs there and not on the fetch thread.
					advertHandler.post(new Runnable() {
					public void run() {
					view_req_advert.setBackgroundDrawable( new BitmapDrawable(shownImage));
					view_req_advert.setOnClickListener(new OnClickListener() {
		                public void onClick(View v) {
		                	// currentflyoutindex is only advanced by the timer branch, so here it
		                	// stays 0 and points at the single advert.
		                	if(Constants.container != null && Constants.container.getFlyout_advert() != null && Constants.container.getFlyout_advert().get(currentflyoutindex) != null
		                    	&& Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_url() != null && !Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_url().equals("")){
		                		advert_id = Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_id();
		                		callStatsLog();
		                		Intent intent = new Intent(ViewingRequest.this, PoweredBy.class);
								intent.putExtra("back", "back");
								intent.putExtra("title", Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_title());
								intent.putExtra("url", Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_url());
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
		                    	
		                	}
		                }
		            });
					}});
				}
			}}).start();
		}else{
			// Rotation branch: taps are resolved against the advert most recently slid in.
			view_req_advert.setOnClickListener(flyoutAdvertListener);
			final Runnable mflyoutAdvertUpdate = new Runnable() {
		        public void run() {
		        	animateFlyoutAdvert(view_req_advert);
		        }
		    };
		    // The first slide comes after 1 second and then one every 8 seconds at a fixed rate,
		    // at 1 s, 9 s, 17 s and so on. TimerTask runs on the timer's own thread, so it posts
		    // the view work to advertHandler.
		    int delay = 1000;
			int period = 8000;

			mTimer = new Timer();
			mTimer.scheduleAtFixedRate(new TimerTask() {
			    public void run() {
			    	advertHandler.post(mflyoutAdvertUpdate);
			    }
			}, delay, period);
		}
	}
	
	public OnClickListener flyoutAdvertListener = new OnClickListener() 
	{
	    public void onClick(View v) 
	    {
	    	// the advert the last tick put up (ticks advance currentflyoutindex after showing)
	    	AdvertInfo shown = Constants.container == null || Constants.container.getFlyout_advert() == null || Constants.container.getFlyout_advert().size() == 0 ? null
	    			: Constants.container.getFlyout_advert().get(Math.max(currentflyoutindex - 1, 0) % Constants.container.getFlyout_advert().size());
	    	if(shown != null && shown.getsca_url() != null && !shown.getsca_url().equals("")){
	    		advert_id = shown.getsca_id();
	    		callStatsLog();
	    		Intent intent = new Intent(ViewingRequest.this, PoweredBy.class);
				intent.putExtra("back", "back");
				intent.putExtra("title", shown.getsca_title());
				intent.putExtra("url", shown.getsca_url());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);

	    	}
	    }
	};	
	
	/**
	 * Uses the bitmaps already held by each advert, so nothing is fetched here. The image slides
	 * in from 460 pixels to the right over 2 seconds, and the counter advances even when the list
	 * is empty.
	 */
	private void animateFlyoutAdvert(ImageView slidingimage){
		 if(Constants.container != null && Constants.container.getFlyout_advert() != null && Constants.container.getFlyout_advert().size()>0){
			 slidingimage.setImageBitmap(Constants.container.getFlyout_advert().get(currentflyoutindex % Constants.container.getFlyout_advert().size()).getBmpImage());
			 Animation animation1 = new TranslateAnimation(460.0f, 0.0f, 0f, 0f);
			 animation1.setDuration(2000);
			 slidingimage.startAnimation(animation1);
	     }
		 currentflyoutindex++;
	}
	public void callStatsLog(){
		Log.e("The advert id is ", ""+advert_id);
	   	  // The URL is built before the thread starts, so a later change to advert_id does not
	   	  // affect this request.
	   	  String statsUrl = "http://www.feedhost.example/feed/app_log_adverts.php?advert_id="+advert_id+"&source=Android&purpose=flyout_menu";
	   	  // Sends the POST off the main thread; the reply is only logged, and an IOException is
	   	  // ignored.
	   	  new Thread(new Runnable() {
	   	  public void run() {
	   	  InputStream is = null;
	      String response = "";

	      try {
	          DefaultHttpClient httpClient = new DefaultHttpClient();
	          HttpPost httpPost = new HttpPost(statsUrl);
	          HttpResponse httpResponse = httpClient.execute(httpPost);
	          HttpEntity httpEntity = httpResponse.getEntity();
	          is = httpEntity.getContent();                     
	          // Reads the reply as ISO-8859-1 through a buffer of 8 characters, keeping a newline
	          // after each line.
	          BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
	          StringBuilder sb = new StringBuilder();
	          String line = null;
	          while ((line = reader.readLine()) != null) {
	              sb.append(line + "\n");
	          }
	          is.close();
	          response = sb.toString();
	          Log.e("The Log value is ", ""+response);
	      } 
	      catch (IOException e) {

	      }
	   	  }
	   	  }).start();
	}

}

/*
 * Runs a contact form that either emails an agent about a selected property or, while
 * Calculator.SUBMIT_CLICK_STATUS is set, sends a mortgage quote request that carries the
 * calculator's figures from the launching intent. onCreate finds the views, reads the intent and
 * starts the advert strip, then wires the buttons. The submit button validates the form with
 * onSubmit, and only if that passes does it run LoadingTask, which sends the request off the main
 * thread and shows the outcome. The static SUBMIT_CLICK_STATUS flag picks the mode in most methods
 * and is cleared after a successful quote request. Adverts either show one fetched image or rotate
 * through the bitmaps already held on each advert, and clicks are logged by callStatsLog before
 * PoweredBy opens.
 */
package com.zentezo.ui.search;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.bean.AdvertInfo;
import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.about.PoweredBy;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.calculator.Calculator;
import com.zentezo.xmlparser.XmlPareser;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

public class EmailAgentView extends BasicUI {

	RelativeLayout layout_header =null;
	TextView txt_title = null;
	TextView txt_firstname = null;
	TextView txt_surname = null;
	TextView txt_telephone = null;
	TextView txt_email = null;
	TextView txt_message = null;
	/**
	 * Sent as property_id. It is set in onSubmit: empty in calculator mode, or the selected item's
	 * PID in email mode.
	 */
	String PID = "";
	private LinearLayout layout_background;
	private ImageView image_advert;
	private Handler advertHandler;
	private Timer advertTimer;
	public Item itemSelected;
	/**
	 * Filled from the intent only in calculator mode. In email mode they stay null and are not
	 * sent.
	 */
	public String LOAN_REQUIRED,PAYMENT_PERIOD,INTEREST_RATE,INTEREST_ONLY,REPAYMENTS;
	
	
	protected void onPause() {
		super.onPause();
		
		// Written on both pause and resume, so HomePagger's static field follows each lifecycle
		// change of this screen.
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		// Pairs with the registration in onResume. Unregistering a receiver that is not registered
		// throws IllegalArgumentException, so the two calls must stay in matching lifecycle
		// methods.
		unregisterReceiver(br);

	}

	protected void onResume() {
		super.onResume();
		
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		IntentFilter filter = new IntentFilter();
		filter.addAction(act);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(br, filter);

	}

	protected void onDestroy() {
		// The advert rotation stops with the screen.
		if (advertTimer != null) {
			advertTimer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email_agent_view);

		// The order matters: initData calls setAdvert, which uses image_advert, and setListener
		// uses backbtn and btnSubmit, all of which are found in initViews.
		initViews();
		initData();
		setListener();

	}

	@Override
	public void initData() {
		
		// Null when the launching intent carries no such extra. onSubmit then turns the user back
		// in email mode.
		itemSelected = (Item) getIntent().getSerializableExtra(
				"extraFloorplansEntity");
		if(Calculator.SUBMIT_CLICK_STATUS){
			Log.i("CALCULATOR PAGE VALUE","CHECK IT");	
			LOAN_REQUIRED =getIntent().getStringExtra("LOAN_REQUIRED");
			PAYMENT_PERIOD = getIntent().getStringExtra("PAYMENT_PERIOD");
	        INTEREST_RATE = getIntent().getStringExtra("INTEREST_RATE");
		    INTEREST_ONLY = getIntent().getStringExtra("INTEREST_ONLY");
		    REPAYMENTS = getIntent().getStringExtra("REPAYMENTS");
			Log.i("value",LOAN_REQUIRED+PAYMENT_PERIOD+INTEREST_RATE+INTEREST_ONLY+REPAYMENTS);

		}
		// The advert strip starts here, so it depends on initViews having already run.
		setAdvert();

	}

	public Button btnSubmit, btnBack;
	public EditText editFirstName, editSurname, editTelephone, editEmail,
			editMessage;
	private TextView txt_firstname_star, txt_surname_star, txt_telephone_star;
	TextView txt_emailsymbol;
	
	public void initViews() {
		
		layout_background = (LinearLayout) findViewById(R.id.layout_background);
		layout_background.setBackgroundColor(Color.WHITE);
		btnSubmit = (Button) findViewById(R.id.submit_Button);
		btnBack = (Button) findViewById(R.id.btn_back);
		txt_firstname_star = (TextView) findViewById(R.id.TextView01);
		txt_surname_star = (TextView) findViewById(R.id.TextView02);
		txt_telephone_star = (TextView) findViewById(R.id.TextView03);
		layout_header = (RelativeLayout) findViewById(R.id.layout_header);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_emailsymbol = (TextView) findViewById(R.id.TextView04);
		txt_firstname = (TextView) findViewById(R.id.txt_firstname);
		txt_surname = (TextView) findViewById(R.id.txt_surname);
		txt_telephone = (TextView) findViewById(R.id.txt_telephone);
		txt_email = (TextView) findViewById(R.id.txt_email);
		txt_message = (TextView) findViewById(R.id.TextView05);
		image_advert = (ImageView) findViewById(R.id.email_agent_advert);

		editFirstName = (EditText) findViewById(R.id.request_first_name);
		editSurname = (EditText) findViewById(R.id.request_last_name);
		editTelephone = (EditText) findViewById(R.id.request_p_tel);
		editEmail = (EditText) findViewById(R.id.request_email);
		editMessage = (EditText) findViewById(R.id.edit_message);
		
		backbtn = (RelativeLayout) findViewById(R.id.back_layout);
		

		// Theming applies only when the shared setting and its image array both exist. A null slot
		// leaves that button's layout background in place.
		if (Constants.g_setting != null && Constants.g_setting.arrayImages != null) {
			{
				if (Constants.g_setting.arrayImages[55] != null) {
					btnBack.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
				}

				btnBack.setTextColor(Constants.g_setting.nHeaderTextColor);
				txt_title.setTextColor(Constants.g_setting.nHeaderTextColor);

				layout_header.setBackgroundColor(Constants.g_setting.nHeaderColor);

				if (Constants.g_setting.arrayImages[33] != null) {
					btnSubmit.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));
				}
			}
		}
        // Both modes hide the email symbol; only the title text differs.
        if(Calculator.SUBMIT_CLICK_STATUS){
			
			txt_emailsymbol.setVisibility(View.INVISIBLE);
			txt_title.setText(getResources().getString(R.string.request_quote));
		}
        else{
			txt_emailsymbol.setVisibility(View.INVISIBLE);
			txt_title.setText(getResources().getString(R.string.email_agent_label));}

	}
	private RelativeLayout backbtn;
	public void setListener() {
		

		backbtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				onBackPressed();
			}
		});
		btnSubmit.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// A new task is made for each accepted click, because an AsyncTask instance can be
				// executed only once.
				if(onSubmit()){
				final LoadingTask loadingTask = new LoadingTask();
				loadingTask.execute();
				}
			}
		});
	}

	public boolean onSubmit() {
		String	strFirstName = editFirstName.getText().toString();
		String	strSurname = editSurname.getText().toString();
		String	strPhone = editTelephone.getText().toString();
		String	strEmail = editEmail.getText().toString();
		
		// Quote requests send no property id, so PID is reset here, before validation, in case it
		// held an earlier value.
		if(Calculator.SUBMIT_CLICK_STATUS){
			PID = "";
		}
		else if (itemSelected != null)
		{
			PID = itemSelected.getPID();
		}
		Log.e("PID in emaqilAgentview",">>"+PID);
		
		// First name, surname and phone are required; email and message are optional.
		if (strFirstName == null || strFirstName.length() < 1 ||strSurname == null ||strSurname.length() < 1||strPhone == null ||strPhone.length() < 1) {
			showMessagee(getResources().getString(R.string.all_fields_man));
			return false;
		}
		// The length counts every character, spaces included. For example, "0412 345 678" has 12
		// characters and passes, while "12345" fails.
		if (strPhone.length() < 10 || strPhone.length() > 15) {
			showMessagee(getResources().getString(R.string.invalid_phone_number));
			return false;
		}
		// An empty email skips the check. Otherwise it needs an "@" that is not the last character
		// and a "." anywhere. Traced: "a@" fails at the "@" test, "a@b" fails the dot test, and
		// "a.b@c" passes.
		if (strEmail.length() > 0) {
			int atIndex = strEmail.indexOf("@");
			if (atIndex < 0 || atIndex + 1 == strEmail.length()) {
				showMessagee(getResources().getString(R.string.invalid_email));
				return false;
			}
			int dotIndex = strEmail.indexOf(".");
			if (dotIndex < 0) {
				showMessagee(getResources().getString(R.string.invalid_email));
				return false;
			}
		}

		// Email mode cannot send without a property. The user gets a toast and leaves the screen,
		// and the submit is refused.
		if (itemSelected == null && Calculator.SUBMIT_CLICK_STATUS == false) {
			Toast.makeText(this,
					getResources().getString(R.string.empty_prop),
					Toast.LENGTH_LONG).show();
			onBackPressed();
			return false;
		}

		return true;
	}

	private void showMessagee(String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.notification));
		builder.setMessage(mess);
		// A null listener means OK simply closes the dialog and leaves the form as it was.
		builder.setPositiveButton(getResources().getString(R.string.ok),
				null);
		builder.show();
	}
	

	/**
	 * Email mode uses the flyout adverts and calculator mode uses the mortgage adverts. With
	 * exactly one advert, its image is fetched once and shown as a static background. With zero or
	 * two or more, the rotation timer runs. An empty list shows nothing, because
	 * animateFlyoutAdvert checks size > 0.
	 */
	public void setAdvert() {
			
		

		// setAdvert runs from onCreate, so this Handler is bound to the main thread's looper.
		// Posts from the fetch thread and the timer therefore run where views may be touched.
		advertHandler = new Handler();
		if(Calculator.SUBMIT_CLICK_STATUS == false){

		// A single advert is shown as a static image; otherwise the adverts are rotated.
		if (Constants.container != null && Constants.container.getFlyout_advert() != null && Constants.container.getFlyout_advert().size() < 2 && Constants.container.getFlyout_advert().size() > 0) {
			{

				// The image is fetched off the main thread, and the view is set on it through
				// advertHandler.
				new Thread(new Runnable() {
				public void run() {
				Bitmap adverImage = null;

				HttpConnectionUtil conn = new HttpConnectionUtil();

				if (Constants.container.getFlyout_advert().get(0) != null) {

					String url = "";

					/** Sets the image view URL. **/

					if (AdvertInfo.images_url != null && !AdvertInfo.images_url.equals("")) {
						url = AdvertInfo.images_url;
						if (Constants.container.getFlyout_advert().get(0).getsca_image() != null && !Constants.container.getFlyout_advert().get(0).getsca_image().equals("")) {
							// The advert's image name is added as a file parameter to the base
							// image URL.
							url += "&file=" + Constants.container.getFlyout_advert().get(0).getsca_image();
						}
					}

					try {
						adverImage = BitmapFactory.decodeStream(conn.getInputStream(url));
					} catch (Exception e) {
						/**
						 * Do Nothing if there is exception from getting images.
						 */
					}
				}
				// The inner Runnable can only capture a final variable, hence this copy.
				final Bitmap shownImage = adverImage;
				if (adverImage != null) {
					advertHandler.post(new Runnable() {
					public void run() {
					image_advert.setBackgroundDrawable(new BitmapDrawable(shownImage));

					image_advert.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {

							// In this branch no timer ticks, so currentflyoutindex stays 0 and the
							// click resolves to the one advert whose image was fetched.
							if (Constants.container != null && Constants.container.getFlyout_advert() != null && Constants.container.getFlyout_advert().size() != 0 && Constants.container.getFlyout_advert().get(currentflyoutindex) != null && Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_url() != null && !Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_url().equals("")) {
								advert_id = Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_id();
								callStatsLog();

								Intent powerbyintent = new Intent(EmailAgentView.this, PoweredBy.class);
								powerbyintent.putExtra("back", "back");
								powerbyintent.putExtra("title", Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_title());
								powerbyintent.putExtra("url", Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_url());
								powerbyintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(powerbyintent);
							}
						}
					});
					}});

				}
				}}).start();

			}
		}

		else {
			final Runnable mflyoutAdvertUpdate = new Runnable() {

				public void run() {
										
					animateFlyoutAdvert(image_advert);

				}
			};
			// One listener serves every rotated advert, working out at click time which advert is
			// on screen.
			image_advert.setOnClickListener(flyoutAdvertListener);
			// The first tick comes after 1 second and then every 8 seconds. scheduleAtFixedRate
			// keeps that rate from the start time rather than from the end of each run.
			int delay = 1000;
			int period = 8000;
			advertTimer = new Timer();

			advertTimer.scheduleAtFixedRate(new TimerTask() {

				public void run() {
					// TimerTask runs on the Timer's own thread, so the view update is posted to
					// the main thread.
					advertHandler.post(mflyoutAdvertUpdate);
				}
			}, delay, period);
		}
		
		}
		
		//Mortgage adverts...
		
		else{			
		
		
		// Mirrors the email-mode branch above, using the mortgage adverts.
		if (Constants.container != null && Constants.container.getMortgage_advert() != null && Constants.container.getMortgage_advert().size() < 2 && Constants.container.getMortgage_advert().size() > 0) {
			{

				// The image is fetched off the main thread, and the view is set on it through
				// advertHandler.
				new Thread(new Runnable() {
				public void run() {
				Bitmap adverImage = null;

				HttpConnectionUtil conn = new HttpConnectionUtil();

				if (Constants.container.getMortgage_advert().get(0) != null) {

					String url = "";

					/** Sets the image view URL. **/

					if (AdvertInfo.images_url != null && !AdvertInfo.images_url.equals("")) {
						url = AdvertInfo.images_url;
						if (Constants.container.getMortgage_advert().get(0).getsca_image() != null && !Constants.container.getMortgage_advert().get(0).getsca_image().equals("")) {
							url += "&file=" + Constants.container.getMortgage_advert().get(0).getsca_image();
						}
					}

					try {
						adverImage = BitmapFactory.decodeStream(conn.getInputStream(url));
					} catch (Exception e) {
						/**
						 * Do Nothing if there is exception from getting images.
						 */
					}
				}
				final Bitmap shownImage = adverImage;
				if (adverImage != null) {
					advertHandler.post(new Runnable() {
					public void run() {
					image_advert.setBackgroundDrawable(new BitmapDrawable(shownImage));

					image_advert.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {

							if (Constants.container != null && Constants.container.getMortgage_advert() != null && Constants.container.getMortgage_advert().get(currentflyoutindex) != null && Constants.container.getMortgage_advert().get(currentflyoutindex).getsca_url() != null && !Constants.container.getMortgage_advert().get(currentflyoutindex).getsca_url().equals("")) {
								advert_id = Constants.container.getMortgage_advert().get(currentflyoutindex).getsca_id();
								callStatsLog();

								Intent powerbyintent = new Intent(EmailAgentView.this, PoweredBy.class);
								powerbyintent.putExtra("back", "back");
								powerbyintent.putExtra("title", Constants.container.getMortgage_advert().get(currentflyoutindex).getsca_title());
								powerbyintent.putExtra("url", Constants.container.getMortgage_advert().get(currentflyoutindex).getsca_url());
								powerbyintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(powerbyintent);
							}
						}
					});
					}});

				}
				}}).start();

			}
		}

		else {
			// Same schedule and listener as in email mode. flyoutAdvertListener and
			// animateFlyoutAdvert pick the mortgage list themselves from the flag.
			final Runnable mflyoutAdvertUpdate = new Runnable() {

				public void run() {
										
					animateFlyoutAdvert(image_advert);

				}
			};
			image_advert.setOnClickListener(flyoutAdvertListener);
			int delay = 1000;
			int period = 8000;
			advertTimer = new Timer();

			advertTimer.scheduleAtFixedRate(new TimerTask() {

				public void run() {
					advertHandler.post(mflyoutAdvertUpdate);
				}
			}, delay, period);
		}
		}
	}
	
	public View.OnClickListener flyoutAdvertListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// The rotating list of this mode, and the advert the last tick put up (ticks advance
			// currentflyoutindex after showing).
			java.util.List<AdvertInfo> adverts = Constants.container == null ? null : Calculator.SUBMIT_CLICK_STATUS ? Constants.container.getMortgage_advert() : Constants.container.getFlyout_advert();
			// Each tick shows an index and then advances it, so the advert on screen is one behind
			// currentflyoutindex. Example with 2 adverts after 3 ticks: index 3 gives (3-1)%2 = 0,
			// the advert the third tick showed. Before any tick, max(-1,0) gives 0.
			AdvertInfo shown = adverts == null || adverts.size() == 0 ? null : adverts.get(Math.max(currentflyoutindex - 1, 0) % adverts.size());
			if (shown != null && shown.getsca_url() != null && !shown.getsca_url().equals("")) {
				advert_id = shown.getsca_id();
				callStatsLog();

				Intent powerbyintent = new Intent(EmailAgentView.this, PoweredBy.class);
				powerbyintent.putExtra("back", "back");
				powerbyintent.putExtra("title", shown.getsca_title());
				powerbyintent.putExtra("url", shown.getsca_url());
				powerbyintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(powerbyintent);
			}
		}
	};

	
	
	private  int currentflyoutindex = 0;

	@SuppressWarnings("deprecation")
	private void animateFlyoutAdvert(ImageView slidingimage) {
		if(Calculator.SUBMIT_CLICK_STATUS == false){
		if (Constants.container != null && Constants.container.getFlyout_advert() != null && Constants.container.getFlyout_advert().size() > 0) {

			// The modulo wraps the ever-growing counter onto the list. For example, counter 5 with
			// 3 adverts shows index 2. No network fetch happens here.
			slidingimage.setImageBitmap(Constants.container.getFlyout_advert().get(currentflyoutindex % Constants.container.getFlyout_advert().size()).getBmpImage());

			/** Slide Image Animation code. **/
			final int width = 460;
			// Slides the image in from 460 pixels to the right to its resting place over 2
			// seconds.
			Animation animation1 = new TranslateAnimation(width, 0.0F, 0.0F, 0.0F);
			animation1.setDuration(2000);
			slidingimage.startAnimation(animation1);

		}
		}
		else{
			if (Constants.container != null && Constants.container.getMortgage_advert() != null && Constants.container.getMortgage_advert().size() > 0) {

				slidingimage.setImageBitmap(Constants.container.getMortgage_advert().get(currentflyoutindex % Constants.container.getMortgage_advert().size()).getBmpImage());

				/** Slide Image Animation code. **/
				final int width = 460;
				Animation animation1 = new TranslateAnimation(width, 0.0F, 0.0F, 0.0F);
				animation1.setDuration(2000);
				slidingimage.startAnimation(animation1);

			}
		}
		// Advances even when no advert was shown, so the counter counts ticks, not adverts
		// displayed.
		currentflyoutindex++;

	}

	/**
	 * Set by each click handler just before callStatsLog, which reads it while building the URL,
	 * before its thread starts.
	 */
	private String advert_id = "";

	/**
	 * Records an advert click with a purpose that follows the mode, on its own thread, since
	 * network calls on the UI thread throw NetworkOnMainThreadException. The reply is read as
	 * ISO-8859-1 and only logged. IOException is swallowed, and the click goes on to open
	 * PoweredBy at once.
	 */
	public void callStatsLog() {
		String statsUrl;
		Log.e("The advert id is ", "" + advert_id);
		if(Calculator.SUBMIT_CLICK_STATUS){
		statsUrl = "http://www.listings.example/feed/app_log_adverts.php?advert_id="+ advert_id+"&source=Android&purpose=mortgage_calculator";
		Log.e("url", "" + statsUrl);
		}
		else{
		statsUrl = "http://www.listings.example/feed/app_log_adverts.php?advert_id="+ advert_id+"&source=Android&purpose=flyout_menu";
			Log.e("url", "" + statsUrl);
		}
		new Thread(new Runnable() {
		public void run() {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();

			HttpPost httpPost = new HttpPost(statsUrl);

			HttpResponse httpResponse = httpClient.execute(httpPost);

			HttpEntity httpEntity = httpResponse.getEntity();

			BufferedReader reader;
			InputStream is = httpEntity.getContent();
			// The reply is read line by line through a small 8-character buffer, with a newline
			// added after each line.
			reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			Log.e("The Log value is ", "" + sb.toString());

		} catch (IOException e) {
		}
		}
		}).start();
	}

	/** URL-encodes a user-entered request parameter. */
	private static String encodeParam(String value) {
		try {
			// UTF-8 is always supported, so the fallback to the raw value should not be hit.
			// Encoding turns a space into "+" and "&" into "%26", so user text stays inside its
			// own parameter.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	/**
	 * Runs in AsyncTask order: onPreExecute shows a spinner on the main thread, doInBackground
	 * sends the request, and onPostExecute reports on the main thread. The server's reply passes
	 * between them in the response field, not through the result.
	 */
	public class LoadingTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Null until doInBackground gets a reply. It stays null when either exception is caught.
		 */
		String response;
		private ProgressDialog progress_dialog;

		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A failed request leaves response null (doInBackground dismisses the spinner on
			// exceptions). A spinner the user cancelled shows no outcome for a request that got a
			// reply.
			if (progress_dialog.isShowing() || response == null) {
				progress_dialog.dismiss();

				// Only a case-insensitive "ok" is a success. A failure or any other reply shows the
				// error message and leaves the form as it was.
				if ("ok".equalsIgnoreCase(response)) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							EmailAgentView.this);
					dialog.setTitle(getResources().getString(
							R.string.email_agent_message));
					if(Calculator.SUBMIT_CLICK_STATUS){
						
					dialog.setMessage(getResources().getString(
							R.string.thanks_for_enquiry));
					// Clearing the static flag here means later screens start in email mode once a
					// quote request has gone through.
					Calculator.SUBMIT_CLICK_STATUS=false;
					}
					else{
						dialog.setMessage(getResources().getString(
								R.string.message_submitted_successfully));
						
					}
					dialog.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming success closes the form.
									EmailAgentView.this.finish();
								}
							});
					dialog.show();
				} else {
					showMessagee(getResources().getString(R.string.exception_string));
				}
			}
		}

		protected void onPreExecute() {

			progress_dialog = new ProgressDialog(EmailAgentView.this);
			progress_dialog.setMessage(getResources().getString(
					R.string.submitting_request));
			progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress_dialog.show();

		}

		protected Integer doInBackground(Void... params) {
			
		
			HttpConnectionUtil conn = new HttpConnectionUtil();
			XmlPareser parser = new XmlPareser(conn);
			// Both URLs are built each time, but only the one matching the mode is sent. PID is
			// empty in calculator mode, so property_id goes out blank there.
			final String PATH = "https://listings.example/feed/property_emailagent.php?agent_id=446"+"&property_id=" + PID
					+ "&firstname=" + encodeParam(editFirstName.getText().toString())
					+ "&surname=" + encodeParam(editSurname.getText().toString())
					+ "&phone=" + encodeParam(editTelephone.getText().toString())
					+ "&email=" + encodeParam(editEmail.getText().toString()) + "&message="
					+ encodeParam(editMessage.getText().toString().trim())+"&source=Android";
			// The calculator figures are appended exactly as they came in the intent extras, after
			// the encoded contact fields.
			String CALCULATOR_URL = "https://listings.example/feed/property_mortgagecalculator.php?agent_id=446"+"&property_id="+ PID+ "&firstname=" + encodeParam(editFirstName.getText().toString())
					+ "&surname=" + encodeParam(editSurname.getText().toString())
					+ "&phone=" + encodeParam(editTelephone.getText().toString())
					+ "&email=" + encodeParam(editEmail.getText().toString()) + "&loan_required="
					+ LOAN_REQUIRED+"&payment_period="+PAYMENT_PERIOD+"&interest_rate="+INTEREST_RATE+"&interest_only="+INTEREST_ONLY+"&repayments="+REPAYMENTS+"&source=Android";                                       
			Log.e("URL PATH",""+CALCULATOR_URL);
			try {
				
				if(Calculator.SUBMIT_CLICK_STATUS){
					Log.e("CALCULATOR URL RUNNING","PLEASE WAIT");  
				response = parser.viewingRequest(CALCULATOR_URL);}
				else{
				response = parser.viewingRequest(PATH);}
				Log.e("RESPONSE VALUE ",response);

			} catch (IOException e) {
				if (progress_dialog.isShowing()) {
					progress_dialog.dismiss();
					e.printStackTrace();
					Log.e("IOException ",e.getMessage());
				}
			} catch (XmlPullParserException e) {
				if (progress_dialog.isShowing()) {
					progress_dialog.dismiss();
					e.printStackTrace();
					Log.e("XmlPullParserException ",e.getMessage());

				}
			}

			// Always returns null. onPostExecute judges the outcome from response alone.
			return null;
		}

	}
}

/*
 * Shows one promotion on screen and can run a repeating timer that broadcasts a fixed action.
 * onCreate binds the views and fills them in loadData from the entry of the static
 * PromoModel.promoModel list chosen by HomePagger.index. It then attaches one shared click
 * listener to both buttons. The action button logs the click to a stats URL on a background thread
 * and opens the promotion link in PoweredBy; the close button only finishes. callTimer and
 * cancelTimer share the static myTimer, and the timer period comes from intervalMinutes, which
 * loadData sets from the promotion's time_interval.
 */
package com.android.PopPromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.ui.about.PoweredBy;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;


public class Popuppromo extends Activity
{
	private Random random_generator;
	private RelativeLayout relativeLayout1;
	private TextView txt_title,txt_description;
	private Button btn_close,btn_ok;
	private ImageView img_pic;
	private int index=0;
	private	PromoModel model	=	null;
	private	boolean	_status =false;
	private	double	miles	=	0.0	;
	private	String	lat		=	""	,
			lng		=	""	,
			radius = "" ;
	private	double	radius_val =	0.0	;
	private String promo_id="";
	public	static	Context	context;
	private String Title;
	public static	Timer	myTimer;
	private TimerTask task				;
	public static int intervalMinutes=1;
	public static boolean promo_status=false;
	public static	int	promo_val	=	1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.w("when miles ==0", "ok");
		setContentView(R.layout.dialogactivity);
		initControls();
		loadData();
		initListener();
	}

	private void initControls()
	{
		txt_title				=	(TextView)			findViewById(R.id.title		);
		txt_description			=	(TextView)			findViewById(R.id.textView1	);
		btn_close				=	(Button) 			findViewById(R.id.closebutton);
		btn_ok					=	(Button) 			findViewById(R.id.button1	);
		img_pic 				=	(ImageView)			findViewById(R.id.image 	);
		relativeLayout1            =(RelativeLayout)      findViewById(R.id.relativeLayout1);
		// Alpha 200 of 255 makes the background partly see-through; the layout must give
		// relativeLayout1 a background, or getBackground returns null.
		relativeLayout1.getBackground().setAlpha(200);
		if(Constants.g_setting!=null)
		{
			txt_title.setTextColor(Constants.g_setting.nHeaderTextColor);
			btn_ok.setTextColor(Constants.g_setting.nFooterTextColor);
			
		}
	}


private void loadData()
	{
	// This is set before any check, so HomePagger.promo_status is true even when there is no
	// promotion to show.
	HomePagger.promo_status=true;
	if(PromoModel.full_data!=null && PromoModel.full_data.size()>0)
	{
		// HomePagger.index must be below the size of PromoModel.promoModel, the list
		// xmlParserPromo fills, or get throws IndexOutOfBoundsException.
		model	=PromoModel.promoModel.get	(HomePagger.index);
		if(model	!=	null)
		{	
						promo_id	=model.getId	(	);
						// Without a downloaded image, the app icon is shown instead.
						if(model.getImage()!=null)
						{
							
							img_pic.setImageDrawable(model.getImage());
						}
					else if(model.getImage()==null)
					{
						img_pic.setImageResource	(R.drawable.icon	);
					}
		if(model.getTitle()	!=null)
		{
				// Title is kept for the extra sent to PoweredBy and stays null when the model has
				// no title.
				Title=model.getTitle(	)	;
				txt_title.setText	(	model.getTitle	(	)	);
		}
		if(model.getMessage(	)	!=null)
		{
			txt_description.setText		(model.getMessage(	)	);
		}
		if(model.getButton_text	(	)	!=null)
		{
			btn_ok.setText	(model.getButton_text	(	)	);
		}
		// A value of "10" sets intervalMinutes to 10, so callTimer repeats every 10 × 1000 × 60 =
		// 600000 ms. A non-integer value leaves intervalMinutes unchanged and sets
		// HomePagger.TIME_INTERVAL_POPUPPROMO to 5 instead.
		if(model.getTime_interval()!=null)
		{
			try
			{
				Log.e("Timer value set in if-else con ","Successfully");
				intervalMinutes=Integer.parseInt(model.getTime_interval());
			}
			catch(NumberFormatException e)
			{
				Log.e("Number Format exception ",e.getMessage());
				HomePagger.TIME_INTERVAL_POPUPPROMO=5;
			}
		}
		}
	}
}
	
private void initListener()
	{
	    btn_close.setOnClickListener(allListener);
		btn_ok.setOnClickListener(allListener);
	}

	/**
	 * One listener serves both buttons and chooses by view id; a click on button1 does nothing
	 * when the promotion has no link.
	 */
	private	View.OnClickListener	allListener	=	new	View.OnClickListener(	)
	{
		public void onClick(View v)
		{
			int i	=	v.getId	(	)	;
			switch	(i)
			{
			case  R.id.button1	: 
				if(model.getButton_link	(	)!=null)
				{
							// The stats call goes over the network, so it runs off the UI thread.
							new Thread(new Runnable() {
								public void run() {
									callStatsLog();
								}
							}).start();
							// finish only schedules this screen to close, so the lines after it
							// still run and start PoweredBy with the link and title as extras.
							finish	(	)	;
						Intent intent	=	new	Intent(Popuppromo.this,	PoweredBy.class	)	;
						intent.putExtra	(	"back"	,	"back"	)	;
						intent.putExtra	(	"title"	,	Title)	;
						intent.putExtra	(	"url"	,	model.getButton_link	(	)	)	;
						// With CLEAR_TOP and SINGLE_TOP, a PoweredBy already in the task is reused
						// and the activities above it are removed.
						intent.setFlags	(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP	)	;
						startActivity(intent	)	;
				}
				break;
			case	R.id.closebutton	:
				finish	(	)	;
				break;
			}
		}
		
	};
	/**
	 * Runs on the UI thread through TimerMethod and sends a broadcast with the default category
	 * and the same action string as ApplicationGlobalClass.act.
	 */
	private	Runnable	Timer_Tick			=	new	Runnable(	)
	{
		public void run(	)
		{
			Log.e("Timer start in pop up promo","Timer value");
			Intent broadcast    =	new	Intent(	)	;
			broadcast.setAction	("com.android.PopPromo.Poppromo_Broadcastreceiver")			;
			broadcast.addCategory	(Intent.CATEGORY_DEFAULT);
			sendBroadcast	(broadcast	)		;
		}
	};
	/**
	 * Back finishes the screen, and the key still goes on to the base class.
	 */
	public boolean	onKeyDown(int keyCode,KeyEvent event	)
	{
		if (keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		return	super.onKeyDown(keyCode,event);
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed	(	)	;
		Log.e("Here out back preesed","successfully");
		finish();
	}
	
	/**
	 * Each call creates a new static Timer and sets ApplicationGlobalClass._status. The first tick
	 * comes after 60000 ms, then one every intervalMinutes minutes; with the default of 1, the
	 * period is 1 × 1000 × 60 = 60000 ms. The task runs on the Timer's own thread, so TimerMethod
	 * hands Timer_Tick to the UI thread.
	 */
	public	void	callTimer(	)	
	{
		ApplicationGlobalClass._status=true;
		myTimer	=	new	Timer	(	)	;
	    task	=	new	TimerTask	(	)	
	    {
	    	public void run(	)
	    	{
	    		TimerMethod(	)	;
	    	}
	    };
	  	myTimer.schedule	( task,60000,	intervalMinutes * 1000*60	)	;
	
	}
	private	void	TimerMethod		(	)	
	{
		runOnUiThread (Timer_Tick)	;
	}
	/**
	 * Cancels the Timer that callTimer stored most recently; callTimer must have run first, or
	 * myTimer is null.
	 */
	public void cancelTimer(	)
	{
		myTimer.cancel(	)	;
		Log.i("Timer cancel ","ok");
	}
	/**
	 * Posts promo_id to the stats URL and logs the response body. The request blocks, so Android
	 * throws NetworkOnMainThreadException if this runs on the UI thread. An IOException is dropped
	 * silently.
	 */
	public void callStatsLog()
	{
		Log.e("The advert id is ",""+promo_id);
		String statsUrl="http://www.promo-feed.example/feed/app_log_adverts.php?advert_id="+ promo_id +"&source=Android&purpose=flyout_menu";
		try
		{
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(statsUrl);
			HttpResponse httpResponse;
				httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			InputStream is =	null;
			is= httpEntity.getContent();           
			// The body is decoded as ISO-8859-1 and read line by line, with a newline appended
			// after each line.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) 
			{
				sb.append(line + "\n");
			}
		    
			is.close();
			Log.e("The Log value is ",""+sb.toString());
		}
		catch (IOException e1)
		{}
	}
}

/*
 * Runs a three-page swipeable home screen: page 0 is a flyout menu with a footer advert, page 1 a
 * property search form, and page 2 holds shortcut rows, a recently viewed gallery and a general
 * advert. MyPageAdapter builds each page on demand and only then binds that page's view fields and
 * listeners, so code that may run earlier guards those fields. Search choices kept in static flag
 * arrays are turned by getSearchConditions into a BrowserLog, which is stored through Dao and
 * passed to the results screen. Advert and promo Timers hand their work to the UI thread, and a
 * promo tick may send the broadcast that onResume registers br for.
 */
package com.velbenor.main;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.Notification.NotificationClass;
import com.android.PopPromo.PromoModel;
import com.android.twitter.PrepareRequestTokenActivity;
import com.android.twitter.TwitterUtils;
import com.zentezo.bean.AdvertInfo;
import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.Content;
import com.zentezo.bean.FlyoutModel;
import com.zentezo.bean.Item;
import com.zentezo.bean.LocationData;
import com.zentezo.bean.News;
import com.zentezo.bean.SettingData;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.map.NearMeMap;
import com.zentezo.repair.RepairMaintenance;
import com.zentezo.ui.about.About;
import com.zentezo.ui.about.PoweredBy;
import com.zentezo.ui.about.SingleNewsDescription;
import com.zentezo.ui.about.Testimonials;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.calculator.Calculator;
import com.zentezo.ui.favourity.Favourity;
import com.zentezo.ui.history.Recent;
import com.zentezo.ui.office.ContactUsListPageDemo;
import com.zentezo.ui.office.OurOffice;
import com.zentezo.ui.search.CopySearchResultList;
import com.zentezo.ui.search.FacebookPost;
import com.zentezo.ui.search.InfoView;
import com.zentezo.ui.search.ItemDetails;
import com.zentezo.ui.search.MailToFriends;
import com.zentezo.util.ComputeDistance;
import com.zentezo.xmlparser.XmlPareser;
import com.drasadex.apps.R;
import com.view.pagger.Pagger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

public class HomePagger extends BasicUI
{

	/**
	 * Filled by initData with two bundled advert drawables.
	 */
	ArrayList<Drawable> advertImageList=null;
	
	HttpConnectionUtil conn=new HttpConnectionUtil();

	public Context context;

	/**
	 * Separator views on page 2, bound in initThirdView and tinted with nTextPageColor when
	 * g_setting is present.
	 */
	View frow;
	View srow;
	View trow;
	View frrow;
	
	/**
	 * Separators between the rows of the search form on page 1. initMiddleView tints all five with
	 * nTextPageColor and hides firstrow when only one search goal is enabled.
	 */
	View firstrow;

	View secondrow;

	View thirdrow;

	View fourthrow;

	View fifthrow;

	/**
	 * Separator beside the tick-box row, tinted like the other search-form separators.
	 */
	View tickrow;
	
	/**
	 * Holds the tick icon. The imagetick case colours it while the box is ticked and resets it
	 * when the box is unticked.
	 */
	RelativeLayout tickbackground;
	
	/**
	 * Shows the rent period suffix after the price label. It is hidden in buy mode and shown for
	 * rent and student rent.
	 */
	private TextView txtview_showper;

	/**
	 * The four tappable shortcut rows on page 2. They are bound in initThirdView, and
	 * third_listener routes them to saved items, notifications, offices and the calculator.
	 */
	RelativeLayout onerowlayout;

	RelativeLayout tworowlayout;

	RelativeLayout threerowlayout;

	RelativeLayout fourrowlayout;
	
	/**
	 * Badge on page 2 with the notification count. It is made visible only when
	 * Constants.notification_list has entries.
	 */
	TextView notificationcountertext;
	
	/**
	 * Saved-items badge on page 2. It is filled in initThirdView and refreshed in onResume from
	 * BasicUI.favourityCount.
	 */
	TextView savedCountText;
	
	/**
	 * ResultAdapter.getView reassigns this to the counter of every flyout row it inflates, so it
	 * refers to whichever row was built last. onResume writes the saved-items count into that
	 * view.
	 */
	private TextView counterText;
	
	/**
	 * The custom pager that holds the three pages. openFlyoutItem moves it to page 1 for the
	 * search entry.
	 */
	private Pagger pager; 
	
	/**
	 * Page 2 labels, tinted with nTextPageColor in initThirdView.
	 */
	private TextView notificationtext;
	
	private TextView savedproptext;
	
	TextView contactustext;
	
	TextView mortgagecalctext;
	
	TextView recentproptext;
	
	/**
	 * Decorative images on page 2. When present, the themed bitmap at index 88 backs the first two
	 * and the one at index 110 backs the third.
	 */
	ImageView thirdImageone; 
	
	ImageView thirdImagetwo;
	
	ImageView thirdImagethree;
	
	/**
	 * Decorative images on page 1, themed the same way from indexes 88 and 110.
	 */
	ImageView secondImageOne;
	
	ImageView secondImageTwo;
	
	ImageView secondImagethree;
	
	/**
	 * The search form's tick box. Its state is kept in isclickBox.
	 */
	private ImageView imageTick;
	
	/**
	 * Divider images on page 2. They get the themed bitmap at index 84 when it is present.
	 */
	private ImageView imageViewTwo;
	
	private ImageView imageViewfour;
	
	private ImageView imageViewsix;
	
	private ImageView imageViewEight;
	
	/**
	 * Divider images on page 1, also themed from index 84. imageView4 and imageViewfour look up
	 * the same id, each within its own page's layout.
	 */
	private ImageView imageView3;
	
	private ImageView imageView4;
	
	/**
	 * Icons for the page 2 rows. Three take their bitmaps from flyout list entries 3, 1 and 2;
	 * notificationImage uses themed index 90.
	 */
	private ImageView savePropImage;
	
	private ImageView notificationImage;
	
	private ImageView contactUsimage;
	
	private ImageView mortgageCalcImage;
	
	/**
	 * Dividers between the goal buttons. initMiddleView hides one or both, depending on which
	 * goals are enabled.
	 */
	private ImageView leftverticalline;
	
	private ImageView rightverticalline;
	
	/**
	 * Root of page 1, filled with nBgColor.
	 */
	private RelativeLayout parentlayout;
	
	/**
	 * Page 1 search button. It is null until page 1 is built, hence the checks in onPageSelected,
	 * and it takes no taps while the flyout page is selected.
	 */
	private Button search_button;
	
	private RelativeLayout thirdParentlayout;
	
	RelativeLayout gallerylayout;
	
	/**
	 * Horizontal strip of recently viewed items, fed by imageAdapter.
	 */
	private Gallery gallery;

	/**
	 * Flyout page root, painted with nflyoutBgColor, together with its menu list, the list data
	 * and the advert image placed in the list footer.
	 */
	private RelativeLayout flyoutParentLayout;
	
	private ListView flyout_ListView;
	
	private ArrayList<FlyoutModel> flytout_ArrayList;
	
	private ImageView footerflyoutAdvert;
	
	/**
	 * Created in initFirstView on the UI thread. The flyout rotation Timer posts onto it so the
	 * slide animation runs on the UI thread.
	 */
	private Handler flyoutAdvertHander = null;
	
	/**
	 * Created in initThirdView. It plays the same role for the general advert rotation.
	 */
	private Handler timeHandler = null;

	LocationData locationdata=new LocationData();
	
	private Item itemArray[] =null;
	
	TextView text_page2;
	
	private TextView locationTxt;
	
	private TextView excludeTxt;
	
	private TextView bedroomText;
	
	private TextView iwanttoText;
	
	private TextView pmax;
	
	private TextView pmaxText;
	
	/**
	 * Static, so it refers to the location text view from the most recent build of page 1.
	 * onActivityResult and the location dialog write into it.
	 */
	public static TextView locationText = null;
	
	public static TextView text_num;
	
	private TextView typeText;
	
	private ImageView logo_iamge;
	
	/**
	 * Goal buttons of the search form. The tapped one gets the highlight background and nBgColor
	 * text; the others get a transparent background and nTextPageColor text.
	 */
	private TextView buyBtn;
	
	private TextView studentRentBtn;

	private TextView rentBtn;
	
	/**
	 * Bedroom options. bd0 to bd5 match bedrooms[0] to bedrooms[5].
	 */
	private TextView bd0;
	
	private TextView bd1;
	
	private TextView bd2;
	
	private TextView bd3;
	
	private TextView bd4;
	
	private TextView bd5;
	
	TextView txt_page;
	
	/**
	 * Property type options. typeshowall, typehouse and typeflat match type[0], type[1] and
	 * type[2].
	 */
	private TextView typeshowall;
	
	private TextView typehouse;
	
	private TextView typeflat;
	
	/**
	 * Rows of the search form. secondrowlayout opens the location chooser and fourthrowlayout
	 * opens the price chooser.
	 */
	private RelativeLayout firstrowlayout;
	
	private RelativeLayout secondrowlayout;
	
	private RelativeLayout thirdrowlayout;
	
	private RelativeLayout fourthrowlayout;
	
	private RelativeLayout fifthlayout;
	
	/**
	 * Gallery adapter. It is created in initData, so onResume can refresh it before page 2 exists.
	 */
	ImageAdapter imageAdapter;
	
	/**
	 * Set by returnSize from the fetched content.
	 */
	public static List<News> news = null;
	
	/**
	 * Static list that the gallery shows. It is reloaded from Constants.recentViewsList in
	 * initData and onResume, and read by ImageAdapter and the gallery click handler.
	 */
	public static ArrayList<Item> galleryImageList = null;

	/**
	 * Search criteria being assembled, created in onCreate before any page is built.
	 * initMiddleView and the goal buttons set the goal, the tick box sets the tick, and
	 * getSearchConditions sets the rest.
	 */
	private BrowserLog browserLog;
	
	RelativeLayout advertlayout;
	
	ImageView advertImage;
	
	/**
	 * Default shared preferences, loaded in onCreate. twitterFunction and sendTweet pass them to
	 * TwitterUtils.
	 */
	public static SharedPreferences prefs;
	
	/**
	 * Promo entry in use. It is picked at random in onCreate and reloaded from
	 * PromoModel.promoModel at index on each tick.
	 */
	public PromoModel model;
	
	/**
	 * Id used with showDialog, onCreateDialog and dismissDialog for the share dialog.
	 */
	private static final int SHARE_DIALOG = 0;
	 
	private static final long INTERVAL_TIME = 1;
	 
	/**
	 * Promo timer. It is static, and each callTimer call replaces it.
	 */
	public static Timer myTimer; 
	
	public static AlarmManager am; 
	
	public static PendingIntent sender;
	
	/**
	 * Promo radius text from the current model. Timer_Tick parses it only when it is non-empty.
	 */
	private String radius = "";
	
	/**
	 * Tick box state. The imagetick case toggles it, and both that case and search_Listener copy
	 * it into browserLog.
	 */
	private boolean isclickBox = false;
	
	/**
	 * Id of the flyout advert last tapped. It is set on the UI thread before the stats thread
	 * starts, and callStatsLog reads it.
	 */
	public String advert_id = "";
	
	/**
	 * Flyout advert rotation timer, created in initFirstView.
	 */
	Timer timer;
	
	/**
	 * General advert rotation timer from initThirdView, cancelled in onDestroy.
	 */
	Timer genAdvertTimer;
	
    /**
     * Current promo task, which callTimer schedules on myTimer.
     */
    TimerTask task; 
    
    public static int TIME_INTERVAL_POPUPPROMO = 1;
    
	/**
	 * One-hot property type choice. Exactly one entry is true after initMiddleView and after each
	 * type tap, and getSearchConditions uses the index of the first true entry.
	 */
	public static boolean[] type = new boolean[]{true, false, false};
	
	/**
	 * One-hot bedroom choice over bd0 to bd5, kept the same way. The true index picks the entry in
	 * BrowserLog.BEDROOMS.
	 */
	public static boolean[] bedrooms = new boolean[]{true, false, false, false, false, false};
	
	/**
	 * The goal buttons set both of these flags on every tap, so at most one is true. selectPrice
	 * reads them to choose the price list.
	 */
	public static boolean isClickRent = false;
	
	public static boolean isStudentRentClick = false;
	
	/**
	 * Read by callTimeAccording: while it is false, each qualifying promo tick sends the
	 * broadcast.
	 */
	public static boolean promo_status = false;
	
	/**
	 * Recorded from isApplicationBroughtToBackground in onPause and onResume. callTimeAccording
	 * rebuilds the promo timer only while it is false.
	 */
	public static boolean promo_foreground_status = true;
    
    /**
     * Promo list position chosen in onCreate and used by every tick.
     */
    public static int index = 0;
    
    /**
     * Minutes before the first promo tick. callTimer converts it to milliseconds.
     */
    public static int promoIntervalMinutes = 1;
    
    public static int INTERVAL_GAP = 2;
    
    /**
     * callTimeAccording acts when this holds "ok" and clears it to the empty string afterwards.
     */
    public static String val = "";
    
    /**
     * Set when the promo timer has been rebuilt, so the next qualifying tick sends one broadcast
     * and clears it.
     */
    public static boolean newVal = false;
    
    /**
     * Interval text copied from the model on each tick. It is parsed as minutes when the timer is
     * rebuilt.
     */
    public  static String  model_interval = "";

	/**
	 * Opens the screen behind each page 2 shortcut row, chosen by the row's view id.
	 */
	public View.OnClickListener third_listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent;
			switch (v.getId())
			{
				case R.id.onerowlayout:
				{
					intent = new Intent(HomePagger.this, Favourity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				}
				case R.id.tworowlayout:
				{
					intent = new Intent(HomePagger.this, NotificationClass.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				}
				case R.id.threerowlayout:
				{
					// With exactly one branch, that branch's contact page opens directly with its
					// id. With no branches, several branches or a null list, the office list opens
					// instead. Both paths pass action 3.
					if(Constants.branchlist!=null&&Constants.branchlist.size()==1)
					{
						intent = new Intent(HomePagger.this, ContactUsListPageDemo.class);
						intent.putExtra("OFFICE", Constants.branchlist.get(0).getId());
						intent.putExtra("action", 3);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
					else
					{
						intent = new Intent(HomePagger.this, OurOffice.class);
						intent.putExtra("OFFICE", "Sample Estates");
						intent.putExtra("action", 3);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
					break;
				}
				case R.id.fourrowlayout:
				{
					intent = new Intent(HomePagger.this, Calculator.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Opens the flyout advert currently on screen in PoweredBy, then logs the tap. The advert is
	 * the one at shownflyoutindex, as set by animateFlyoutAdvert.
	 */
	public View.OnClickListener flyoutAdvertListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Nothing happens unless the advert at that index exists and has a non-empty URL.
			if(Constants.container!=null&&Constants.container.getFlyout_advert()!=null
					&&Constants.container.getFlyout_advert().get(shownflyoutindex)!=null
					&&Constants.container.getFlyout_advert().get(shownflyoutindex).getsca_url()!=null
					&&!Constants.container.getFlyout_advert().get(shownflyoutindex).getsca_url().equals(""))
			{
				AdvertInfo info = Constants.container.getFlyout_advert().get(shownflyoutindex);
				// advert_id is stored in the field before the thread starts, because callStatsLog
				// reads the field rather than taking an argument.
				advert_id = info.getsca_id();
				Intent intent = new Intent(HomePagger.this, PoweredBy.class);
				intent.putExtra("back", "back");
				intent.putExtra("title", info.getsca_title());
				intent.putExtra("url", info.getsca_url());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				// callStatsLog does network I/O, so it runs off the UI thread.
				new Thread() {
					public void run() {
						callStatsLog();
					}
				}.start();
			}
		}
	};

	/**
	 * Works like flyoutAdvertListener for the general advert at shownimageindex, but makes no
	 * stats call.
	 */
	public View.OnClickListener genAdvertListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(Constants.container!=null&&Constants.container.getGen_advert()!=null
					&&Constants.container.getGen_advert().get(shownimageindex)!=null
					&&Constants.container.getGen_advert().get(shownimageindex).getsca_url()!=null
					&&!Constants.container.getGen_advert().get(shownimageindex).getsca_url().equals(""))
			{
				AdvertInfo info = Constants.container.getGen_advert().get(shownimageindex);
				Intent intent = new Intent(HomePagger.this, PoweredBy.class);
				intent.putExtra("back", "back");
				intent.putExtra("title", info.getsca_title());
				intent.putExtra("url", info.getsca_url());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
	};

	/**
	 * Gathers the form into browserLog, stores the log through Dao unless dao.get finds it, and
	 * opens the results list with action 2.
	 */
	public View.OnClickListener search_Listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// A log with no goal defaults to GOAL[0]. This happens, for example, when two goals
			// are enabled and no goal button has been tapped.
			if(browserLog.getGoal()==null||"".equalsIgnoreCase(browserLog.getGoal()))
			{
				browserLog.setGoal(BrowserLog.GOAL[0]);
			}
			browserLog.setTick(isclickBox);
			getSearchConditions();
			// Compares the shown text with the literal English label after getSearchConditions has
			// run, so that text also maps to the 100000000 ceiling.
			if(pmaxText.getText().toString().trim().equalsIgnoreCase("No Max Price"))
			{
				browserLog.setMaxPrice("100000000");
			}
			// The database is opened before the lookup and closed after the insert. newLog runs
			// only when dao.get returns false.
			Dao dao = new Dao(HomePagger.this);
			dao.open();
			if(!dao.get(browserLog))
			{
				dao.newLog(browserLog);
			}
			dao.close();
			Intent intent = new Intent(HomePagger.this, CopySearchResultList.class);
			intent.putExtra("action", 2);
			intent.putExtra("BrowserLog", browserLog);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
	};

	/**
	 * Handles every control on the search form. Picking an option restyles its group like radio
	 * buttons: the new option is queued with its highlight, each option whose flag is still set is
	 * queued with its plain background, the flags are updated, and changeButtonState applies the
	 * queue.
	 */
	public View.OnClickListener m_click = new View.OnClickListener()
	{
		// Views to restyle, matched by position with backgrounds. The two-argument initArrayList
		// rebuilds it.
		private ArrayList<TextView> buttons;
		private ArrayList<Drawable> backgrounds = new ArrayList<Drawable>();

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.buybtn:
				{
					isClickRent = false;
					isStudentRentClick = false;
					txtview_showper.setVisibility(View.INVISIBLE);
					pmax.setText(R.string.buy_pmax);
					pmaxText.setText(R.string.search_pmax_show);
					locationText.setText(BrowserLog.LOCATION[0]);
					browserLog.setGoal(BrowserLog.GOAL[0]);
					// When present, the themed bitmap at index 85 is the highlight for goal and
					// type buttons; otherwise the bundled yellowbg drawable is used.
					if(Constants.g_setting.arrayImages[85]!=null)
						buyBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[85]));
					else
						buyBtn.setBackgroundResource(R.drawable.yellowbg);
					rentBtn.setBackgroundResource(android.R.color.transparent);
					// Student rent's background is cleared only when it shares the row with buy or
					// rent. When student renting is the only goal, initMiddleView hides the goal
					// row.
					if(student && (buy || rent))
						studentRentBtn.setBackgroundResource(android.R.color.transparent);
					// Text colours mirror the background: the highlighted button uses nBgColor and
					// the others use nTextPageColor.
					buyBtn.setTextColor(Constants.g_setting.nBgColor);
					studentRentBtn.setTextColor(Constants.g_setting.nTextPageColor);
					rentBtn.setTextColor(Constants.g_setting.nTextPageColor);
					break;
				}
				case R.id.rentbtn:
				{
					isClickRent = true;
					isStudentRentClick = false;
					String text = getString(R.string.buy_pmax);
					pmax.setText(text);
					txtview_showper.setVisibility(View.VISIBLE);
					// The suffix follows the agent's rent frequency. A value that matches none of
					// the four leaves the earlier text in place.
					if(Constants.g_setting.strrentFrequency.equalsIgnoreCase("per month"))
						txtview_showper.setText(" (" + getString(R.string.price_per_month) + ") ");
					else if(Constants.g_setting.strrentFrequency.equalsIgnoreCase("per week"))
						txtview_showper.setText(" (" + getString(R.string.price_per_week) + ") ");
					else if(Constants.g_setting.strrentFrequency.equalsIgnoreCase("per quarter"))
						txtview_showper.setText(" (" + getString(R.string.price_per_quater) + ") ");
					else if(Constants.g_setting.strrentFrequency.equalsIgnoreCase("per annum"))
						txtview_showper.setText(" (" + getString(R.string.price_per_annum) + ") ");
					pmaxText.setText(R.string.search_pmax_show);
					locationText.setText(BrowserLog.LOCATION[0]);
					// Goal indexes follow the buttons: GOAL[0] is buy, GOAL[1] student rent and
					// GOAL[2] rent.
					browserLog.setGoal(BrowserLog.GOAL[2]);
					buyBtn.setBackgroundResource(android.R.color.transparent);
					if(Constants.g_setting.arrayImages[85]!=null)
						rentBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[85]));
					else
						rentBtn.setBackgroundResource(R.drawable.yellowbg);
					if(student && (buy || rent))
						studentRentBtn.setBackgroundResource(android.R.color.transparent);
					buyBtn.setTextColor(Constants.g_setting.nTextPageColor);
					studentRentBtn.setTextColor(Constants.g_setting.nTextPageColor);
					rentBtn.setTextColor(Constants.g_setting.nBgColor);
					break;
				}
				case R.id.studentrentbtn:
				{
					isClickRent = false;
					isStudentRentClick = true;
					txtview_showper.setVisibility(View.VISIBLE);
					if(Constants.g_setting.strrentFrequencyStudent.equalsIgnoreCase("per month"))
						txtview_showper.setText(" (" + getString(R.string.price_per_month) + ") ");
					else if(Constants.g_setting.strrentFrequencyStudent.equalsIgnoreCase("per week"))
						txtview_showper.setText(" (" + getString(R.string.price_per_week) + ") ");
					else if(Constants.g_setting.strrentFrequencyStudent.equalsIgnoreCase("per quarter"))
						txtview_showper.setText(" (" + getString(R.string.price_per_quater) + ") ");
					else if(Constants.g_setting.strrentFrequencyStudent.equalsIgnoreCase("per annum"))
						txtview_showper.setText(" (" + getString(R.string.price_per_annum) + ") ");
					pmax.setText(R.string.buy_pmax);
					pmaxText.setText(R.string.search_pmax_show);
					locationText.setText(BrowserLog.LOCATION[0]);
					browserLog.setGoal(BrowserLog.GOAL[1]);
					buyBtn.setBackgroundResource(android.R.color.transparent);
					rentBtn.setBackgroundResource(android.R.color.transparent);
					if(student && (buy || rent))
					{
						if(Constants.g_setting.arrayImages[85]!=null)
							studentRentBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[85]));
						else
							studentRentBtn.setBackgroundResource(R.drawable.yellowbg);
					}
					buyBtn.setTextColor(Constants.g_setting.nTextPageColor);
					studentRentBtn.setTextColor(Constants.g_setting.nBgColor);
					rentBtn.setTextColor(Constants.g_setting.nTextPageColor);
					break;
				}
				case R.id.imagetick:
				{
					// Toggles isclickBox. When the box is ticked, its look depends on whether the
					// themed bitmap at index 86 exists.
					if(!isclickBox)
					{
						if(Constants.g_setting.arrayImages[86]!=null)
						{
							// strButtonColor is hex without a leading '#', so "ff9900" becomes
							// "#ff9900" for parseColor.
							tickbackground.setBackgroundColor(Color.parseColor("#"+Constants.g_setting.strButtonColor));
							// When the themed image at index 86 is present, the tick icon is
							// tinted with nBgColor on a strButtonColor background.
							imageTick.setBackgroundDrawable(adjustIconPartColor(getResources().getDrawable(R.drawable.tick_icon1)));
						}
						else
						{
							tickbackground.setBackgroundColor(Constants.g_setting.nBgColor);
							imageTick.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellow_check));
						}
						isclickBox = true;
					}
					else
					{
						tickbackground.setBackgroundColor(android.R.color.transparent);
						imageTick.setBackgroundResource(R.drawable.blue);
						isclickBox = false;
					}
					browserLog.setTick(isclickBox);
					break;
				}
				case R.id.secondrowlayout:
					selectLocation();
					break;
				// Worked case with house selected, so type is {false, true, false}. Tapping show
				// all sets type[0], starts the queue with typeshowall and its highlight, queues
				// typehouse as transparent because type[1] is still true, and skips typeflat. It
				// then clears type[1] and type[2] and applies both backgrounds.
				case R.id.typeshowall:
				{
					// Tapping the option that is already selected does nothing, so one type always
					// stays selected.
					if(!type[0])
					{
						type[0] = true;
						if(Constants.g_setting.arrayImages[85]!=null)
							initArrayList(typeshowall, new BitmapDrawable(Constants.g_setting.arrayImages[85]));
						else
							initArrayList(typeshowall, getResources().getDrawable(R.drawable.yellowbg));
						// These queue calls read the old flags, so they must run before the other
						// flags are cleared. If the flags were cleared first, the old selection
						// would keep its highlight.
						changehouseButtonState();
						changeflatButtonState();
						type[1] = false;
						type[2] = false;
						changeButtonState();
						typehouse.setTextColor(Constants.g_setting.nTextPageColor);
						typeflat.setTextColor(Constants.g_setting.nTextPageColor);
						typeshowall.setTextColor(Constants.g_setting.nBgColor);
					}
					break;
				}
				case R.id.typehouse:
				{
					if(!type[1])
					{
						type[1] = true;
						if(Constants.g_setting.arrayImages[85]!=null)
							initArrayList(typehouse, new BitmapDrawable(Constants.g_setting.arrayImages[85]));
						else
							initArrayList(typehouse, getResources().getDrawable(R.drawable.yellowbg));
						changeallButtonState();
						changeflatButtonState();
						type[0] = false;
						type[2] = false;
						changeButtonState();
						typehouse.setTextColor(Constants.g_setting.nBgColor);
						typeflat.setTextColor(Constants.g_setting.nTextPageColor);
						typeshowall.setTextColor(Constants.g_setting.nTextPageColor);
					}
					break;
				}
				case R.id.typeflat:
				{
					if(!type[2])
					{
						type[2] = true;
						if(Constants.g_setting.arrayImages[85]!=null)
							initArrayList(typeflat, new BitmapDrawable(Constants.g_setting.arrayImages[85]));
						else
							initArrayList(typeflat, getResources().getDrawable(R.drawable.yellowbg));
						changeallButtonState();
						changehouseButtonState();
						type[0] = false;
						type[1] = false;
						changeButtonState();
						typehouse.setTextColor(Constants.g_setting.nTextPageColor);
						typeflat.setTextColor(Constants.g_setting.nBgColor);
						typeshowall.setTextColor(Constants.g_setting.nTextPageColor);
					}
					break;
				}
				case R.id.fourthrowlayout:
					selectPrice();
					break;
				// Bedroom options use the same queue. The highlight is index 86 or the yellow
				// drawable, the plain background is the blue drawable, and deselected texts turn
				// white.
				case R.id.bd0:
				{
					if(!bedrooms[0])
					{
						bedrooms[0] = true;
						if(Constants.g_setting.arrayImages[86]!=null)
							initArrayList(bd0, new BitmapDrawable(Constants.g_setting.arrayImages[86]));
						else
							initArrayList(bd0, getResources().getDrawable(R.drawable.yellow));
						// Only the option that was selected gets queued, because the others
						// already show the plain background.
						initArrayList(bedrooms[1], bd1, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[2], bd2, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[3], bd3, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[4], bd4, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[5], bd5, getResources().getDrawable(R.drawable.blue));
						bedrooms[1] = false;
						bedrooms[2] = false;
						bedrooms[3] = false;
						bedrooms[4] = false;
						bedrooms[5] = false;
						changeButtonState();
						bd0.setTextColor(Constants.g_setting.nBgColor);
						bd1.setTextColor(Color.WHITE);
						bd2.setTextColor(Color.WHITE);
						bd3.setTextColor(Color.WHITE);
						bd4.setTextColor(Color.WHITE);
						bd5.setTextColor(Color.WHITE);
					}
					break;
				}
				case R.id.bd1:
				{
					if(!bedrooms[1])
					{
						bedrooms[1] = true;
						if(Constants.g_setting.arrayImages[86]!=null)
							initArrayList(bd1, new BitmapDrawable(Constants.g_setting.arrayImages[86]));
						else
							initArrayList(bd1, getResources().getDrawable(R.drawable.yellow));
						initArrayList(bedrooms[0], bd0, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[2], bd2, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[3], bd3, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[4], bd4, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[5], bd5, getResources().getDrawable(R.drawable.blue));
						bedrooms[0] = false;
						bedrooms[2] = false;
						bedrooms[3] = false;
						bedrooms[4] = false;
						bedrooms[5] = false;
						changeButtonState();
						bd0.setTextColor(Color.WHITE);
						bd1.setTextColor(Constants.g_setting.nBgColor);
						bd2.setTextColor(Color.WHITE);
						bd3.setTextColor(Color.WHITE);
						bd4.setTextColor(Color.WHITE);
						bd5.setTextColor(Color.WHITE);
					}
					break;
				}
				case R.id.bd2:
				{
					if(!bedrooms[2])
					{
						bedrooms[2] = true;
						if(Constants.g_setting.arrayImages[86]!=null)
							initArrayList(bd2, new BitmapDrawable(Constants.g_setting.arrayImages[86]));
						else
							initArrayList(bd2, getResources().getDrawable(R.drawable.yellow));
						initArrayList(bedrooms[0], bd0, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[1], bd1, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[3], bd3, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[4], bd4, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[5], bd5, getResources().getDrawable(R.drawable.blue));
						bedrooms[0] = false;
						bedrooms[1] = false;
						bedrooms[3] = false;
						bedrooms[4] = false;
						bedrooms[5] = false;
						changeButtonState();
						bd0.setTextColor(Color.WHITE);
						bd1.setTextColor(Color.WHITE);
						bd2.setTextColor(Constants.g_setting.nBgColor);
						bd3.setTextColor(Color.WHITE);
						bd4.setTextColor(Color.WHITE);
						bd5.setTextColor(Color.WHITE);
					}
					break;
				}
				case R.id.bd3:
				{
					if(!bedrooms[3])
					{
						bedrooms[3] = true;
						if(Constants.g_setting.arrayImages[86]!=null)
							initArrayList(bd3, new BitmapDrawable(Constants.g_setting.arrayImages[86]));
						else
							initArrayList(bd3, getResources().getDrawable(R.drawable.yellow));
						initArrayList(bedrooms[0], bd0, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[1], bd1, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[2], bd2, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[4], bd4, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[5], bd5, getResources().getDrawable(R.drawable.blue));
						bedrooms[0] = false;
						bedrooms[1] = false;
						bedrooms[2] = false;
						bedrooms[4] = false;
						bedrooms[5] = false;
						changeButtonState();
						bd0.setTextColor(Color.WHITE);
						bd1.setTextColor(Color.WHITE);
						bd2.setTextColor(Color.WHITE);
						bd3.setTextColor(Constants.g_setting.nBgColor);
						bd4.setTextColor(Color.WHITE);
						bd5.setTextColor(Color.WHITE);
					}
					break;
				}
				case R.id.bd4:
				{
					if(!bedrooms[4])
					{
						bedrooms[4] = true;
						if(Constants.g_setting.arrayImages[86]!=null)
							initArrayList(bd4, new BitmapDrawable(Constants.g_setting.arrayImages[86]));
						else
							initArrayList(bd4, getResources().getDrawable(R.drawable.yellow));
						initArrayList(bedrooms[0], bd0, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[1], bd1, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[2], bd2, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[3], bd3, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[5], bd5, getResources().getDrawable(R.drawable.blue));
						bedrooms[0] = false;
						bedrooms[1] = false;
						bedrooms[2] = false;
						bedrooms[3] = false;
						bedrooms[5] = false;
						changeButtonState();
						bd0.setTextColor(Color.WHITE);
						bd1.setTextColor(Color.WHITE);
						bd2.setTextColor(Color.WHITE);
						bd3.setTextColor(Color.WHITE);
						bd4.setTextColor(Constants.g_setting.nBgColor);
						bd5.setTextColor(Color.WHITE);
					}
					break;
				}
				case R.id.bd5:
				{
					if(!bedrooms[5])
					{
						bedrooms[5] = true;
						if(Constants.g_setting.arrayImages[86]!=null)
							initArrayList(bd5, new BitmapDrawable(Constants.g_setting.arrayImages[86]));
						else
							initArrayList(bd5, getResources().getDrawable(R.drawable.yellow));
						initArrayList(bedrooms[0], bd0, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[1], bd1, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[2], bd2, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[3], bd3, getResources().getDrawable(R.drawable.blue));
						initArrayList(bedrooms[4], bd4, getResources().getDrawable(R.drawable.blue));
						bedrooms[0] = false;
						bedrooms[1] = false;
						bedrooms[2] = false;
						bedrooms[3] = false;
						bedrooms[4] = false;
						changeButtonState();
						bd0.setTextColor(Color.WHITE);
						bd1.setTextColor(Color.WHITE);
						bd2.setTextColor(Color.WHITE);
						bd3.setTextColor(Color.WHITE);
						bd4.setTextColor(Color.WHITE);
						bd5.setTextColor(Constants.g_setting.nBgColor);
					}
					break;
				}
				default:
					break;
			}
		}

		public void changebd1ButtonState()
		{
			initArrayList(bedrooms[0], bd1, getResources().getDrawable(R.drawable.blue));
		}

		public void changebd5ButtonState()
		{
			initArrayList(bedrooms[4], bd5, getResources().getDrawable(R.drawable.blue));
		}

		// Each of these queues one type button with a transparent background when its flag is set.
		public void changeallButtonState()
		{
			initArrayList(type[0], typeshowall, getResources().getDrawable(android.R.color.transparent));
		}

		public void changehouseButtonState()
		{
			initArrayList(type[1], typehouse, getResources().getDrawable(android.R.color.transparent));
		}

		public void changeflatButtonState()
		{
			initArrayList(type[2], typeflat, getResources().getDrawable(android.R.color.transparent));
		}

		// Queues a button for a background reset when it is currently selected
		public void initArrayList(boolean selected, TextView button, Drawable background)
		{
			// Unselected buttons are left out because they already carry the plain background.
			if(selected)
			{
				buttons.add(button);
				backgrounds.add(background);
			}
		}

		// Starts a new queue with the newly selected button
		public void initArrayList(TextView button, Drawable background)
		{
			// buttons starts out null, so this form must run before changeButtonState or the
			// one-argument queue call. Every selection case calls it first.
			buttons = new ArrayList<TextView>();
			buttons.add(button);
			backgrounds = new ArrayList<Drawable>();
			backgrounds.add(background);
		}

		// Applies the queued drawables by position. backgrounds.get(i) belongs to buttons.get(i), so
		// both lists must always grow together.
		public void changeButtonState()
		{
			for(int i = 0; i < buttons.size(); i++)
			{
				changeButtonState(buttons.get(i), backgrounds.get(i));
			}
		}

		public void changeButtonState(TextView button, Drawable background)
		{
			button.setBackgroundDrawable(background);
		}
	};

	/**
	 * Forwards a flyout row tap, by position, to openFlyoutItem.
	 */
	public AdapterView.OnItemClickListener listclick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			openFlyoutItem(position);
		}
	};
    
	public HomePagger()
	{
		
	}

	/**
	 * Balances the registerReceiver call in onResume. Each resume registers br again, so the two
	 * calls must stay paired.
	 */
	@Override
	protected void onPause()
	{
		
		super.onPause();
		promo_foreground_status = isApplicationBroughtToBackground();
		unregisterReceiver(br);
	}
	
	/**
	 * Logs the current time in milliseconds.
	 */
	private void displayTime() {
		  long time = System.currentTimeMillis();
		  Log.e("millis time",""+time);
		}
	
 
    /**
     * Sets up the pager, loads shared data, picks a random promo and starts the promo timer.
     * initViews and initData set buttonColorSet, imageAdapter and flytout_ArrayList, which the
     * page builders read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
		int currentapiVersion = Build.VERSION.SDK_INT;
		Log.e("In onCreate ", "successfully"+currentapiVersion);
      super.onCreate(savedInstanceState); 
      // The home screen stays for the whole run: push messages wake its window and show on it.
      com.google.android.c2dm.C2DMBroadcastReceiver.context = this;
      // Created before any page is built, because initMiddleView sets its goal.
      browserLog = new BrowserLog(this);

       
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        setContentView(R.layout.homepagger);
        
        displayTime();
        
        adapter = new MyPageAdapter();
        pager = (Pagger) findViewById(R.id.myfivepanelpager);
		pager.setAdapter(adapter);
		// Page 1, the search form, is shown first, and the narrower flyout page sits to its left.
		pager.setCurrentItem(1);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				// Page 2 hands the gallery's id to Pagger.setChildId; the other pages pass 0.
				if(position == 2)
				{
					pager.setChildId(R.id.ImageGallery);
				}
				else
				{
					pager.setChildId(0);
				}
				
				// The search button takes no taps while the flyout page is selected.
				if(position==0){
					if(search_button!=null)
					search_button.setClickable(false);
				}else{
					if(search_button!=null)
					search_button.setClickable(true);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
        initViews();
		initData();
		
		// index = floor(size × random). With 3 entries and a random value of 0.7 it is 2, and the
		// result is always below size.
		if(PromoModel.full_data != null && PromoModel.full_data.size()>0)
		{
			index = (int)(PromoModel.full_data.size() * Math.random());
			model = PromoModel.promoModel.get(index);
			try
			{
				// promoIntervalMinutes is static. If the interval does not parse, it keeps whatever value
				// it last held, which is 1 at class load.
				promoIntervalMinutes= Integer.parseInt(model.getTime_interval());
			}catch(Exception e){}
		}
		// Runs after the interval above is parsed, so the first delay uses that interval.
		callTimer();
    }  

    private MyPageAdapter adapter;

	/**
	 * Refreshes shared lists and badges, and registers br for action act with the default
	 * category, the pair that callBroadcast sends.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		promo_foreground_status = isApplicationBroughtToBackground();
		
		// Reloaded so items viewed on other screens appear in the gallery.
		galleryImageList = Constants.recentViewsList;
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(act);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(br, filter);

		// imageAdapter exists from initData even before page 2 is built, so this call needs no
		// null check.
		imageAdapter.notifyDataSetChanged();
		// Show Favourity Product Count
		
		
		if (savedCountText != null)
		{
			// savedCountText exists only after page 2 has been built. Until then the enclosing null
			// check skips this block.
			if (BasicUI.favourityCount > 0)
			{
				
				 if(Constants.g_setting!=null&&Constants.g_setting.arrayImages!=null&&Constants.g_setting.arrayImages[93]!=null)
					{
						
						savedCountText.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[93]));
						
					}
					savedCountText.setVisibility(View.VISIBLE);
					savedCountText.setText(String.valueOf(BasicUI.favourityCount));
					counterText.setText(String.valueOf(BasicUI.favourityCount));
				}
			else
			{
				savedCountText.setVisibility(View.INVISIBLE);
			}
		}
		
		
		// Set once page 0 is built. Refreshing it redraws the flyout badges.
		if (Constants.resultAdaptor != null) 
		{
			Constants.resultAdaptor.notifyDataSetChanged();
		}
		
	}
	



	/**
	 * Loads the data that the pages read, from onCreate.
	 */
	@Override
	public void initData()
	{
		
		advertImageList=new ArrayList<Drawable>();
		advertImageList.add(getResources().getDrawable(R.drawable.advert1));
		advertImageList.add(getResources().getDrawable(R.drawable.advert2));
		
		// The gallery list is the shared static recentViewsList, which ImageAdapter reads
		// directly.
		galleryImageList = Constants.recentViewsList;
		imageAdapter = new ImageAdapter(this);
	
		// Shared with the flyout adapter and openFlyoutItem. A null list leaves cmsid at 0 in
		// openFlyoutItem.
		flytout_ArrayList  =Constants.stflytout_ArrayList;
				
	}
	
	
	/**
	 * Adjusts the gallery on tablets and wires page 2 clicks. It runs after initThirdView, which
	 * binds every view used here.
	 */
	public void setThirdLayoutListener()
	{	
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		
		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);  
		
		if (tabletSize)
	{
		 ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery
					.getLayoutParams();

		 // Overrides the margin from initThirdView. On a 1280 px wide tablet the left margin
		 // becomes -(640 + 165) = -805 instead of -(640 + 50) = -690.
		 mlp.setMargins(-((displaymetrics.widthPixels/2) + 165), mlp.topMargin,
					mlp.rightMargin, mlp.bottomMargin);
	}
	
			// All four rows share third_listener, which dispatches on the view id.
			tworowlayout.setOnClickListener(third_listener);
			fourrowlayout.setOnClickListener(third_listener);
			onerowlayout.setOnClickListener(third_listener);
			threerowlayout.setOnClickListener(third_listener);
	

		
		// A gallery tap passes the item, the list size, the item type and the browser log to
		// ItemDetails with action 2. Item.setNewItem also receives the item.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) 
			{
				Item item = HomePagger.galleryImageList.get(pos);
				Item.setNewItem(item);
				Intent intent = new Intent(HomePagger.this, ItemDetails.class);
				intent.putExtra("action", 2);
				intent.putExtra("extraFloorplansEntity",item);
				intent.putExtra("extraFloorplansCount", galleryImageList.size());
				intent.putExtra("type", item.getType());
				intent.putExtra("browserlog", HomePagger.this.browserLog);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		

	}

	/**
	 * isLocation tells createDialog's listener that choice 1 opens the near-me map.
	 */
	public void selectLocation() {
		isLocation = true;
		int index =-1;
		index = currentlocationIndex(BrowserLog.LOCATION,
				locationText.getText().toString());
		createDialog(BrowserLog.LOCATION, index, locationText);
	}

	/**
	 * Chooses the price list and opens the price chooser. Rent alone gives MAXPRICE_RENT, student
	 * rent alone MAXPRICE_STUDENT_RENT and buy alone MAXPRICE. With several goals, a tapped rent
	 * or student rent button decides; otherwise MAXPRICE is used.
	 */
	public void selectPrice() {
		isLocation = false;
		int index =-1;
		String maxprice[] ;
		
		if((!buy && !student) || isClickRent)
			maxprice = BrowserLog.MAXPRICE_RENT;
		else if((!buy && !rent) || isStudentRentClick)
			maxprice = BrowserLog.MAXPRICE_STUDENT_RENT;
		else 
			maxprice = BrowserLog.MAXPRICE;
		
			index = currentlocationIndex(maxprice,
				pmaxText.getText().toString());
		createDialog(maxprice, index, pmaxText);
	}

	/**
	 * Finds the entry to preselect: 1 when the text contains the near-me label, else the index of
	 * the entry equal to the trimmed text, else 0. current is dereferenced before its null test,
	 * so callers must pass non-null text.
	 */
	public int currentlocationIndex(String[] choices, String current) {
		int index = 0;

		if (current.contains(getResources().getString(R.string.near_me))) {

			index = 1;
			return index;
		}

		if (current != null) {
			for (int i = 0; i < choices.length; i++) {
				// Trimming matters because createDialog stores most picks with a trailing space,
				// so "£200,000 " still matches "£200,000".
				if (current.trim().equals(choices[i])) {
					return i;
				}
			}
		}
		return index;
	}

	/**
	 * Shows the choices as a single-choice list with index preselected, and writes the pick into
	 * target. The dialog window is moved 300 px up (y = -300) and given the fullscreen flag.
	 */
	public void createDialog(final String[] choices,final int index,final TextView target) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setSingleChoiceItems(choices, index,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which)
					{
						
						target.setText(choices[which]);
						// Entry 1 of the location list is the near-me entry, matching
						// currentlocationIndex's return of 1, and it opens NearMeMap.
						if (which == 1 && isLocation) 
						{
							Intent intent = new Intent(HomePagger.this,
									NearMeMap.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							HomePagger.this.startActivity(intent);

						}
						else
						{
							// Any other pick is written again with a trailing space.
							// currentlocationIndex trims it away, and getSearchConditions does the
							// same for the location.
							target.setText(choices[which] + ' ');
						}
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		
			
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		lp.y = -300;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (!dialog.isShowing())
			dialog.show();
	}

	/**
	 * Any returned data, whatever the request or result code, sets the location to the near-me
	 * label with the radius in brackets. For example, radius "5" gives the label followed by
	 * "(5)", which currentlocationIndex then maps to entry 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A result with no data leaves the location unchanged.
		if (data != null) 
		{
			String radius = data.getStringExtra("RADIUS");
			radius =getResources().getString(R.string.near_me) + "(" + radius + ")";
		
				locationText.setText(radius);
		}
	}

	/**
	 * Cached drawable of the agent logo. facebookFunc and saveFile set it when g_setting.bmpLogo
	 * exists.
	 */
	private Drawable logo;
	
	/**
	 * Builds the flyout page: the menu list with its adapter, and the footer advert. One advert
	 * gets a single downloaded image, two or more rotate on a Timer, and none removes the footer.
	 */
	public void initFirstView(View v)
	{
	
		// Created here on the UI thread, so posts from the Timer thread run there.
		flyoutAdvertHander = new Handler();
		View footer=getLayoutInflater().inflate(R.layout.footerlayout, null);
		footerflyoutAdvert=(ImageView)footer.findViewById(R.id.footerimageview);
		flyoutParentLayout = (RelativeLayout) v.findViewById(R.id.flyoutParentLayout);
		flyout_ListView = (ListView) v.findViewById(R.id.flyoutListView);
		// The footer is added before setAdapter, because older Android versions accept footers
		// only before the adapter is set.
		flyout_ListView.addFooterView(footer);
		// Published through Constants so onResume can refresh the flyout badges.
		Constants.resultAdaptor = new ResultAdapter(this);
		flyout_ListView.setAdapter(Constants.resultAdaptor);
		Constants.resultAdaptor.notifyDataSetChanged();
		
		flyoutParentLayout.setBackgroundColor(Constants.g_setting.nflyoutBgColor);
		
		// Exactly one flyout advert: its image is fetched once and shown without rotation. The
		// fetch runs off the UI thread, and the result is shown back on it.
		if(Constants.container!=null&&Constants.container.getFlyout_advert()!=null&&Constants.container.getFlyout_advert().size()>0&&Constants.container.getFlyout_advert().size()<2)
		{
		new Thread() {
			public void run() {
		Bitmap adverImage=null;
		final HttpConnectionUtil conn=new HttpConnectionUtil();
		if(Constants.container.getFlyout_advert().get(0)!=null)
		{	
			String url="";
		// With both parts present, the URL is images_url + "&file=" + the image name; with no
		// images_url it stays empty. Any exception from the fetch leaves adverImage null.
		if(AdvertInfo.images_url!=null&&!AdvertInfo.images_url.equals(""))
		{
			
			url=AdvertInfo.images_url;
			
			if(Constants.container.getFlyout_advert().get(0).getsca_image()!=null&&!Constants.container.getFlyout_advert().get(0).getsca_image().equals(""))
			{
				url=url+"&file="+Constants.container.getFlyout_advert().get(0).getsca_image();
			}
		}
	
	
		try
		{
			adverImage = BitmapFactory.decodeStream(conn.getInputStream(url));
		}
		catch(Exception e)
		{
			
		}
		
		}
		// A final copy, so the UI-thread Runnable can read the result.
		final Bitmap shownImage=adverImage;
		runOnUiThread(new Runnable() {
			public void run() {
		// A null bitmap, whether the fetch failed or the entry was null, removes the footer from
		// the list.
		if(shownImage!=null)
		{
		 footerflyoutAdvert.setImageBitmap(shownImage);
		footerflyoutAdvert.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No rotation is scheduled in this branch, so currentflyoutindex is still 0 and
				// the tap opens the single advert.
				if(Constants.container!=null&&Constants.container.getFlyout_advert()!=null
						&&Constants.container.getFlyout_advert().get(currentflyoutindex)!=null
						&&Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_url()!=null
						&&!Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_url().equals(""))
				{
					advert_id =Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_id();
					Intent intent = new Intent(HomePagger.this, PoweredBy.class);
					intent.putExtra("back", "back");
					intent.putExtra("title", Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_title());
					intent.putExtra("url", Constants.container.getFlyout_advert().get(currentflyoutindex).getsca_url());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					
					new Thread() {
						public void run() {
							callStatsLog();
						}
					}.start();
				}
			}
		});
		}
		else
		{
			
			flyout_ListView.removeFooterView(footer);
			
		}
			}
		});
			}
		}.start();

		}
		else if(Constants.container!=null&&Constants.container.getFlyout_advert()!=null&&Constants.container.getFlyout_advert().size()!=0)
		{
			footerflyoutAdvert.setOnClickListener(flyoutAdvertListener);
			final Runnable mflyoutAdvertUpdate = new Runnable() 
			{
				public void run() 
				{
					animateFlyoutAdvert(footerflyoutAdvert);
				}
			};
			// The first slide comes after 1 s, then one every 8 s at a fixed rate.
			int delay = 1000; // delay for 1 sec.
	    	int period = 8000; // repeat the timer every 8 sec.
	    	// Kept in a field so that onDestroy cancels it, and a page built again (after the pager
	    	// let it go) first cancels the one before.
	    	if(timer!=null) timer.cancel();
	    	timer = new Timer();
	    	
	        // The TimerTask runs on the Timer's own thread, so it only posts to the Handler and
	        // the view work happens on the UI thread.
	        timer.scheduleAtFixedRate( new TimerTask() {
	        	 
	        	public void run() {
	        		flyoutAdvertHander.post(mflyoutAdvertUpdate);
	                   }
	               }, delay, period);
			
		}else
		{
			
			// With no flyout adverts, the footer is removed.
			flyout_ListView.removeFooterView(footer);
			
		}
		

	}
	/**
	 * Counts flyout slides. The modulo in animateFlyoutAdvert maps it to a list position.
	 */
	int currentflyoutindex;
	/** the flyout advert on screen, which a tap opens */
	int shownflyoutindex;
	/**
	 * Shows the next flyout advert, using the bitmap the entry already holds from getBmpImage.
	 * With 3 adverts and the counter at 7, shownflyoutindex is 7 % 3 = 1.
	 */
	private void animateFlyoutAdvert(ImageView slidingimage) {
		
		if(Constants.container!=null&&Constants.container.getFlyout_advert()!=null&&Constants.container.getFlyout_advert().size()>0){
			
			shownflyoutindex = currentflyoutindex%Constants.container.getFlyout_advert().size();
			slidingimage.setImageBitmap(Constants.container.getFlyout_advert().get(shownflyoutindex).getBmpImage());
			// The image starts 460 px to the right and slides into place over 2000 ms.
			Animation animation1 = new TranslateAnimation(460f, 0f, 0f, 0f) ;
			animation1.setDuration(2000);
			slidingimage.startAnimation(animation1);
				
		}
		// The counter advances even when the list is empty.
		currentflyoutindex++;
	}
	

	/**
	 * Called right after initFirstView, which bound flyout_ListView.
	 */
	public void setFirstListener()
	{
		flyout_ListView.setOnItemClickListener(listclick);
	}

	
	/**
	 * Gallery item background colour as hex without '#', set by initViews.
	 */
	String buttonColorSet=null;
	
	/**
	 * Binds page 1, applies theme colours and images, shows only the goals the settings enable,
	 * and resets the selection state to its defaults.
	 */
	public void initMiddleView(View v)
	{
		
		
		
	this.secondImageOne =(ImageView)v.findViewById(R.id.secondimageone);
	this.secondImageTwo =(ImageView)v.findViewById(R.id.secondimagetwo);
	this.secondImagethree =(ImageView)v.findViewById(R.id.secondimagethree);
	this.tickrow =v.findViewById(R.id.tickrow);
	tickbackground =(RelativeLayout)v.findViewById(R.id.imageticklayout);
	this.imageView3 =(ImageView)v.findViewById(R.id.imageView3);
	this.imageView4 =(ImageView)v.findViewById(R.id.imageView4);
	this.imageTick=(ImageView)v.findViewById(R.id.imagetick);
	this.firstrow = v.findViewById(R.id.firstrow);
	this.secondrow = v.findViewById(R.id.secondrow);
	this.thirdrow = v.findViewById(R.id.thirdrow);
	this.fourthrow = v.findViewById(R.id.fourthrow);
	this.fifthrow = v.findViewById(R.id.fifthrow);
	
	// These tints come before the g_setting null check below, so g_setting must already be set
	// when page 1 is built.
	this.firstrow.setBackgroundColor(Constants.g_setting.nTextPageColor);
	tickbackground.setBackgroundColor(Constants.g_setting.nTextPageColor);
	this.secondrow.setBackgroundColor(Constants.g_setting.nTextPageColor);
	this.thirdrow.setBackgroundColor(Constants.g_setting.nTextPageColor);
	this.fourthrow.setBackgroundColor(Constants.g_setting.nTextPageColor);
	this.fifthrow.setBackgroundColor(Constants.g_setting.nTextPageColor);
	this.tickrow.setBackgroundColor(Constants.g_setting.nTextPageColor);
	
	this.excludeTxt =(TextView)v.findViewById(R.id.excludeTxt);
	this.bedroomText =(TextView)v.findViewById(R.id.bedroomText);
	this.typeText =(TextView)v.findViewById(R.id.typeText);
	this.locationTxt =(TextView)v.findViewById(R.id.locationTxt);
	this.iwanttoText =(TextView)v.findViewById(R.id.iwanttoText);
	this.txtview_showper =(TextView)v.findViewById(R.id.showper);
	logo_iamge =(ImageView)v.findViewById(R.id.logo_iamge);
	

	
	parentlayout =(RelativeLayout)v.findViewById(R.id.parentlayout);
	search_button =(Button)v.findViewById(R.id.search_button);
	bd0 =(TextView)v.findViewById(R.id.bd0);
	bd1 =(TextView)v.findViewById(R.id.bd1);
	bd2 =(TextView)v.findViewById(R.id.bd2);
	bd3 =(TextView)v.findViewById(R.id.bd3);
	bd4 =(TextView)v.findViewById(R.id.bd4);
	bd5 =(TextView)v.findViewById(R.id.bd5);
	typeflat =(TextView)v.findViewById(R.id.typeflat);
	
	typehouse =(TextView)v.findViewById(R.id.typehouse);
	typeshowall =(TextView)v.findViewById(R.id.typeshowall);
	firstrowlayout =(RelativeLayout)v.findViewById(R.id.firstrowlayout);
	secondrowlayout =(RelativeLayout)v.findViewById(R.id.secondrowlayout);
	thirdrowlayout =(RelativeLayout)v.findViewById(R.id.thirdrowlayout);
	fourthrowlayout =(RelativeLayout)v.findViewById(R.id.fourthrowlayout);
	fifthlayout =(RelativeLayout)v.findViewById(R.id.fifthlayout);
	
	rightverticalline =(ImageView)v.findViewById(R.id.rightverticalline);
	leftverticalline =(ImageView)v.findViewById(R.id.leftverticalline);
	buyBtn =(TextView)v.findViewById(R.id.buybtn);
	studentRentBtn =(TextView)v.findViewById(R.id.studentrentbtn);
	rentBtn =(TextView)v.findViewById(R.id.rentbtn);
	pmax =(TextView)v.findViewById(R.id.pmax);
	pmaxText =(TextView)v.findViewById(R.id.pmaxText);
	// Writes the static locationText, replacing any view from an earlier build of page 1.
	locationText =(TextView)v.findViewById(R.id.search_text_location_value);
	
	// The location and price values use strButtonColor, the labels use nTextPageColor, and the
	// default selections (buy, show all, bd0) use nBgColor.
	if(Constants.g_setting!=null)
	{
	parentlayout.setBackgroundColor(Constants.g_setting.nBgColor);
	bd0.setTextColor(Constants.g_setting.nBgColor);
	iwanttoText.setTextColor(Constants.g_setting.nTextPageColor);
	buyBtn.setTextColor(Constants.g_setting.nBgColor);
	studentRentBtn.setTextColor(Constants.g_setting.nTextPageColor);
	rentBtn.setTextColor(Constants.g_setting.nTextPageColor);
	excludeTxt.setTextColor(Constants.g_setting.nTextPageColor);
	locationTxt.setTextColor(Constants.g_setting.nTextPageColor);
	locationText.setTextColor(Color.parseColor("#"+Constants.g_setting.strButtonColor));
	typeText.setTextColor(Constants.g_setting.nTextPageColor);
	typehouse.setTextColor(Constants.g_setting.nTextPageColor);
	typeflat.setTextColor(Constants.g_setting.nTextPageColor);
	typeshowall.setTextColor(Constants.g_setting.nBgColor);
	txtview_showper.setTextColor(Constants.g_setting.nTextPageColor);
	pmax.setTextColor(Constants.g_setting.nTextPageColor);
	pmaxText.setTextColor(Color.parseColor("#"+Constants.g_setting.strButtonColor));
	bedroomText.setTextColor(Constants.g_setting.nTextPageColor);	
	
	if(Constants.g_setting.bmpLogo!=null)
	{
		
		logo_iamge.setImageDrawable(new BitmapDrawable(Constants.g_setting.bmpLogo));
		
	}
	
	// Themed bitmaps by index: 87 for the search button, 85 for the selected goal and type, 86 for
	// the selected bedroom, 84 for dividers, and 88 and 110 for decorative images.
	if(Constants.g_setting.arrayImages!=null)
	{
	 if(Constants.g_setting.arrayImages[87]!=null)
	 {
		 
	 search_button.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[87]));
	 
	 }
	 
	 if(Constants.g_setting.arrayImages[85]!=null)
	 {
		 
	 buyBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[85]));
	 typeshowall.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[85]));
	 
	 }
	 
	 if(Constants.g_setting.arrayImages[86]!=null)
	 {
		 
		 bd0.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[86]));
	 
	 }
	 
	 
	 
	 if(Constants.g_setting.arrayImages[84]!=null)
	 {
		 
		 imageView3.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[84]));
		 imageView4.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[84]));
		 
		 
	 }
	 
	 if(Constants.g_setting.arrayImages[88]!=null)
	 {
		 
		 secondImageOne.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[88]));
		 secondImagethree.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[88]));
		 
	 }
	 
	 if(Constants.g_setting.arrayImages[110]!=null)
	 {
		 
		 secondImageTwo.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[110]));
		 
	 }
	}
	
	}

	// Each goal is enabled when its setting string is exactly "1", so these strings must be
	// non-null. The buy, rent and student flags only ever become true here.
	if(Constants.g_setting.strInclPropertyRent.equals("1"))
	{
		rent = true;
	}
	if(Constants.g_setting.strInclPropertySales.equals("1"))
	{
		buy = true;
		pmax.setText(R.string.buy_pmax);
	}
	if(Constants.g_setting.strInclPropertystudentRent.equals("1"))
	{
		student = true;
	}
	
	// One case per combination of enabled goals. With a single goal, the goal row and its
	// separator are hidden and the goal is set on browserLog. With two goals, the missing button
	// and one divider are hidden. With all three, nothing is hidden.
	if(buy && !rent && !student) 
	{
		browserLog.setGoal(BrowserLog.GOAL[0]);
		firstrowlayout.setVisibility(View.GONE);
		firstrow.setVisibility(View.GONE);
		excludeTxt.setText(getResources().getString(R.string.exclude_sales_listing));
		studentRentBtn.setVisibility(View.GONE);
		rentBtn.setVisibility(View.GONE);
		leftverticalline.setVisibility(View.GONE);
		rightverticalline.setVisibility(View.GONE);
	}
	else if(!buy && rent && !student) 
	{
		browserLog.setGoal(BrowserLog.GOAL[2]);
		firstrowlayout.setVisibility(View.GONE);
		firstrow.setVisibility(View.GONE);
		excludeTxt.setText(getResources().getString(R.string.exclude_let_listing));
		studentRentBtn.setVisibility(View.GONE);
		buyBtn.setVisibility(View.GONE);
		leftverticalline.setVisibility(View.GONE);
		rightverticalline.setVisibility(View.GONE);
	}
	else if(!buy && !rent && student) 
	{
		browserLog.setGoal(BrowserLog.GOAL[1]);
		firstrowlayout.setVisibility(View.GONE);
		firstrow.setVisibility(View.GONE);
		rentBtn.setVisibility(View.GONE);
		buyBtn.setVisibility(View.GONE);
		excludeTxt.setText(getResources().getString(R.string.exclude_listing));
		leftverticalline.setVisibility(View.GONE);
		rightverticalline.setVisibility(View.GONE);
	}
	else if((buy && rent && !student))
	{
		// For buy and rent, buy keeps its default highlight and student rent is hidden.
		studentRentBtn.setVisibility(View.GONE);
		excludeTxt.setText(getResources().getString(R.string.exclude_listing));
		rightverticalline.setVisibility(View.GONE);
	}
	else if((!buy && rent && student)) 
	{
		// For rent and student rent, buy is hidden, and it carried the default highlight, so rent
		// gets the highlight and nBgColor text.
		buyBtn.setVisibility(View.GONE);
		excludeTxt.setText(getResources().getString(R.string.exclude_let_listing));
		if(Constants.g_setting.arrayImages[85]!=null)
		{
			
			rentBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[85]));
			
		}
		rentBtn.setTextColor(Constants.g_setting.nBgColor);
		leftverticalline.setVisibility(View.GONE);
	} 
	else if((buy && !rent && student)) 
	{
		rentBtn.setVisibility(View.GONE);
		excludeTxt.setText(getResources().getString(R.string.exclude_sales_listing));
		rightverticalline.setVisibility(View.GONE);
	} 
	else if((!buy && !rent && !student)) 
	{
		// With no goal enabled, the goal row and the secondrow separator are hidden.
		secondrow.setVisibility(View.GONE);
		firstrowlayout.setVisibility(View.GONE);
		rentBtn.setVisibility(View.GONE);
		studentRentBtn.setVisibility(View.GONE);
		buyBtn.setVisibility(View.GONE);
		leftverticalline.setVisibility(View.GONE);
		rightverticalline.setVisibility(View.GONE);
	} 
	// Starts from the first location, the first type and the first bedroom entry, with no rent
	// mode picked, whatever an earlier home screen left in these static fields.
	locationText.setText(BrowserLog.LOCATION[0]);
	type = new boolean[]{true, false, false};
	bedrooms = new boolean[]{true, false, false, false, false, false};
	isClickRent = isStudentRentClick = false;
	
	// Shows the tick box unticked after the reset above.
	tickbackground.setBackgroundColor(android.R.color.transparent);
	imageTick.setBackgroundResource(R.drawable.blue);
		
	}
	
	
	/**
	 * Binds page 2: badges, row icons, theme images, the gallery and the general advert. With
	 * fewer than two general adverts, one image is fetched once; with more, they rotate.
	 */
	public void initThirdView(View v)
	{
		
		timeHandler = new Handler();
		
	this.thirdImageone =(ImageView)v.findViewById(R.id.thirdimageone);
	this.thirdImagetwo =(ImageView)v.findViewById(R.id.thirdimagetwo);
	this.thirdImagethree =(ImageView)v.findViewById(R.id.thirdimagethree);
    notificationcountertext  = (TextView)v.findViewById(R.id.notificationcountertext);
    
	// The badge stays hidden when there are no notifications.
	if(Constants.notification_list!=null&&Constants.notification_list.size()>0)
	 {
		 
		 if(Constants.g_setting != null&&Constants.g_setting.arrayImages!=null&&Constants.g_setting.arrayImages[93]!=null)
		   notificationcountertext.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[93])); 
		    notificationcountertext.setVisibility(View.VISIBLE);
		    notificationcountertext.setTextColor(Constants.g_setting.nBgColor);
			notificationcountertext.setText(String.valueOf(Constants.notification_list.size()));
		 
	 }
	
	this.imageViewTwo =(ImageView)v.findViewById(R.id.imageView2);
	this.imageViewfour =(ImageView)v.findViewById(R.id.imageView4);
	this.imageViewsix =(ImageView)v.findViewById(R.id.imageView6);
	this.imageViewEight =(ImageView)v.findViewById(R.id.imageView8);
	
	this.savePropImage =(ImageView)v.findViewById(R.id.savePropImage);
	notificationImage = (ImageView)v.findViewById(R.id.notificationImage);
	contactUsimage = (ImageView)v.findViewById(R.id.contactusimage);
	mortgageCalcImage = (ImageView)v.findViewById(R.id.mortgagecalcimage);
	
	// A non-null list must hold at least four entries, otherwise get(3) throws
	// IndexOutOfBoundsException.
	if(flytout_ArrayList!=null)
	{
		
		if(flytout_ArrayList.get(1).getImage()!=null)
		{
			Bitmap bmp=flytout_ArrayList.get(1).getImage();
			if(bmp!=null)
			contactUsimage.setImageBitmap(bmp);
		}
		if(flytout_ArrayList.get(2).getImage()!=null)
		{
			Bitmap bmp=flytout_ArrayList.get(2).getImage();
			if(bmp!=null)
			mortgageCalcImage.setImageBitmap(bmp);
		}
		if(flytout_ArrayList.get(3).getImage()!=null)
		{
			Bitmap bmp=flytout_ArrayList.get(3).getImage();
			if(bmp!=null)
			savePropImage.setImageBitmap(bmp);
		}
	}
	
	
	// Index 90 supplies the notification icon and index 84 the four dividers.
	if(Constants.g_setting!=null&&Constants.g_setting.arrayImages!=null)
	{
	if(Constants.g_setting.arrayImages[90]!=null)
	 notificationImage.setImageDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[90]));
	
	if(Constants.g_setting.arrayImages[84]!=null)
	{
		imageViewTwo.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[84]));
		imageViewfour.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[84]));
		imageViewsix.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[84]));
		imageViewEight.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[84]));
	}
	}
	
	if(Constants.g_setting!=null&&Constants.g_setting.arrayImages!=null)
	{
		if(Constants.g_setting.arrayImages!=null)
		{
			if(Constants.g_setting.arrayImages[88]!=null)
			{
				thirdImageone.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[88]));
				thirdImagetwo.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[88]));
			}
			if(Constants.g_setting.arrayImages[110]!=null)
			{
				thirdImagethree.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[110]));
			}
		}
	}
	
	// Bound here but given listeners in setThirdLayoutListener, which instantiateItem calls next.
	onerowlayout = (RelativeLayout)v.findViewById(R.id.onerowlayout);
	tworowlayout= (RelativeLayout)v.findViewById(R.id.tworowlayout); 
	threerowlayout= (RelativeLayout)v.findViewById(R.id.threerowlayout);
	fourrowlayout= (RelativeLayout)v.findViewById(R.id.fourrowlayout);
	savedCountText=(TextView)v.findViewById(R.id.savepropnumbertext);
	
	this.frow = v.findViewById(R.id.frow);
	this.srow = v.findViewById(R.id.srow);
	this.trow = v.findViewById(R.id.trow);
	this.frrow = v.findViewById(R.id.frrow);
    notificationtext  = (TextView)v.findViewById(R.id.notificationtext);
    savedproptext  = (TextView)v.findViewById(R.id.savedproptext);
    contactustext  = (TextView)v.findViewById(R.id.contactustext);
    mortgagecalctext  = (TextView)v.findViewById(R.id.mortgagecalctext);
    recentproptext  = (TextView)v.findViewById(R.id.recentproptext);
	  
    gallerylayout  = (RelativeLayout)v.findViewById(R.id.gallerylayout);
    advertlayout =(RelativeLayout)v.findViewById(R.id.advertlayout);
    advertImage  = (ImageView)v.findViewById(R.id.advertImage);
    thirdParentlayout  = (RelativeLayout)v.findViewById(R.id.thirdParentlayout);
	gallery = (Gallery) v.findViewById(R.id.ImageGallery);
	
	DisplayMetrics displaymetrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	
	ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
	// Pulls the gallery left by half the screen width plus 50 px. On a 720 px wide screen the left
	// margin becomes -(360 + 50) = -410.
	mlp.setMargins(-((displaymetrics.widthPixels/2)+50), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
	
	gallery.setAdapter(imageAdapter);
	imageAdapter.notifyDataSetChanged();
	
	if(Constants.g_setting!=null)
	{
		thirdParentlayout.setBackgroundColor(Constants.g_setting.nBgColor);

		this.frow.setBackgroundColor(Constants.g_setting.nTextPageColor);
		this.srow.setBackgroundColor(Constants.g_setting.nTextPageColor);
		this.trow.setBackgroundColor(Constants.g_setting.nTextPageColor);
		this.frrow.setBackgroundColor(Constants.g_setting.nTextPageColor);
	notificationtext.setTextColor(Constants.g_setting.nTextPageColor); 
	savedproptext.setTextColor(Constants.g_setting.nTextPageColor);
	contactustext.setTextColor(Constants.g_setting.nTextPageColor);
	mortgagecalctext.setTextColor(Constants.g_setting.nTextPageColor);
	recentproptext.setTextColor(Constants.g_setting.nTextPageColor);
	savedCountText.setTextColor(Constants.g_setting.nBgColor);
		
	}	
	
	// Opens the database around getFavourity, then reads BasicUI.favourityCount for the badge.
	Dao dao = new Dao(this);
	dao.open();
	dao.getFavourity(1);
	dao.close();
	if(favourityCount>0)
	{
		if(Constants.g_setting!=null&&Constants.g_setting.arrayImages!=null&&Constants.g_setting.arrayImages[93]!=null)
		{
			
			savedCountText.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[93]));
			
		}
		savedCountText.setVisibility(View.VISIBLE);
		savedCountText.setText(String.valueOf(BasicUI.favourityCount));
	}
	else
	{
		savedCountText.setVisibility(View.INVISIBLE);
	}

	// General adverts show only when at least one exists and sc_include_adverts is set to
	// something other than "0".
	if(Constants.container!=null&&Constants.container.getGen_advert()!=null&&Constants.container.getGen_advert().size()>0)
	{
		
		if(Constants.container.getGen_advert().get(0)!=null&&AdvertInfo.sc_include_adverts!=null 
		    && !AdvertInfo.sc_include_adverts.equals("")
		    && !AdvertInfo.sc_include_adverts.equals("0"))
		{
			// Fewer than two general adverts: a single static image is fetched once, off the UI
			// thread, and shown back on it.
			if(Constants.container!=null&&Constants.container.getGen_advert()!=null&&Constants.container.getGen_advert().size()<2)
			{
				new Thread() {
					public void run() {
					Bitmap adverImage=null;
					final HttpConnectionUtil conn=new HttpConnectionUtil();
					if(Constants.container.getGen_advert().get(0)!=null)
					{	String url="";
						// Same URL scheme as the flyout advert: images_url plus "&file=" and the
						// image name.
						if(AdvertInfo.images_url!=null&&!AdvertInfo.images_url.equals(""))
						{
							url=AdvertInfo.images_url;
							
							if(Constants.container.getGen_advert().get(0).getsca_image()!=null&&!Constants.container.getGen_advert().get(0).getsca_image().equals(""))
							{
								url=url+"&file="+Constants.container.getGen_advert().get(0).getsca_image();
							}
						}
						try
						{
							adverImage = BitmapFactory.decodeStream(conn.getInputStream(url));
						}
						catch(Exception e)
						{
							
						}
					}
					
					final Bitmap shownImage=adverImage;
					runOnUiThread(new Runnable() {
						public void run() {
					// When the fetch fails, the advert view keeps no image and no click listener;
					// unlike the flyout footer, nothing is removed.
					if(shownImage!=null)
					{
						advertImage.setImageBitmap(shownImage);
						advertImage.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// This single-advert tap always opens entry 0.
								if(Constants.container!=null&&Constants.container.getGen_advert()!=null
										&&Constants.container.getGen_advert().get(0)!=null
										&&Constants.container.getGen_advert().get(0).getsca_url()!=null
										&&!Constants.container.getGen_advert().get(0).getsca_url().equals(""))
								{
									Intent intent = new Intent(HomePagger.this, PoweredBy.class);
									intent.putExtra("back", "back");
									intent.putExtra("title", Constants.container.getGen_advert().get(0).getsca_title());
									intent.putExtra("url", Constants.container.getGen_advert().get(0).getsca_url());
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								}
							}
						});
					}
						}
					});
					}
				}.start();
				
			}
			else
			{
				
				// Taps go to genAdvertListener, which opens the advert last placed by
				// animateAndSlideShow.
				advertImage.setOnClickListener(genAdvertListener);
				
				final Runnable genAdvertUpdate = new Runnable() 
				{
					public void run() 
					{
						animateAndSlideShow(advertImage);
					}
				};
				// The first slide comes after 1 s, then one every 8 s, each posted to timeHandler
				// for the UI thread.
				int delay = 1000; // delay for 1 sec.
		    	int period = 8000; // repeat the timer every 8 sec.
		    	// Kept in a field so that onDestroy cancels it.
		    	genAdvertTimer = new Timer();
		        genAdvertTimer.scheduleAtFixedRate( new TimerTask() {
		        	 
		        	public void run() {
		        		timeHandler.post(genAdvertUpdate);
		                   }
		        	}, delay, period);
			}
		}
	}
	}
	
	

	
	/**
	 * With 2 adverts, the slides go 0, 1, 0, 1 as currentimageindex climbs.
	 */
	private void animateAndSlideShow(ImageView slidingimage) {
		
		if(Constants.container!=null&&Constants.container.getGen_advert()!=null&&Constants.container.getGen_advert().size()>0)
		{
			// Same modulo scheme as animateFlyoutAdvert, here with a 480 px slide.
			shownimageindex = currentimageindex%Constants.container.getGen_advert().size();
			slidingimage.setImageBitmap(Constants.container.getGen_advert().get(shownimageindex).getBmpImage());
			Animation animation1 = new TranslateAnimation(480f, 0f, 0f, 0f) ;
			animation1.setDuration(2000);
			slidingimage.startAnimation(animation1);	
		}
		currentimageindex++;
	}
	
	/**
	 * Slide counter for the general advert. Only animateAndSlideShow advances it.
	 */
	int currentimageindex;
	/** the general advert on screen, which a tap opens */
	int shownimageindex;
	
	/**
	 * Every page 1 control shares m_click, which dispatches on the view id. It runs right after
	 * initMiddleView binds those controls.
	 */
	public void setMiddleListenter()
	{
		search_button.setOnClickListener(search_Listener);
		buyBtn.setOnClickListener(m_click);
		studentRentBtn.setOnClickListener(m_click);
		rentBtn.setOnClickListener(m_click);
		imageTick.setOnClickListener(m_click);
		secondrowlayout.setOnClickListener(m_click);
		fourthrowlayout.setOnClickListener(m_click);
		typeflat.setOnClickListener(m_click);
		typehouse.setOnClickListener(m_click);
		typeshowall.setOnClickListener(m_click);
		bd0.setOnClickListener(m_click);
		bd1.setOnClickListener(m_click);
		bd2.setOnClickListener(m_click);
		bd3.setOnClickListener(m_click);
		bd4.setOnClickListener(m_click);
		bd5.setOnClickListener(m_click);
		
		
	}
	
	/**
	 * Copies the form into browserLog: location name and data, maximum price, property type and
	 * bedrooms.
	 */
	public void getSearchConditions()
	{
		String locationName="";
		String location=null;
		String showAllString = getResources().getString(R.string.search_location_appointed);
		// Each non-matching entry sets both values to the shown text, or to the show-all label
		// when the text is that label. A match overwrites them with the entry's data and stops the
		// loop. With entries A mapped to "a1", B mapped to "b1" and text "B", the first pass sets
		// "B" and the second sets "b1".
		if (Constants.location_data!=null&&Constants.location_data.size()>0)
		{
			for(int count =0; count<Constants.location_data.size(); count++)
			{
				if (Constants.location_data.get(count).getLocationName().equals(locationText.getText().toString().trim()))
				{
					locationName =Constants. location_data.get(count).getLocationName();
					location = Constants.location_data.get(count).getLocationData();
					break;
				}
				else if(locationText.getText().toString().trim().equals(showAllString))
				{
					locationName = showAllString;
					location = showAllString;
					Log.i("locationName",""+locationName);
				}
				else
				{
					locationName = locationText.getText().toString().trim();
					location = locationText.getText().toString().trim();
					Log.i("locationName",""+locationName);
				}
			}
		}
		else 
		{
			// With no location data, the shown text becomes both name and data; here the
			// comparison with the show-all label ignores case.
			if(locationText.getText().toString().trim().equalsIgnoreCase(showAllString))
			{
				locationName = showAllString;
				location = showAllString;
				Log.i("locationName",""+locationName);
			}
			else
			{
				locationName = locationText.getText().toString().trim();
				location = locationText.getText().toString().trim();
				Log.i("locationName",""+locationName);
			}

		}

		browserLog.setLocationRecentName(locationName);
		browserLog.setLocation(location);
		
		// The default label or its shortened form means no ceiling and maps to 100000000. Any
		// other text is stripped of pound signs and commas, so "£250,000" becomes "250000".
		if (getResources().getString(R.string.search_pmax_show).equals(pmaxText.getText().toString()) || "No Max Pr...".equals(pmaxText.getText().toString()))
		{
			maxPrice = "100000000";
		}
		else
		{
			maxPrice =pmaxText.getText().toString();
			maxPrice = maxPrice.replace("£", "");
			maxPrice = maxPrice.replace(",", "");
		}
		browserLog.setMaxPrice(maxPrice); 
		
		// The first true flag picks the type. If no flag were true, the log would keep its
		// previous type.
		for(int count =0; count < type.length; count++)
		{
			if(type[count])
			{
				browserLog.setType(BrowserLog.TYPE[count]);
				break;
			}
		}
		
		// Bedrooms work the same way, by index into BrowserLog.BEDROOMS.
		for(int count =0; count < bedrooms.length; count++)
		{
			if(bedrooms[count])
			{
				Log.i(getClass().getName(),BrowserLog.BEDROOMS[count]);
				browserLog.setBd(BrowserLog.BEDROOMS[count]);
				break;
			}
		}
	}
	
	
	/**
	 * buttonColorSet stays null unless the setting is longer than 6 characters.
	 */
	@Override
	public void initViews()
	{
		// Requires at least 7 characters, so the substring in SettingData.getBottonColor starts at
		// index 0 or later, as it does for strButtonColor.
		if(Constants.g_setting!=null&&Constants.g_setting.strButtonsColorSet!=null&&Constants.g_setting.strButtonsColorSet.length()>6)
			buttonColorSet=Constants.g_setting.getBottonColor(Constants.g_setting.strButtonsColorSet);
	}

	
	/**
	 * Left empty, because listeners are attached per page from instantiateItem.
	 */
	@Override
	public void setListener() 
	{
		
	}
	
	/**
	 * Routes a flyout entry by its id. Built-in ids 1001 to 1019 open fixed screens, and any other
	 * id goes to a custom entry in SettingData.floutCustomdata.
	 */
	public void openFlyoutItem(int position) 
	{
		int cmsid = 0;
		// Without a flyout list, cmsid stays 0 and reaches the default branch.
		if (flytout_ArrayList != null)
		{	
			cmsid=flytout_ArrayList.get(position).getId();
			Log.e("cmsid ", ""+cmsid);
		}

		Intent intent;

			switch (cmsid)
			{
				// The search entry moves the pager to the form instead of opening a screen.
				case SEARCH:
				{
					pager.setCurrentItem(1);
					break;
				}
	
				case OFFICE:
				{
				if(Constants.branchlist!=null&&Constants.branchlist.size()==1)
				{
					intent = new Intent(this, ContactUsListPageDemo.class);
					intent.putExtra("OFFICE", Constants.branchlist.get(0).getId());
					intent.putExtra("action", 3);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				else
				{
					intent = new Intent(this, OurOffice.class);
					intent.putExtra("OFFICE", "Sample Estates");
					intent.putExtra("action", 3);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					
				}
					break;
				}
				case CALCULATOR:
				{
					intent = new Intent(this, Calculator.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					
					break;
				}
				case SAVED_PROPERTY:
				{
					intent = new Intent(this, Favourity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
			
					
					break;
				}
				
				case RECENT:
				{
					intent = new Intent(this, Recent.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
			
					break;
				}
				
				case ABOUT:
				{
					intent = new Intent(this, About.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				
				}
				
				case NEWS:
				{
				// Exactly one news item opens its description directly, and any other count opens
				// the news list. Constants.news must be non-null here.
				if(Constants.news.size()==1)
				{
					Log.e("size", ""+Constants.news.size());
					intent = new Intent(this, SingleNewsDescription.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					
				}
				else
				{
					intent = new Intent(this, com.zentezo.ui.about.News.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
		
				}
					break;
				
				}
				
				case TESTIMONIALS:
				{
					intent = new Intent(this, Testimonials.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				}
				
				// The Facebook, Twitter, website, powered-by and vendor entries each open a page
				// in PoweredBy with a title and a URL taken from settings or constants.
				case FACEBOOK:
				{
					intent = new Intent(this, PoweredBy.class);
					intent.putExtra("back", "back");
					intent.putExtra("title", getResources().getString(R.string.facebook_header));
					intent.putExtra("url", Constants.g_setting.strFacebookLink);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				}
				
				case TWITTER:
				{
					intent = new Intent(this, PoweredBy.class);
					intent.putExtra("back", "back");
					intent.putExtra("title", getResources().getString(R.string.twitter_header));
					intent.putExtra("url", Constants.g_setting.strTwitterLink);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
						
					break;
				}
				
				case NOTIFICATIONS:
				{
					intent	=new Intent(this, NotificationClass.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				}
				
				case INFO_REQUEST:
				{
					intent	=new Intent(this, InfoView.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				}
				
				// showDialog builds the dialog through onCreateDialog on first use and reuses it
				// afterwards.
				case SHARE:
				{
					showDialog(SHARE_DIALOG);
					break;
				}
				case WEBSITE:
				{
					intent= new Intent(this, PoweredBy.class);
					intent.putExtra("back", "back");
					intent.putExtra("title", getResources().getString(R.string.our_website));
					intent.putExtra("url", Constants.g_setting.strAgentWebSite);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				}
				case NEARME:
				{
				if(Constants.branchlist!=null&&Constants.branchlist.size()==1)
				{
					intent = new Intent(this, ContactUsListPageDemo.class);
					intent.putExtra("OFFICE", Constants.branchlist.get(0).getId());
					intent.putExtra("action", 3);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}
				else
				{
					intent = new Intent(this, OurOffice.class);
					intent.putExtra("OFFICE", "Sample Estates");
					intent.putExtra("action", 3);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					
				}
					break;
				}
				
				case POWEREDBY:
				{
				    intent = new Intent(this, PoweredBy.class);
					intent.putExtra("back", "back");
					intent.putExtra("title", getResources().getString(R.string.powered_by));
					intent.putExtra("url",Constants.g_setting.strPoweredBy);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					break;
				
				}
				
				case VENDORLOGIN:
				{
	 				intent = new Intent(this, PoweredBy.class);
					intent.putExtra("back", "back");
					intent.putExtra("title", getResources().getString(R.string.vendor_login));
					intent.putExtra("url", Constants.VENDOR_URL);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				
					
				   break;
				}
				// The rate-app dialog uses a custom layout with close and OK buttons. OK closes it
				// and opens appUrlAndroid from settings in PoweredBy.
				case RATEAPP:
				{
					
				    rateAppView = LayoutInflater.from(this).inflate(R.layout.rate_this_app, null);
					
					Button btnCancel=(Button)rateAppView.findViewById(R.id.btn_close);
					Button btnOk=(Button)rateAppView.findViewById(R.id.btn_ok);
					
					AlertDialog.Builder builder= new AlertDialog.Builder(this);
					builder.setTitle(getResources().getString(R.string.rate_app_message));
					builder.setView(rateAppView);
					final AlertDialog rateDialog = builder.create();
					
					rateDialog.show();
					btnCancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						
							rateDialog.dismiss();
						}
					});
					btnOk.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							rateDialog.dismiss();
						    
							Intent intent = new Intent(HomePagger.this, PoweredBy.class);
							intent.putExtra("back", "back");
							intent.putExtra("title", getResources().getString(R.string.rate_this_app));
							intent.putExtra("url",Constants.g_setting.appUrlAndroid);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					});
					
					 break;
				}
				case REPAIR:
				{
					intent = new Intent(HomePagger.this, RepairMaintenance.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				    break;
				}
				
					default:
					{
						int item_index=0;
						
						// Ids above 2000 select custom entry cmsid - 2000, so 2003 selects entry
						// 3. Any other unmatched id, including 0, selects entry 0.
						if(cmsid>2000)
						{
							item_index=cmsid-2000;
						}	
						
						SettingData data = null;
						data =SettingData.floutCustomdata.get(item_index);
						intent = new Intent(this, PoweredBy.class);
						intent.putExtra("back", "back");
						// Entry 1 takes the get_your_app title; every other entry uses the flyout
						// row's name.
						if(item_index==0)
						{
							intent.putExtra("title", flytout_ArrayList.get(position).getName());
						}
						else if(item_index==1)
						{
							intent.putExtra("title", getResources().getString(R.string.get_your_app));
						}
						else
						{
							intent.putExtra("title", flytout_ArrayList.get(position).getName());
						}
						intent.putExtra("url", data.getButtonUrl());
						
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						break;
				}
			}
	}
	View rateAppView = null;

	/**
	 * Only SHARE_DIALOG fills the builder, so any other id yields an empty dialog. setAttributes
	 * then fixes the window's position and size.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		WindowManager.LayoutParams lp = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch(id)
		{
		
			case SHARE_DIALOG:
			{
				buildShareDialog(0, builder);
				break;
			}
		}
		
		AlertDialog dialog = builder.create();
		
		Window mWindow = dialog.getWindow();
		lp = mWindow.getAttributes();
		setAttributes(lp);
		return dialog;
	}
	
	 /**
	  * Places the dialog window at x 0 and y 210, 300 wide and 500 high, in pixels.
	  */
	 private void setAttributes(WindowManager.LayoutParams lplayout)
	    {
	    	lplayout.x = 0;
			lplayout.y = 210;
			lplayout.height = 500;
			lplayout.width=300;
	    }
	 
	 /**
	  * Inflates the share layout and wires its five buttons. Each button dismisses the managed
	  * dialog before acting, so the dialog is gone when the next screen opens.
	  */
	 private void buildShareDialog(int id, AlertDialog.Builder builder)
		{
		 LayoutInflater inflater = getLayoutInflater();
         View layout = inflater.inflate(R.layout.share_dialog,
                                        (ViewGroup) findViewById(R.id.dialog));
		  
          TextView title = (TextView) layout.findViewById(R.id.textView1);
          title.setText(R.string.share_this_app);	

          Button cancelbtn = (Button)layout.findViewById(R.id.cancelbtn);
	      cancelbtn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
				 dismissDialog(SHARE_DIALOG);
					
				}
			});
	      
	      
	      Button facebookbtn = (Button)layout.findViewById(R.id.facebookbtn);
	      facebookbtn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
				 dismissDialog(SHARE_DIALOG);
				 // Facebook sharing runs only when the app_id string resource is non-empty.
				 if(!getResources().getString(R.string.app_id).equals(""))
                 facebookFunc(HomePagger.this);
					
				}
			});
	      
	      
	      Button friendbtn = (Button)layout.findViewById(R.id.friendbtn);
	      friendbtn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
				 dismissDialog(SHARE_DIALOG);
				 friendFunction();
				}
			});
	      
	      
	      Button twitterbtn = (Button)layout.findViewById(R.id.twbtn);
	      twitterbtn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
				 dismissDialog(SHARE_DIALOG);
				 
				 twitterFunction();
				}
			});
	      
	      Button smsbtn = (Button)layout.findViewById(R.id.smsbtn);
	      smsbtn.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
				 dismissDialog(SHARE_DIALOG);
				 
				  // msg stays null when strAppName is null or empty, and the sms_body extra is
				  // then null.
				  String msg = null;
					if (Constants.g_setting.strAppName != null && !Constants.g_setting.strAppName.equals(""))
					{
						msg = getString(R.string.check_out_header) +" "+ Constants.g_setting.strAppName +" "+ getString(R.string.check_out) + Constants.g_setting.strAppName+".";
					}
					 final Intent intent = new Intent(Intent.ACTION_VIEW);
				     intent.putExtra("sms_body", msg);
				     intent.setType("vnd.android-dir/mms-sms");
				     startActivity(intent);
				}
			});
	      
	      builder.setView(layout);
		}
	 
	 /**
	  * Writes the logo, or the bundled icon when there is no logo, as ScreenShot.png at the
	  * external storage root, then opens FacebookPost with the share message. A failed write is
	  * only logged, and the post screen still opens.
	  */
	 public void facebookFunc(Activity activity1)
		{
		 
		 if(Constants.g_setting.bmpLogo!=null)
		 logo = new BitmapDrawable(getResources(), Constants.g_setting.bmpLogo);
		 
			Bitmap bmpLogo=null;
			if(logo!=null)
		    bmpLogo = ((BitmapDrawable)logo).getBitmap();
			else
			bmpLogo= BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);	
			
			   try
			  {
				   String path =   Environment.getExternalStorageDirectory().getAbsolutePath();
				   File filename = new File (path+"/ScreenShot"+".png");
		           filename.createNewFile(); 
			  
			  FileOutputStream out = new FileOutputStream(filename);
			  if(bmpLogo!=null)
			  bmpLogo.compress(Bitmap.CompressFormat.PNG, 100, out);
			  out.flush();
			  out.close();
			} catch (Exception e)
			{
				 e.printStackTrace();
				  Log.d("screenshot",e.getMessage());
			}
			 Intent fb =  new Intent(activity1, FacebookPost.class);
			 String str =getFacebookMessage();
			 
			  fb.putExtra(FacebookPost.SCHEDULE_SHARING, str);
			  fb.putExtra("Schedule","Schedule");
			  activity1.startActivity(fb); 
		}
	 /**
	  * Returns null when there is no app name.
	  */
	 public String getFacebookMessage()
	 {
		 
		 String msg=null;	
		
			if (Constants.g_setting.strAppName != null && !Constants.g_setting.strAppName.equals(""))
			{
				msg = getString(R.string.check_out_header) +" "+ Constants.g_setting.strAppName +" "+ getString(R.string.check_out) + Constants.g_setting.strAppName;
			}
			return msg;
		}
	 
	 
	 /**
	  * Saves the image under "tmp_" plus the current milliseconds plus ".png", then builds the
	  * message. If TwitterUtils finds stored credentials it tweets at once; otherwise it passes
	  * the message and file name to PrepareRequestTokenActivity. saveFile runs first because the
	  * tweet takes its image from that file.
	  */
	 public void twitterFunction()
	 {
		 // FileName To be posted 
		 Date today = new Date();
		 fileName = "tmp_" + today.getTime() +  ".png";
         saveFile(fileName);
         
         // Tweet the file 
		 twitterMessage=getTwitterMessage();
         // Needs prefs, which onCreate loads.
         if (TwitterUtils.isAuthenticated(prefs))
     	 {
     		sendTweet();
     	 } 
     	 else 
     	 {
	         Intent i = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
     		 i.putExtra("tweet_msg", twitterMessage);
     		 i.putExtra("fileName", fileName);
	         startActivity(i);
     	 }
	 }
	 
		/**
		 * Builds the tweet text and cuts it to 117 characters, so a 150-character message keeps
		 * characters 0 to 116.
		 */
		public String getTwitterMessage()
		{
			String msg=null;
			
			if (Constants.g_setting.strAppName != null && !Constants.g_setting.strAppName.equals(""))
			{
				msg = getString(R.string.check_out_header) +" "+ Constants.g_setting.strAppName +" "+ getString(R.string.check_out) + Constants.g_setting.strAppName+".";
			}
			else
			{
				msg = getString(R.string.tweet_this_app);
			}
			if(msg.length()>117)
			{
				msg=msg.substring(0, 117);
			}
			return msg;
		}
		/**
		 * Writes the logo, or the bundled icon, as a PNG at quality 95 into the download folder on
		 * external storage. Nothing is written when storage is not mounted.
		 */
		private void saveFile(String name) 
	   {
		    // Locating image to save
	     String filename = name;
	     String state = Environment.getExternalStorageState();
	     Bitmap bmp=null;
	     if (Environment.MEDIA_MOUNTED.equals(state)) {
	     try
	     {

	    if(Constants.g_setting.bmpLogo!=null)
		 logo = new BitmapDrawable(getResources(), Constants.g_setting.bmpLogo);
	    
			if(logo!=null)
		     bmp = ((BitmapDrawable)logo).getBitmap();
			else
			 bmp= BitmapFactory.decodeResource(this.getResources(), R.drawable.icon);	
	      } 
	      catch (Exception e)
	      {
	          e.printStackTrace();
	      }
	      // The file goes to the download folder on external storage, where the tweet takes it
	      // from (MediaStore refuses a row's file path since Android 10).
	      File file = new File(Environment.getExternalStorageDirectory() + "/download", filename);
	      // Creates the download folder when it is missing.
	      file.getParentFile().mkdirs();
	      try {
	              OutputStream outStream = new FileOutputStream(file);
	              if(bmp!=null)
	              bmp.compress(Bitmap.CompressFormat.PNG, 95, outStream);
	              outStream.flush();
	              outStream.close();
	      } catch (FileNotFoundException e) {
	              e.printStackTrace();
	      } catch (IOException e) {
	              e.printStackTrace();
	          }
	      }
	
	   }
	
	/**
	 * Set by twitterFunction and read by the sendTweet thread or passed as extras to
	 * PrepareRequestTokenActivity.
	 */
	private String twitterMessage = "";
	private String fileName = "";
	
	// Posts the tweet confirmation back to the UI thread.
	private final Handler mTwitterHandler = new Handler();
	
	/**
	 * Posts the tweet on a new thread. Success shows a toast through mTwitterHandler, failure
	 * shows one through runOnUiThread, and exceptions are printed.
	 */
	public void sendTweet() 
	{
		Thread t = new Thread() {
			public void run() {
				try {
					// Reads twitterMessage and fileName as twitterFunction left them.
					boolean status = TwitterUtils.sendTweet(prefs,
							twitterMessage, fileName);
					if (status) {
						mTwitterHandler.post(mUpdateTwitterNotification);
					} else {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getBaseContext(),
										getString(R.string.unable_to_twt),
										Toast.LENGTH_LONG).show();
							}
						});
					}
			} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		
		t.start();
	}

	/**
	 * Toast confirming the tweet, posted to the UI thread by mTwitterHandler.
	 */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		public void run() {
			Toast.makeText(getBaseContext(),
					getResources().getString(R.string.tweet_send),
					Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Opens MailToFriends in share mode with a subject and body built from the app name. The body
	 * stays null when there is no app name.
	 */
	public void friendFunction()
	{
		String subject=null, body=null;
		
		subject = getString(R.string.check_out_header) +" "+ Constants.g_setting.strAppName +" Android app.\n";
		if (Constants.g_setting.strAppName != null && !Constants.g_setting.strAppName.equals(""))
		{
       		body = getString(R.string.check_out_header) +" "+ Constants.g_setting.strAppName +" "+ getString(R.string.check_out) + Constants.g_setting.strAppName+".";
		}
		Intent intentClick = new Intent();
		intentClick.setClass(this, MailToFriends.class);
		intentClick.putExtra("startEmailType", "startShare");
		intentClick.putExtra("Subject", subject);
		intentClick.putExtra("Text", body);
		startActivity(intentClick);
	}
	/**
	 * Fetches content through XmlPareser, keeps its news in the static field and returns 2
	 * whatever was fetched. Fetch or parse failures show an offline message.
	 */
	public int returnSize()
	{

		HttpConnectionUtil conn=new HttpConnectionUtil();
		
		XmlPareser xmlParser = new XmlPareser(conn);
		Content content;
		try {
			content = xmlParser.getContent();
			if(content != null)
			{
				
				
				news = content.getNews();
				if(News.arr_image.size()>0)
				News.arr_image.get(0).getImageurl();
				
			}
			
		} catch (IOException e) {
			showMessage("The Internet connection appears to be offline.");
			Log.e("IOEXCEPTION", e.getMessage());
		} catch (XmlPullParserException e) {
			showMessage("The Internet connection appears to be offline.");
			Log.e("XmlPullParserException", e.getMessage());
		}
		
		
		news.size();
		return 2;
	}

	/**
	 * Gallery adapter over galleryImageList. Each getView call inflates a fresh item, colours it
	 * with buttonColorSet and decodes the item's stored image bytes.
	 */
	private class ImageAdapter extends BaseAdapter
	{
		Activity context;
		public ImageAdapter(Activity mContext)
		{
			this.context = mContext;		
		}
		
		/**
		 * A null list counts as empty.
		 */
		public int getCount()
		{
			return galleryImageList == null?0:galleryImageList.size();
		}

		public Object getItem(int position)
		{
			return galleryImageList.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Inflates a new view on every call; convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{		
			View v = context.getLayoutInflater()
			.inflate(R.layout.homepgrgalleryitem, null);
			ImageView itemImageView = (ImageView) v.findViewById(R.id.galleryimage);
			
			RelativeLayout layout = (RelativeLayout)v.findViewById(R.id.gallerybackground);
			// buttonColorSet is hex without '#', so the prefix is added here.
			layout.setBackgroundColor(Color.parseColor("#" + buttonColorSet));

			Item pageinfo = null;
			if (galleryImageList != null)
			{

				if(galleryImageList.size() == 0)
				{
					recentproptext.setVisibility(View.INVISIBLE);
				}
				else
				{
					recentproptext.setVisibility(View.VISIBLE);
					pageinfo = galleryImageList.get(position);
				}
			}
			if(pageinfo != null){
				// getRecentimage holds encoded image bytes, which are decoded again on every call.
				Bitmap bmp = BitmapFactory.decodeByteArray(pageinfo.getRecentimage(), 0, pageinfo.getRecentimage().length);

				itemImageView.setBackgroundDrawable(new BitmapDrawable(getResources(),bmp));
			}
			return v;
		}
	}
	
	/**
	 * 3 panel pager's adapter
	 *
	 */
	private class MyPageAdapter extends PagerAdapter 
	{
		/**
		 * Holds the page that instantiateItem built last.
		 */
		View v;
		public MyPageAdapter()
		  {
		      super( );
		      
		  }

		/**
		 * Three pages: flyout, search form and shortcuts.
		 */
		public int getCount() {
			 return 3;
		}
		
		@Override
		public float getPageWidth(int position) 
		{
			// The flyout page takes 80% of the pager width, so part of the search page stays
			// visible beside it.
			return (position == 0) ? 0.8f : 1f;
		}

		public boolean isViewFromObject(View view, Object object) {
// Each page's object is its own view.
return view == object;
			}
          
	        /**
	         * Removes a page the pager lets go. Its fields keep pointing at the old views until
	         * the page is built again.
	         */
	        public void destroyItem(View container, int position, Object object) 
	        {
	             ((Pagger) container).removeView((View)object);
	        }
	  
	        /**
	         * Builds the page for a position and binds its fields. A page that is removed and
	         * built again runs its init method again.
	         */
	        public Object instantiateItem(View collection, int position) 
	        {
	         LayoutInflater inflater = (LayoutInflater) collection.getContext()
	             .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         // Placeholder that each case replaces; getCount keeps positions in the range 0 to 2.
	         v = new View(collection.getContext());
	         switch (position) {
	         case 0:  
	        	 v = inflater.inflate(R.layout.firstlayout, null,
	                     false);
	        	 // View fields for each page are bound only here. Until a page is built its fields
	        	 // are null, which is why search_button and savedCountText are null-checked elsewhere.
	        	 initFirstView(v);
	        	 setFirstListener();
	             break;
	         case 1:
	        	 v = inflater.inflate(R.layout.secondex, null,
	                     false);
	        	 initMiddleView(v);
	        	 setMiddleListenter();
	               
	             break;
	         case 2:
	        	 v = inflater.inflate(R.layout.thirdlayout, null,
	                     false);
	        	 initThirdView(v);
	        	 setThirdLayoutListener();
	             break;
	         
	         }
	         ((Pagger) collection).addView(v, 0);
	         return v;
	        }

	}
	
	/**
	 * Flyout menu adapter over flytout_ArrayList, which must be non-null because getCount calls
	 * size on it. Each row shows the entry's icon or a default icon, its name, and a badge for
	 * saved items or notifications when there are any.
	 */
	public class ResultAdapter extends BaseAdapter {
		
	    private Context mContext = null;
	    public ResultAdapter(Context mContext){
	    	
	    	this.mContext = mContext;
	    	
	    	
	    }

		@Override
		public int getCount() {
			
			return flytout_ArrayList.size();
		}

		@Override
		public Object getItem(int position) {
		
			// Position 0 returns null.
			return position>0?flytout_ArrayList.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			
			 View view = LayoutInflater.from(mContext).inflate
					 (R.layout.flyout_menu_item, null);
			 
			 FlyoutModel info = flytout_ArrayList.get(position);
			 TextView text=(TextView)view.findViewById(R.id.firsttext);
			 ImageView flyout_icon = (ImageView)view.findViewById(R.id.flyout_icon);
			 // Reassigns the shared counterText field to this row's counter.
			 counterText=(TextView)view.findViewById(R.id.countertext);
			  Bitmap bmp=null;
			if(flytout_ArrayList!=null&&flytout_ArrayList.get(position).getImage()!=null)
			{
				Log.e("title", "title "+flytout_ArrayList.get(position).getName()+" image "+flytout_ArrayList.get(position).getImageName());
				Log.e("title", "title pos "+position);
				 bmp = flytout_ArrayList.get(position).getImage(); 
			}
			   if (bmp != null) {
				
				   flyout_icon.setImageBitmap(bmp);
					
				}
			else
			{   
				flyout_icon.setBackgroundResource(R.drawable.flydefault);
			}

			text.setTextColor(Constants.g_setting.nflyoutTextColor);
			text.setText(flytout_ArrayList.get(position).getName());
			
			
			// The saved-items badge shows only while BasicUI.favourityCount is above 0.
			if(info.getId() == FAVOURITY && favourityCount>0)
			{
				if(Constants.g_setting!=null&&Constants.g_setting.arrayImages!=null&&Constants.g_setting.arrayImages[93]!=null)
				{
					
					counterText.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[93]));
					if(Constants.g_setting!=null)
					{
						counterText.setTextColor(Constants.g_setting.nflyoutTextColor);
				
					}
				}
				counterText.setVisibility(View.VISIBLE);
				counterText.setTextColor(Constants.g_setting.nflyoutTextColor);
				counterText.setText(String.valueOf(BasicUI.favourityCount));
			}
			// The notification badge shows when Constants.notification_list has entries, with the
			// count as its text.
			if(info.getId() == NOTIFICATIONS &&(Constants.notification_list!=null&&Constants.notification_list.size()>0))
			{
				 if(Constants.g_setting!=null&&Constants.g_setting.arrayImages!=null&&Constants.g_setting.arrayImages[93]!=null)
					{
						
						counterText.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[93]));
						
					}
					counterText.setVisibility(View.VISIBLE);
					counterText.setTextColor(Constants.g_setting.nflyoutTextColor);
					counterText.setText(String.valueOf(Constants.notification_list.size()));
			}
			
			return view;
			
		}
		
	}
	/**
	 * Flyout entry ids matched by openFlyoutItem and ResultAdapter. Ids above 2000 denote custom
	 * entries.
	 */
	private static final int SEARCH = 1001;
	private static final int OFFICE = 1002;
	private static final int CALCULATOR = 1003;
	private static final int FAVOURITY = 1004;
	/**
	 * FAVOURITY and SAVED_PROPERTY share the value 1004, so a switch can use only one of them as a
	 * case label. openFlyoutItem uses SAVED_PROPERTY and ResultAdapter uses FAVOURITY.
	 */
	private static final int SAVED_PROPERTY = 1004;
	private static final int RECENT =1005;
	private static final int ABOUT = 1006;
	private static final int NEWS = 1007;
	private static final int TESTIMONIALS =1008;
	private static final int FACEBOOK = 1009;
	private static final int TWITTER = 1010;
	private static final int NOTIFICATIONS = 1011;
	private static final int INFO_REQUEST = 1012;
	private static final int SHARE = 1013;
	private static final int WEBSITE = 1014;
	private static final int NEARME = 1015;
	private static final int POWEREDBY = 1016;
	private static final int VENDORLOGIN = 1017;
	private static final int RATEAPP = 1018;
	private static final int REPAIR = 1019;

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// myTimer is static, so this stops whichever timer callTimer last created. The advert
		// rotation timers are this screen's own and stop with it.
		myTimer.purge();
		myTimer.cancel();
		if(timer!=null) timer.cancel();
		if(genAdvertTimer!=null) genAdvertTimer.cancel();
	}
	
	/**
	 * Builds a Runnable that calls TimerMethod and re-posts itself on handler every
	 * TIMER_ONE_MINUTE ms.
	 */
	public void newData() 
	{
		final Handler handler = new Handler(); 
		Runnable runnable = new Runnable() {          

	    public void run() 
	     {        	
	    	TimerMethod();
	    	handler.postDelayed(this, TIMER_ONE_MINUTE);
	      }
	    };
	}
	
	/* Starts the promo timer: first run after promoIntervalMinutes minutes, then every 10 seconds */
	public void callTimer()
	{
		 // Each call replaces the static myTimer, and callTimeAccording cancels the old one first.
		 // With promoIntervalMinutes at 5, the first tick comes after 300000 ms, then one every
		 // 10000 ms.
		 myTimer = new Timer();
		 task = new TimerTask() {
	            @Override
	            public void run() {      
	        	TimerMethod();
	            }
	         };
	        // promoIntervalMinutes*60*1000 is computed in int, so values above 35791 overflow before
	        // widening to long. A negative delay makes Timer.schedule throw
	        // IllegalArgumentException.
	        myTimer.schedule(task, promoIntervalMinutes*60*1000,1000*10);
	}
	
	/**
	 * One minute in milliseconds, used by newData.
	 */
	public final int TIMER_ONE_MINUTE = 60000;

	/* Runs Timer_Tick on the UI thread */
	private void TimerMethod()
	{
		this.runOnUiThread(Timer_Tick);
	}
	
	/**
	 * Maximum price string from the last getSearchConditions call.
	 */
	String maxPrice = null;
	/**
	 * Goals that the agent settings enable, set true in initMiddleView.
	 */
	private boolean buy = false;
	private boolean rent = false;
	private boolean student = false;
	/**
	 * True for the location chooser and false for the price chooser.
	 */
	private boolean isLocation = false;
	/**
	 * Last distance from the device to the promo point, from ComputeDistance.
	 */
	private double miles = 0 ;
	/**
	 * Promo coordinates as text from the model. When non-empty, they must parse as doubles.
	 */
	private String lat="";
	private String lng="";
	/**
	 * Parsed promo radius; 0 means any distance qualifies.
	 */
	private double radius_val=0;
	private String promo_id="";
	
	/**
	 * Promo tick on the UI thread. It loads the current model, measures the distance and calls
	 * callTimeAccording when the promo qualifies. With no promo data, the timer is cancelled.
	 */
	private Runnable Timer_Tick = new Runnable() { 
		public void run() 
		{   
			if(PromoModel.full_data != null && PromoModel.full_data.size()>0)
			{
				if(PromoModel.full_data != null && PromoModel.full_data.size()>0 )
				{
					model = PromoModel.promoModel.get(index);
					radius=model.getRadius();
					lng=model.getLongitude();
					lat=model.getLatitude();
					model_interval = model.getTime_interval();
				}
				// Without a location fix or coordinates (null or empty), miles keeps the value from
				// the previous tick (0 until one is computed).
				if(Constants.myLat!=0 && Constants.myLng!=0 &&lat!=null && lng!=null && !lat.equals("") && !lng.equals("")){
				miles = ComputeDistance.GetDistance(Constants.myLat, Constants.myLng, Double.parseDouble(lat),Double.parseDouble(lng));
				}
				// With a known positive distance, the promo qualifies only when the radius is
				// non-empty and either 0 or larger than the distance. Radius "2" qualifies at a
				// distance of 1.5 but not at 3, and an empty radius never qualifies.
				if(miles!=0 && !(miles<0)){
					if(radius!=null && !radius.equals("")){
						radius_val=Double.parseDouble(radius);
						
							if(radius_val == 0 || miles<radius_val){
								callTimeAccording();
							}
						
					}
				}else{
					
					// A distance of 0 or below qualifies regardless of radius.
					callTimeAccording();
				}
			}else{
				myTimer.cancel();
				Log.e("Timer cancel ", "ok");
			}
		}
	};
	
	public void cancelTimer()
	{
		task.cancel();
		 myTimer.schedule(task,1,1000*60*2);
	}
	
	/**
	 * Sends action act with the default category, matching the filter that onResume registers for
	 * br, so br receives it while this screen is resumed.
	 */
	public void callBroadcast()
	{
		Intent broadcast=new Intent();
		broadcast.setAction(act);
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(broadcast);
	}
	
	/**
	 * Chooses what a qualifying tick does, based on the promo state flags.
	 */
	public void callTimeAccording(){
		
		// While promo_status is false, every qualifying tick broadcasts.
		if (!promo_status) 
		{
			callBroadcast();
		} 
		else if (!promo_foreground_status && val.equals("ok")) 
		{
			// When val is "ok" and promo_foreground_status is false, the timer is rebuilt with
			// model_interval minutes; "3" gives a first tick after 180000 ms. If the value does
			// not parse, the cancelled timer is not replaced and the ticks stop.
			val="";
			promo_foreground_status=true;
			myTimer.purge();
			myTimer.cancel();
			try
			{
				promoIntervalMinutes= Integer.parseInt(model_interval);
				newVal = true;
			
				callTimer();
			}catch(Exception e){}
		} 
		else if (newVal) 
		{
			// The first qualifying tick after a rebuild sends one broadcast.
			newVal = false;
			callBroadcast();
		}
		
	}
	
	/**
	 * Sends a POST carrying advert_id and fixed source and purpose parameters, then reads the
	 * whole reply and discards it; IOExceptions are ignored. It does network I/O, so callers run
	 * it on a background thread.
	 */
	public void callStatsLog()
	{
		Log.e("flyOut_Stats", ""+advert_id);
		String statsUrl = "http://stats.example/feed/app_log_adverts.php?advert_id="+advert_id+"&source=Android&purpose=flyout_menu";
		DefaultHttpClient httpClient;
		HttpPost httpPost;
		try {
			
			httpClient = new DefaultHttpClient();
			httpPost = new HttpPost(statsUrl);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
		
			// The reply is read as ISO-8859-1 through an 8-character buffer.
			InputStream is = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			
		} catch (IOException e) {
			
		}
	}
	
	/**
	 * Copies d's bitmap into a mutable ARGB_4444 bitmap and turns every opaque white pixel into
	 * nBgColor, leaving all other pixels as they are. d must be a BitmapDrawable. A 48 by 48 icon
	 * means 2304 pixel checks.
	 */
	private Drawable adjustIconPartColor(Drawable d)
	{
		int to = Constants.g_setting.nBgColor;
		Bitmap src = ((BitmapDrawable)d).getBitmap();
		// copy actual bitmap as new mutable instance	
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_4444,true);
		for(int x = 0; x < bitmap.getWidth(); x++)
		{
		    for(int y = 0; y < bitmap.getHeight(); y++)
		    {
		        int color = bitmap.getPixel(x, y);
		        // Only exact 0xFFFFFFFF matches, so off-white or partly transparent white pixels
		        // keep their colour.
		        if(color == Color.parseColor("#ffffff"))
		        {
		            // replace WHITE by other color
		            bitmap.setPixel(x, y, to);
		        }
		    }
		}
		return new BitmapDrawable(bitmap);
	}
	
}

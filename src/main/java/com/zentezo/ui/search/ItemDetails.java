/*
 * Shows one property listing and the actions a user can take on it. initViews finds and skins the
 * views, initData fills them from the selected Item and starts downloadThread, and setListener
 * wires the buttons; they must run in that order because each step uses fields set by the one
 * before. Worker threads do the slow work: downloading pictures into bitmapList, looking up
 * coordinates, and uploading or tweeting shares. They hand results back to the main thread through
 * mHandler or downloadHandler, which refresh the gallery, store the recent-view row, place the map
 * marker or continue a share. bitmapList, myScreenshot and itemSelected are shared between these
 * threads and the main thread.
 */
package com.zentezo.ui.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.twitter.PrepareRequestTokenActivity;
import com.android.twitter.TwitterUtils;
import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.Item;
import com.zentezo.bean.TwitterInfo;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.map.CustomGoogleMap;
import com.zentezo.ui.basic.BasicMapUI;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.calculator.Calculator;
import com.zentezo.util.CustomInfoWindowAdapter;
import com.zentezo.util.GHGalleryDetail;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.maps.android.clustering.ClusterManager;
import com.harrison.lee.twitpic4j.TwitPic;
import com.harrison.lee.twitpic4j.TwitPicResponse;
import com.harrison.lee.twitpic4j.exception.TwitPicException;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * Overrides the initMap, initViews, initData and setListener hooks of BasicMapUI. The map used
 * here comes from the MapFragment looked up in initViews rather than from initMap, and
 * setUpClusterer prepares it only after the coordinate thread posts MSG_MAP.
 */
public class ItemDetails extends BasicMapUI {

	// message codes handled by mHandler
	private static final int MSG_FB = 0;
	private static final int MSG_MAP = 1;
	private static final int MSG_THUMBNAIL = 2;
	private static final int MSG_OK = 3;
	private static final int MSG_ERROR = 4;
	private static final int MSG_TWITTER = 5;
	private static final int MSG_SHOW_IMG = 6;
	/**
	 * Posted by sendTweet when TwitterUtils.sendTweet reports failure; mHandler answers it with a
	 * toast.
	 */
	private static final int MSG_ERROR_TWITER = 7;

	/**
	 * Default shared preferences, loaded in onCreate and passed to TwitterUtils both for the
	 * authentication check in fileSaving and when sending the tweet.
	 */
	public static SharedPreferences prefs;
	public static boolean twitterfirst_flag = false;
	/**
	 * Set to 1 by the map button just before CustomGoogleMap is started; it is static, so the
	 * value outlives this activity instance.
	 */
	public static int title_flag = 0;
	/**
	 * Picture attached to Facebook and TwitPic shares. It starts as the settings logo and is
	 * cleared in initData. downloadThread then sets it to the first picture that decodes, and
	 * shareOnFacebook to the first gallery bitmap. facebookFunc falls back to the logo if it is
	 * still null.
	 */
	public static Bitmap myScreenshot = Constants.g_setting.bmpLogo;

	/**
	 * Name of the temporary PNG, built in twitterFunction as tmp_ plus the current time in
	 * milliseconds; sendTweet hands it to TwitterUtils.
	 */
	private String fileName;
	/**
	 * Reflects the last picture downloadThread tried: true when it decoded, false when it was
	 * missing or undecodable. The gallery selection listener reads it to decide whether
	 * selectedImageUrl may follow the selection.
	 */
	private boolean imageEnable;
	private Intent intent;
	/**
	 * The launching intent's "action" extra, 0 when absent, passed on unchanged to the map and
	 * viewing-request screens.
	 */
	private int action = 0;

	private TextView titleText;
	LinearLayout mainlay;
	LinearLayout relativeChangeLayout;
	private TextView stateTxt;
	private TextView bedroomInfoTxt;
	private TextView roomInfoTxt;
	private TextView priceTxt;
	/**
	 * Rebound to the page label of whichever gallery cell FloorplansAdapter built most recently.
	 */
	private TextView pagination_txt;
	private RelativeLayout titleBG;
	private RelativeLayout toFavouritesBtn;
	private TextView toFavouritesBtn_txt;
	private Button countsBtn;
	private Button mapBtn;
	private RelativeLayout maprelativelay;
	private RelativeLayout relativemapitem;
	private View popView;
	private OverlayItem localItem;
	private MapController mapController;
	private ProgressBar loadingImage;

	private TextView descriptionTxt;

	private LinearLayout loadStateLayout;

	/**
	 * Created in initData before the first stats request; the picture downloads, stats logging,
	 * URL checks and DecodeBitmap all share this one instance.
	 */
	private HttpConnectionUtil conn;
	/**
	 * Decoded pictures in the order their URLs were tried; a missing or undecodable picture takes
	 * a slot filled with the settings logo. downloadThread appends from its own thread while
	 * FloorplansAdapter reads it on the main thread.
	 */
	public ArrayList<Bitmap> bitmapList;
	/**
	 * Big-image URLs, one per listing picture numbered from 1, built once in initData.
	 */
	private List<String> nrofPicUrlList;
	private BaseAdapter adapter;
	private MyGallery myGallery;

	/**
	 * The property being shown. The worker threads read it, and the coordinate thread writes its
	 * latitude and longitude.
	 */
	private Item itemSelected;
	BranchInfo branchInfo;
	public String tmsg;
	/**
	 * Created by twitterFunc; the MSG_OK and MSG_ERROR cases of mHandler hide it once the TwitPic
	 * upload ends.
	 */
	private ProgressDialog progressDialog = null;

	private ImageView toFavouritesBtn_icon_image;
	private TextView EPC_txt;
	private ImageView EPC_icon_image;
	private RelativeLayout EPCBtn;
	private ImageView takeMeThere_icon_image;
	private TextView takeMeThere_txt;
	private RelativeLayout takeMeThere;

	private LinearLayout tenantFee;
	private RelativeLayout backbtn;
	private RelativeLayout sharebtn;
	private ImageView sharebtn_icon_image;
	private TextView sharebtn_txt;
	private RelativeLayout floorplanBtn;
	private ImageView floorplan_icon_image;
	private ImageView btnEmailAgent_icon_image;
	private TextView floorplan_txt;
	private ImageView btnCallAgent_icon_image;
	public Marker marker;

	private MapFragment mMapFragment;

	private Button smsbtn = null;
	private Button facebookbtn = null;
	private Button twitterbtn = null;
	private Button friendbtn = null;
	private Button cancelbtn = null;
	/**
	 * Dialog id passed to showDialog, onCreateDialog and dismissDialog for the share choices.
	 */
	private final int SHARE_DIALOG = 3;

	/**
	 * Maps each map marker id to the thumbnail URL of its property; the same table is handed to
	 * CustomInfoWindowAdapter.
	 */
	public Hashtable<String, String> markers;

	public String savefilename = null;
	private Button btnShowMe;
	private RelativeLayout btnCallAgent;
	private RelativeLayout btnEmailAgent;
	private RelativeLayout viewingRequestBtn;
	private ImageView viewingRequest_icon_image;
	private TextView viewingRequest_txt;

	/**
	 * Marker title and snippet, filled by getMapData. initData declares locals with the same
	 * names, so these fields stay empty until getMapData runs.
	 */
	private String strAddress = "";
	private String strBedrooms = "";

	private ImageView floorplanImageView = null;
	private TextView btnCallAgent_txt;
	private TextView btnEmailAgent_txt;
	ContentValues savevalues;
	/**
	 * Picture decoded by DecodeBitmap in the background and read in its onPostExecute; AsyncTask
	 * orders those two steps.
	 */
	public Bitmap bmpsavefile = null;
	private Drawable floorplanDrawable = null;
	private Drawable epcDrawable = null;
	public AlertDialog.Builder builder;
	String url;

	/**
	 * Chooses what the Show me button does next: true frames the property together with the device
	 * location, false returns to the property alone. Every press flips it.
	 */
	public boolean bShowMe = true;
	BrowserLog browserLog;

	public CustomInfoWindowAdapter infoWindowAdapter = null;
	ClusterManager<CopySearchResultList.MyItem> mClusterManager;
	private GoogleMap map;

	/**
	 * Created with the activity on the main thread, so the notification runnable posted to it from
	 * sendTweet's worker runs there.
	 */
	private final Handler mTwitterHandler = new Handler();
	private String twitterMessage;

	/**
	 * Gallery position read by downloadHandler and set on a gallery tap just before
	 * NrofPicsFullScreen starts.
	 */
	public int selectedPos;
	/**
	 * True while the device location is framed; the legacy overlay focus listener uses it to pick
	 * the hide or show label.
	 */
	private boolean map_status = false;
	public String PID = "";
	public boolean flag_map = false;

	/**
	 * URL of the gallery picture currently chosen, updated by the selection listener and by
	 * FloorplansAdapter when only one bitmap exists.
	 */
	public String selectedImageUrl;

	/**
	 * Left empty; the marker and camera are set up by setUpClusterer once coordinates are known.
	 */
	@Override
	public void initMap() {

	}

	/**
	 * Builds the screen in a fixed order, then starts a thread that settles the item's coordinates
	 * before the map is set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// System properties are process-wide, so keep-alive stays off for every later
		// HttpURLConnection in the app, not only for this screen's requests.
		System.setProperty("http.keepAlive", "false");
		super.onCreate(savedInstanceState);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			// A bad or missing extra is only logged, because initData replaces this item anyway.
			itemSelected = (Item) getIntent().getSerializableExtra("item");
		} catch (Exception e) {
			e.printStackTrace();
		}
		browserLog = (BrowserLog) getIntent().getSerializableExtra("browserLog");
		// A new activity has not created bitmapList yet, so this call returns without work;
		// initData creates the list.
		clearBmpList(bitmapList);
		// initData reads views that initViews finds, and setListener attaches listeners to those
		// same views, so these three calls must stay in this order.
		setContentView(R.layout.item_details);
		initViews();
		initData();
		setListener();

		// Runs off the main thread because the geocoding request below is network I/O. It starts
		// after initData, so it works on the item initData chose, and it ends by posting MSG_MAP
		// so the map is set up on the main thread.
		new Thread() {
			@Override
			public void run() {

				// A value of 0 means unknown. Either coordinate being 0 triggers geocoding, so a
				// stored latitude of "51.5" with an empty longitude is still looked up.
				double lat = 0, lng = 0;

				// fixed coordinates for these postcodes
				if (itemSelected.getPC().equals("EN5 1AS")) {
					itemSelected.setLatitude("51.6437075");
					itemSelected.setLongitude("-0.1861621");

				}
				if (itemSelected.getPC().equals("EN5 2BB")) {
					itemSelected.setLatitude("51.6417780");
					itemSelected.setLongitude("-0.1862490");

				}

				// new Double throws NumberFormatException on text that is not a number; nothing in
				// this thread catches it, so MSG_MAP would then never be sent.
				if (itemSelected.getLatitude() != null && !itemSelected.getLatitude().equals(""))
					lat = new Double(itemSelected.getLatitude()).doubleValue();
				if (itemSelected.getLongitude() != null && !itemSelected.getLongitude().equals(""))
					lng = new Double(itemSelected.getLongitude()).doubleValue();

				// geocode the address when no coordinates are known
				if (lat == 0 || lng == 0) {
					StringBuilder responseBuilder = new StringBuilder();

					try {

						// Only spaces in the address are escaped, as %20; every other character
						// goes into the query unchanged.
						URL url = new URL("http://maps.google.com/maps/geo?q=" + itemSelected.getA2().replaceAll(" ", "%20") + "&output=csv");
						String inputLine;
						BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));

						// Each reply line is split on commas, and fields 2 and 3 are parsed after
						// getNormalNumberStr strips spaces, tabs and commas. A line
						// "a,b,51.64,-0.18" gives lat 51.64 and lng -0.18; with several lines the
						// last one parsed wins.
						while ((inputLine = in.readLine()) != null) {
							responseBuilder.append(inputLine);
							String val[] = inputLine.split(",");
							lat = Double.parseDouble(getNormalNumberStr(val[2]));
							lng = Double.parseDouble(getNormalNumberStr(val[3]));

						}

						in.close();

					} catch (MalformedURLException me) {
						me.printStackTrace();
					} catch (UnsupportedEncodingException ue) {
						ue.printStackTrace();
					} catch (IOException | IndexOutOfBoundsException | NumberFormatException ie) {
						// On an I/O failure or a reply line that is not "code,accuracy,lat,lng"
						// both values are reset, so the item is stored with "0.0" for each
						// coordinate.
						lat = 0;
						lng = 0;
						ie.printStackTrace();
					}

					// Written back to the item so setUpClusterer, showMeOnMap and the directions
					// link all parse the same values.
					itemSelected.setLatitude(String.valueOf(lat));
					itemSelected.setLongitude(String.valueOf(lng));
				}
				mHandler.sendEmptyMessage(MSG_MAP);

			}
		}.start();

	}

	/**
	 * Runs on each MSG_SHOW_IMG. It stores the first gallery picture on the item as PNG bytes,
	 * then adds the item to the recent-views table when its PID is not there yet. The PID check
	 * keeps a repeated call from adding a second row, and the recent list is reloaded only when a
	 * row was added.
	 */
	public void setRecentViewData() {

		if (itemSelected != null && bitmapList != null && bitmapList.size() > 0 && bitmapList.get(0) != null) {
			Bitmap bmp = bitmapList.get(0);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect on the bytes.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
			itemSelected.setRecentimage(stream.toByteArray());

		}

		Dao dao = new Dao(this);
		dao.open();
		if (!dao.getRecent(itemSelected.getPID())) {
			dao.newRecentItem(itemSelected);
			getRecentView(dao);
		}

		dao.close();
	}

	/**
	 * Copies the array returned by getRecentViews(12) into a new list that replaces
	 * Constants.recentViewsList; a null or empty result leaves that shared list empty.
	 */
	public void getRecentView(Dao dao) {

		ArrayList<Item> listitems = new ArrayList<Item>();
		Item[] items = dao.getRecentViews(12);

		if (items != null) {
			if (items.length > 0) {
				for (int i = 0; i < items.length; i++) {
					listitems.add(items[i]);
				}
			}
		}

		Constants.recentViewsList = listitems;
	}

	/**
	 * Finds every view and applies the skin from Constants.g_setting. Views looked up only inside
	 * the settings check stay null when no settings are loaded.
	 */
	@Override
	public void initViews() {
		markers = new Hashtable<String, String>();

		// getMap on the deprecated MapFragment API can return null when the map is not available;
		// the result is kept for setUpClusterer and showMeOnMap.
		mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapdetail);
		map = mMapFragment.getMap();

		relativeChangeLayout = (LinearLayout) findViewById(R.id.relativechange);

		maprelativelay = (RelativeLayout) this.findViewById(R.id.maprelativelay);

		if (Constants.g_setting != null) {
			titleBG = (RelativeLayout) this.findViewById(R.id.item_details_rl);
			titleText = (TextView) this.findViewById(R.id.text);
			titleText.setTextColor(Constants.g_setting.nHeaderTextColor);

			mainlay = (LinearLayout) this.findViewById(R.id.mainlay);
			mainlay.setBackgroundColor(Color.WHITE);

			countsBtn = (Button) this.findViewById(R.id.counts_btn);
			mapBtn = (Button) this.findViewById(R.id.map_btn);
			btnShowMe = (Button) findViewById(R.id.btn_item_show_me);
			roomInfoTxt = (TextView) this.findViewById(R.id.room_info_txt);
			priceTxt = (TextView) this.findViewById(R.id.price_txt);
			stateTxt = (TextView) this.findViewById(R.id.state_txt);
			bedroomInfoTxt = (TextView) this.findViewById(R.id.bedroom_info_txt);
			descriptionTxt = (TextView) this.findViewById(R.id.description_txt);
		}
		viewingRequestBtn = (RelativeLayout) this.findViewById(R.id.view_request_btn);
		viewingRequest_icon_image = (ImageView) this.findViewById(R.id.view_request_icon_image);
		viewingRequest_txt = (TextView) this.findViewById(R.id.view_request_txt);

		takeMeThere = (RelativeLayout) this.findViewById(R.id.take_me_there_btn);
		takeMeThere_icon_image = (ImageView) this.findViewById(R.id.take_me_there_icon_image);
		takeMeThere_txt = (TextView) this.findViewById(R.id.take_me_there_txt);

		EPCBtn = (RelativeLayout) this.findViewById(R.id.EPC_btn);
		EPC_icon_image = (ImageView) this.findViewById(R.id.EPC_icon_image);
		EPC_txt = (TextView) this.findViewById(R.id.EPC_txt);

		toFavouritesBtn = (RelativeLayout) this.findViewById(R.id.to_favourites_btn);
		toFavouritesBtn_icon_image = (ImageView) this.findViewById(R.id.to_favourites_icon_image);
		toFavouritesBtn_txt = (TextView) this.findViewById(R.id.to_favourites_txt);

		myGallery = (MyGallery) this.findViewById(R.id.hourse_pics_gallery);
		loadStateLayout = (LinearLayout) this.findViewById(R.id.load_state_layout);

		backbtn = (RelativeLayout) this.findViewById(R.id.back_layout);

		sharebtn = (RelativeLayout) this.findViewById(R.id.sharebtn);
		sharebtn_icon_image = (ImageView) this.findViewById(R.id.sharebtn_icon_image);
		sharebtn_txt = (TextView) this.findViewById(R.id.sharebtn_txt);

		floorplanBtn = (RelativeLayout) this.findViewById(R.id.floorplan_btn);

		floorplan_icon_image = (ImageView) this.findViewById(R.id.floorplan_icon_image);
		floorplan_txt = (TextView) this.findViewById(R.id.floorplan_txt);

		btnShowMe = (Button) this.findViewById(R.id.btn_item_show_me);
		btnCallAgent = (RelativeLayout) findViewById(R.id.Callagent);
		btnCallAgent_icon_image = (ImageView) findViewById(R.id.Callagent_icon_image);
		btnCallAgent_txt = (TextView) findViewById(R.id.Callagent_txt);
		btnEmailAgent = (RelativeLayout) findViewById(R.id.Emailagent);
		btnEmailAgent_icon_image = (ImageView) findViewById(R.id.Emailagent_icon_image);
		btnEmailAgent_txt = (TextView) findViewById(R.id.Emailagent_txt);
		tenantFee = (LinearLayout) this.findViewById(R.id.tenant_fee_btn);

		// hide the call button on devices that cannot make calls
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The FEATURE_TELEPHONY check below runs afterwards and sets visibility again, so it decides the final state.
		if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			btnCallAgent.setVisibility(View.GONE);
		} else {
			btnCallAgent.setVisibility(View.VISIBLE);
		}
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			btnCallAgent.setVisibility(View.VISIBLE);
		} else {
			btnCallAgent.setVisibility(View.GONE);
		}

		// Any exception while skinning is logged and the remaining styling is skipped. For
		// example, an arrayImages array shorter than 120 entries throws on the first index it
		// lacks.
		try {

			if (Constants.g_setting != null) {
				// Any value other than "1" hides the share button.
				if (!Constants.g_setting.strInclPropertySharing.equals("1")) {
					sharebtn.setVisibility(View.GONE);
				}

				// Each action button takes the shared background at index 111 of arrayImages and,
				// only when that exists, its own icon from a fixed index. A missing entry leaves
				// the layout's default look.
				if (Constants.g_setting.arrayImages != null) {
					if (Constants.g_setting.arrayImages[111] != null) {
						floorplanBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if (Constants.g_setting.arrayImages[116] != null) {
							floorplan_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[116]));
						}
					}
					if (Constants.g_setting.arrayImages[111] != null) {
						viewingRequestBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if (Constants.g_setting.arrayImages[117] != null) {
							viewingRequest_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[117]));
						}
					}

					if (Constants.g_setting.arrayImages[111] != null) {
						EPCBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if (Constants.g_setting.arrayImages[114] != null) {
							EPC_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[114]));
						}
					}
					if (Constants.g_setting.arrayImages[111] != null) {
						takeMeThere.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if (Constants.g_setting.arrayImages[119] != null) {
							takeMeThere_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[119]));
						}
					}
					if (Constants.g_setting.arrayImages[111] != null) {
						toFavouritesBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if (Constants.g_setting.arrayImages[115] != null) {
							toFavouritesBtn_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[115]));
						}
					}
					if (Constants.g_setting.arrayImages[111] != null) {
						sharebtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if (Constants.g_setting.arrayImages[118] != null) {
							sharebtn_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[118]));
						}
					}
					if (Constants.g_setting.arrayImages[111] != null) {
						btnCallAgent.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if (Constants.g_setting.arrayImages[112] != null) {
							btnCallAgent_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[112]));
						}
					}
					if (Constants.g_setting.arrayImages[111] != null) {
						btnEmailAgent.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if (Constants.g_setting.arrayImages[113] != null) {
							btnEmailAgent_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[113]));
						}
					}
					if (Constants.g_setting.arrayImages[55] != null) {
						countsBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
					}
					countsBtn.setTextColor(Constants.g_setting.nHeaderTextColor);
					titleBG.setBackgroundColor(Constants.g_setting.nHeaderColor);

					if (Constants.g_setting.arrayImages[33] != null) {
						mapBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));
					}
					if (Constants.g_setting.arrayImages[33] != null) {
						btnShowMe.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));
					}

				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}
		ScrollView sv = (ScrollView) this.findViewById(R.id.item_details_scrollview);
		// The scroll view gets the full display width and the height left after subtracting
		// 119/320 of the width. A 720x1280 display gives 1280 - (720*119)/320 = 1280 - 267 = 1013
		// px, because integer division drops the .75.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Constants.displayWidth, Constants.displayHeight - ((Constants.displayWidth * 119) / 320));

		sv.setLayoutParams(lp);

	}

	/**
	 * Strips spaces, tabs and commas so Double.parseDouble accepts the text; " 51.64 " becomes
	 * "51.64" and "1,234.5" becomes "1234.5". A null argument throws NullPointerException.
	 */
	public String getNormalNumberStr(String tobeTurned) {
		return tobeTurned.replace(" ", "").replace("\t", "").replace(",", "").trim();
	}

	/**
	 * Fills the text views from the item, sets the button states, and starts the picture download.
	 * It also sends the page-view stats request on the main thread.
	 */
	@Override
	public void initData() {

		bShowMe = true;
		myScreenshot = null;
		conn = new HttpConnectionUtil();
		bitmapList = new ArrayList<Bitmap>();
		intent = getIntent();
		// The gallery is asked to select PositionClicked before it has an adapter, which is set
		// only at the end of this method.
		int pos = intent.getIntExtra("PositionClicked", 0);

		myGallery.setSelection(pos);
		intent.getStringExtra("extraFloorplansCount");
		action = intent.getIntExtra("action", 0);

		// Item.getNewItem() replaces the item read from the intent in onCreate. Every later step,
		// including the coordinate thread started after this method returns, works on this one.
		itemSelected = Item.getNewItem();
		if (itemSelected != null) {

			if (Constants.branchlist != null && Constants.branchlist.size() > 0) {
				branchInfo = getBranchInfo(itemSelected, Constants.branchlist);
			}

			PID = itemSelected.getPID();
			// A null logType sends the detail-view hit. conn must already exist at this point, or
			// logDetailAction skips the request without notice.
			logDetailAction(null);

			// This local shadows the strAddress field, which stays empty until getMapData fills
			// it.
			String strAddress = itemSelected.getStreetAddress();
			roomInfoTxt.setText(strAddress);

			// A null, "0" or empty price shows "POA". Otherwise the trimmed currency symbol is
			// placed in front of the text from Constants.getPriceNeeded.
			if (itemSelected.getPR() != null && !itemSelected.getPR().equals("0") && !itemSelected.getPR().equals(""))
				priceTxt.setText(itemSelected.getCUR().trim() + Constants.getPriceNeeded(itemSelected, itemSelected.getPR(), Constants.isRent(itemSelected), this));
			else
				priceTxt.setText("POA");

			// Statuses are tried in order. "Available" and empty clear the label, and "To Let" and
			// "Let" share one string. The first three tests are case-sensitive, the rest ignore
			// case, and a status matching none leaves the label as the layout set it. A null
			// status throws at type.equals.
			String type = itemSelected.getStatus();
			if ("Available".equals(type) || "".equals(type)) {
				stateTxt.setText("");

			} else if (type.equals("To Let")) {
				stateTxt.setText(getResources().getString(R.string.property_status_let) + " ");
			} else if (type.equals("Let")) {
				stateTxt.setText(getResources().getString(R.string.property_status_let) + " ");
			} else if (type.equalsIgnoreCase("On Market")) {
				stateTxt.setText(getString(R.string.property_status_on_market) + " ");
			} else if (type.equalsIgnoreCase("Under Offer")) {
				stateTxt.setText(getString(R.string.property_status_under_offer) + " ");
			} else if (type.equalsIgnoreCase("Under Negotiation")) {
				stateTxt.setText(getString(R.string.property_status_under_negotiation) + " ");
			} else if (type.equalsIgnoreCase("Sale Agreed")) {
				stateTxt.setText(getString(R.string.property_status_sale_agreed) + " ");
			} else if (type.equalsIgnoreCase("Sold STC")) {
				stateTxt.setText(getString(R.string.property_status_solid_stc) + " ");
			} else if (type.equalsIgnoreCase("Sold")) {
				stateTxt.setText(getString(R.string.property_status_solid) + " ");
			} else if (type.equalsIgnoreCase("Available To Let")) {
				stateTxt.setText(getString(R.string.property_status_available_to_let) + " ");
			} else if (type.equalsIgnoreCase("Let STC")) {
				stateTxt.setText(getString(R.string.property_status_let_stc) + " ");
			} else if (type.equalsIgnoreCase("Exchanged")) {
				stateTxt.setText(getString(R.string.property_status_exchanged) + " ");
			}

			// For style LAND the text is just "Land". Otherwise the age, when present, is followed
			// by ", ", then the bedroom count with the singular string for "1" and the plural for
			// any count except "0", which adds nothing. Age "New" with BD "2" gives "New, 2 " plus
			// the plural; with BD "0" it gives "New, " with a trailing comma.
			String strBedrooms = "";
			if (itemSelected.getProperty_style().equals("LAND")) {
				strBedrooms = "Land";
			} else

			{

				if (!itemSelected.getProperty_age().equals("")) {
					strBedrooms += itemSelected.getProperty_age() + ", ";
				}

				if (!itemSelected.getBD().equals("0")) {
					if (itemSelected.getBD().equals("1"))
					{
						strBedrooms += itemSelected.getBD() + " " + getResources().getString(R.string.bedroom);
					} else {
						strBedrooms += itemSelected.getBD() + " " + getResources().getString(R.string.bedrooms);
					}
				}
			}
			bedroomInfoTxt.setText(strBedrooms);

			// The description is decoded twice. The first pass turns escaped markup into tags and
			// the second renders them. For example, "&lt;b&gt;x&lt;/b&gt;" becomes "<b>x</b>",
			// which shows a bold x.
			String strDescription = Html.fromHtml(itemSelected.getDS()).toString();
			descriptionTxt.setText(Html.fromHtml(strDescription));
			Log.i(this.getClass().getName(), "count=======>" + itemSelected.getEpc());
			// Also copies the matching branch's phone and e-mail into Constants for callAgent and
			// emailAgent.
			checkAvailability();
			// Integer.parseInt throws NumberFormatException on an empty or fractional count such
			// as "2.0"; nothing in initData catches it, so both counts must be whole-number
			// strings.
			int floorplanNum = Integer.parseInt(itemSelected.getFloorplans());

			int epcNum = Integer.parseInt(itemSelected.getEpc());

			// A count of 0 disables the button and dims its background to alpha 120 of 255. The
			// MSG_THUMBNAIL case in mHandler can later enable it again.
			if (floorplanNum == 0) {
				floorplanBtn.setEnabled(false);
				if (Constants.g_setting.arrayImages[111] != null) {
					floorplanBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
					floorplanBtn.getBackground().setAlpha(120);

					if (Constants.g_setting.arrayImages[116] != null) {
						floorplan_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[116]));
					}
				}

			}

			if (epcNum == 0) {

				EPCBtn.setEnabled(false);
				if (Constants.g_setting.arrayImages[111] != null) {
					EPCBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
					EPCBtn.getBackground().setAlpha(120);
					if (Constants.g_setting.arrayImages[114] != null) {
						EPC_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[114]));
					}

				}
			}

			try {

				// The tenant-fee row can show only for item types "2" and "3", and then only when
				// strInclTenantFeeInfo is "1" and the item's exempt flag is "0". Every other
				// combination hides it, and an exception while checking leaves its layout
				// visibility.
				if (itemSelected != null && (itemSelected.getType().equals("2") || itemSelected.getType().equals("3"))) {
					if (Constants.g_setting != null && Constants.g_setting.strInclTenantFeeInfo != null && Constants.g_setting.strInclTenantFeeInfo.equals("1")) {
						if (itemSelected.getExempt().equals("0")) {
							tenantFee.setVisibility(View.VISIBLE);
						} else {
							tenantFee.setVisibility(View.GONE);
						}
					} else {
						tenantFee.setVisibility(View.GONE);
					}
				} else {
					tenantFee.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (tenantFee != null) {
				tenantFee.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showTenantFeeDetails();
					}
				});
			}

		}
		// The adapter reads bitmapList, which downloadThread fills, and downloadHandler refreshes
		// the adapter as each picture arrives. downloadThread is a single Thread field and can be
		// started only once, so a second initData call on the same instance throws
		// IllegalThreadStateException.
		adapter = new FloorplansAdapter(this.getApplicationContext());
		nrofPicUrlList = getNrofPicUrlList(itemSelected);
		downloadThread.start();

		myGallery.setAdapter(adapter);

	}

	/**
	 * Returns the first branch whose name equals the item's office, ignoring case, or null when
	 * none matches. Unlike checkAvailability, it does not trim, so " Main" and "Main" differ here.
	 */
	public BranchInfo getBranchInfo(Item itemSelected, ArrayList<BranchInfo> branchList) {
		BranchInfo branchInfo = null;

		for (int i = 0; i < branchList.size(); i++) {
			BranchInfo branch = branchList.get(i);
			if (branch.getname().equalsIgnoreCase(itemSelected.getOffice())) {
				branchInfo = branch;
				break;
			}
		}

		return branchInfo;
	}

	/**
	 * Builds one big-image URL per picture, numbered 1 to Nrofpics: "3" gives URLs for images 1, 2
	 * and 3, and "0" gives an empty list, which sends downloadThread to the single-thumbnail path.
	 * A non-numeric count throws NumberFormatException.
	 */
	private List<String> getNrofPicUrlList(Item item) {
		int imagecount = Integer.parseInt(item.getNrofpics());
		List<String> picUrlList = new ArrayList<String>();
		String pId = item.getPID();
		for (int imageId = 1; imageId <= imagecount; imageId++) {
			picUrlList.add(Constants.getRequestUrl(pId, imageId, "big", ""));
			Log.i("big image url", Constants.getRequestUrl(pId, imageId, "big", ""));
		}
		return picUrlList;
	}

	/**
	 * Fills bitmapList off the main thread. It reports through downloadHandler after each picture,
	 * so the gallery redraws, and posts MSG_SHOW_IMG to mHandler once the picture at index 0, or
	 * the lone thumbnail, is in place.
	 */
	private Thread downloadThread = new Thread() {
		@Override
		public void run() {

			// With no numbered pictures only the item's first thumbnail is tried. If it is missing
			// or fails to decode the logo takes its place, so the gallery still gets exactly one
			// entry, and the loop below does not run.
			if (nrofPicUrlList.size() == 0) {
				imageEnable = false;
				Bitmap bmp = null;
				if (!conn.checkUriExist(ItemDetails.this, imageUrl(itemSelected))) {
					bmp = Constants.g_setting.bmpLogo;
					bitmapList.add(bmp);

					mHandler.sendEmptyMessage(MSG_SHOW_IMG);

				} else {
					try {
						bmp = BitmapFactory.decodeStream(conn.getInputStream(imageUrl(itemSelected)));
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bmp == null) {
						bmp = Constants.g_setting.bmpLogo;
						bitmapList.add(bmp);
						mHandler.sendEmptyMessage(MSG_SHOW_IMG);
					} else {
						// Only the first picture that decodes becomes the share image.
						if (myScreenshot == null) {
							myScreenshot = bmp;
						}
						bitmapList.add(bmp);
						mHandler.sendEmptyMessage(MSG_SHOW_IMG);
					}

				}

			}
			for (int i = 0; i < nrofPicUrlList.size(); i++) {
				Log.i(this.getClass().getName(), nrofPicUrlList.get(i));
				Bitmap bitmap = null;
				try {
					Message msg = downloadHandler.obtainMessage();
					// A URL that fails the existence check puts the logo in its slot and ends the
					// thread with return, so later URLs are not tried. With five URLs where the
					// third is missing, bitmapList ends with two pictures and the logo.
					boolean urlCorrect = conn.checkUriExist(ItemDetails.this, nrofPicUrlList.get(i));
					if (!urlCorrect) {
						bitmap = Constants.g_setting.bmpLogo;
						bitmapList.add(bitmap);
						msg.arg1 = i;
						msg.sendToTarget();

						imageEnable = false;
						if (i == 0)
							mHandler.sendEmptyMessage(MSG_SHOW_IMG);
						return;

					}

					if (urlCorrect) {
						try {
							// A decode that throws is treated like one that returns null: the logo
							// fills the slot, and unlike a missing URL the loop goes on to the
							// next picture.
							bitmap = BitmapFactory.decodeStream(conn.getInputStream(nrofPicUrlList.get(i)));
						} catch (Exception e) {
						}
						if (bitmap == null) {
							bitmap = Constants.g_setting.bmpLogo;
							bitmapList.add(bitmap);
							msg.arg1 = i;
							msg.sendToTarget();

							imageEnable = false;
							if (i == 0)
								mHandler.sendEmptyMessage(MSG_SHOW_IMG);

						} else {
							if (myScreenshot == null) {
								myScreenshot = bitmap;
							}
							bitmapList.add(bitmap);
							msg.arg1 = i;
							msg.sendToTarget();

							// imageEnable follows the last picture tried, so one failed decode
							// after a success turns it back to false.
							imageEnable = true;
							if (i == 0)
								mHandler.sendEmptyMessage(MSG_SHOW_IMG);

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	};

	/**
	 * Runs on the main thread for every picture downloadThread finishes. It reads the gallery's
	 * current selection into selectedPos and calls notifyDataSetChanged, so the gallery re-reads
	 * bitmapList.
	 */
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			super.handleMessage(m);
			int msgInt = m.arg1;
			ImageView loadImage = new ImageView(ItemDetails.this);
			loadImage.setPadding(5, 0, 5, 0);
			selectedPos = myGallery.getSelectedItemPosition();
			if (msgInt == selectedPos) {
				loadImage.setImageResource(R.drawable.add_image_now);
			} else {
				loadImage.setImageResource(R.drawable.add_image_other);
			}

			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Empties the list by removing index i and stepping i back, so each pass reads index 0 again.
	 * The bitmaps are only removed, not recycled; a null or already-recycled entry is logged, and
	 * a null list is left alone.
	 */
	private void clearBmpList(List<Bitmap> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Bitmap bmp = list.get(i);
				list.remove(i);
				i--;
				if (bmp == null || bmp.isRecycled()) {
					Log.e("bitmap is already recycled", "bitmap is already recycled");
				}
			}
		}
	}

	/**
	 * Sends one stats hit for this item when strInclStats is "1". A null logType builds the
	 * detail-view URL, any other value the action URL for that type, and "&source=Android" is
	 * appended either way.
	 */
	private void logDetailAction(String logType) {

		if (itemSelected != null && Constants.g_setting != null && Constants.g_setting.strInclStats != null && Constants.g_setting.strInclStats.equals("1")) {
			String logUrl;
			if (logType == null)
				logUrl = Constants.getDetailLogUrl(itemSelected.getPID());
			else
				logUrl = Constants.getDetailActionLogUrl(itemSelected.getPID(), logType);

			if (Constants.g_setting.strInclStats.equals("1"))

				logUrl += "&source=Android";

			if (logUrl != null) {
				if (conn != null) {
					try {
						Log.i("log url = ", logUrl);
						// Runs on the calling thread and reads at most 5 bytes of the reply. Any
						// failure is swallowed, so the screen carries on without the hit.
						InputStream is = conn.getInputStream(logUrl);
						byte buffer[] = new byte[5];
						is.read(buffer);
						is.close();
					} catch (Exception ex) {

					}
				}
			}
		}
	}

	/**
	 * Called for MSG_MAP on the main thread: it zooms to the property, installs the info-window
	 * adapter and cluster manager, and adds the property marker.
	 */
	private void setUpClusterer() {

		int h = maprelativelay.getHeight();

		// By the time MSG_MAP arrives both coordinates hold numbers, either the stored ones, the
		// geocoder's, or 0.0 after a failed lookup, so these parses succeed.
		LatLng latlng = new LatLng(Double.parseDouble(itemSelected.getLatitude()), Double.parseDouble(itemSelected.getLongitude()));

		Point p = map.getProjection().toScreenLocation(latlng);
		p.set(p.x, p.y + ((h / 2) + 300));

		// Animates to the property at zoom level 10.
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 10));
		map.setMyLocationEnabled(false);

		infoWindowAdapter = new CustomInfoWindowAdapter(this, marker, markers);
		map.setInfoWindowAdapter(infoWindowAdapter);

		// Initialize the manager with the context and the map.
		try {
			// If the constructor throws, mClusterManager stays null and the two listener calls
			// below set null listeners.
			mClusterManager = new ClusterManager<CopySearchResultList.MyItem>(this, map);
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Point the map's listeners at the listeners implemented by the cluster manager.
		map.setOnCameraChangeListener(mClusterManager);
		map.setOnMarkerClickListener(mClusterManager);

		if (itemSelected.getLatitude() != null && itemSelected.getLongitude() != null && itemSelected.getLatitude() != "" && itemSelected.getLongitude() != "") {

			double lat = 0, lng = 0;
			lat = Double.parseDouble(itemSelected.getLatitude());
			lng = Double.parseDouble(itemSelected.getLongitude());

			// Adds the single marker for this property.
			addItems(lat, lng);
		}
	}

	/**
	 * Calls getMapData first because the marker's title and snippet come from the fields it fills.
	 * It then records the new marker's id against the item's first thumbnail URL in markers.
	 */
	private void addItems(double lat, double lng) {

		getMapData();

		LatLng finallatlng = new LatLng(lat, lng);

		String url = Constants.getRequestUrl(itemSelected.getPID(), 1, "thumb", "");
		Marker a = map.addMarker(new MarkerOptions().position(finallatlng).title(strAddress).snippet(strBedrooms).icon(BitmapDescriptorFactory.fromResource(R.drawable.gps)));

		markers.put(a.getId(), url);

	}

	/**
	 * Rebuilds the bedroom text the way initData does and puts the price line before it. With CUR
	 * "£" and a price text of "250,000", the snippet is "£250,000", a newline, then the bedroom
	 * text. Unlike the price view, a missing or "0" price is not replaced by POA here.
	 */
	public void getMapData() {
		String initBedrooms = "";
		if (itemSelected.getProperty_style().equals("LAND")) {
			initBedrooms = "Land";
		} else {

			if (!itemSelected.getProperty_age().equals("")) {
				initBedrooms += itemSelected.getProperty_age() + ", ";
			}

			if (!itemSelected.getBD().equals("0")) {
				if (itemSelected.getBD().equals("1"))
				{
					initBedrooms += itemSelected.getBD() + " " + getResources().getString(R.string.bedroom);
				} else {
					initBedrooms += itemSelected.getBD() + " " + getResources().getString(R.string.bedrooms);
				}

			}
		}

		strAddress = itemSelected.getStreetAddress();

		strBedrooms = itemSelected.getCUR() + (Constants.getPriceNeeded(itemSelected, itemSelected.getPR(), Constants.isRent(itemSelected), this)) + "\n" + initBedrooms;
	}

	/**
	 * Focus listener for the legacy MapView overlay. Losing focus hides popView and restores the
	 * map buttons. A new focus fills popView with the item's title, snippet and picture, anchors
	 * it at the item's point, and blanks the map buttons while the bubble shows.
	 */
	private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {

		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			if (popView != null) {
				popView.setVisibility(View.GONE);
				mapBtn.getBackground().setAlpha(255);
				mapBtn.setText(getString(R.string.enlarge));

				btnShowMe.getBackground().setAlpha(255);
				if (map_status) {
					btnShowMe.setText(getResources().getString(R.string.contact_us_map_hide_me));
				} else {
					btnShowMe.setText(getResources().getString(R.string.contact_us_map_show_me));
				}

			}

			if (newFocus != null) {
				newFocus.setMarker(null);
				MapView.LayoutParams mapLayoutParams = (MapView.LayoutParams) popView.getLayoutParams();

				mapLayoutParams.point = newFocus.getPoint();
				relativemapitem = (RelativeLayout) popView.findViewById(R.id.relativemapitem);

				TextView title = (TextView) popView.findViewById(R.id.map_bubbleTitle);

				title.setText(newFocus.getTitle());

				TextView desc = (TextView) popView.findViewById(R.id.map_bubbleText);

				ImageView floorImg = (ImageView) popView.findViewById(R.id.map_bubbleIcon);
				Log.e("here ", "now");
				floorImg.setVisibility(View.VISIBLE);
				if (bitmapList != null && bitmapList.size() > 0) {
					Bitmap bmpImage = bitmapList.get(0);
					if (bmpImage != null) {
						floorImg.setBackgroundDrawable(new BitmapDrawable(bmpImage));
					} else {
						floorImg.setImageDrawable(getResources().getDrawable(R.drawable.icon));
					}

				} else {
					floorImg.setImageDrawable(getResources().getDrawable(R.drawable.icon));
				}

				// An item whose hash code equals localItem's has its picture hidden.
				if (localItem != null) {
					if (newFocus.hashCode() == localItem.hashCode())
						floorImg.setVisibility(View.GONE);
				}

				if (newFocus.getSnippet() != null) {
					if (newFocus.getSnippet().length() != 0) {
						desc.setVisibility(View.VISIBLE);
						// The postcode is put before the snippet with a comma and two spaces, so
						// postcode P and snippet "2 bedrooms" read "P,  2 bedrooms".
						desc.setText(itemSelected.getPC() + ",  " + newFocus.getSnippet());
					} else {
						desc.setVisibility(View.GONE);
					}
				} else {
					desc.setVisibility(View.GONE);
				}

				popView.setVisibility(View.VISIBLE);

				mapBtn.getBackground().setAlpha(0);
				mapBtn.setText("");
				btnShowMe.getBackground().setAlpha(0);
				btnShowMe.setText("");
			}
		}

	};

	/**
	 * Gallery adapter over bitmapList. The count is the number of bitmaps so far, or 1 while none
	 * have arrived, so the gallery still shows a single loading cell.
	 */
	class FloorplansAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public FloorplansAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			int count;
			if (bitmapList.size() == 0)
				count = 1;
			else
				count = bitmapList.size();
			return count;
		}

		/**
		 * Items are identified by position only; getView reads the bitmap straight from
		 * bitmapList.
		 */
		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * A cell is filled only when convertView is null. A recycled view is returned as it is,
		 * keeping the picture and page label it was first built with.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_detials_item, null);
				viewHolder = new ViewHolder();
				pagination_txt = (TextView) convertView.findViewById(R.id.pagination_txt);
				int pos = position;
				pagination_txt.setTextColor(Constants.g_setting.nHeaderTextColor);
				pagination_txt.setBackgroundColor(Constants.g_setting.nHeaderColor);
				// The header colour is drawn at alpha 75 of 255, so the label is mostly
				// see-through.
				pagination_txt.getBackground().setAlpha(75);
				pos++;
				// The label shows only when the listing has more than one numbered picture. It
				// reads position+1 over the bitmaps loaded so far, so the second cell while three
				// of five pictures are loaded reads "2/3".
				if (nrofPicUrlList.size() > 1) {
					pagination_txt.setVisibility(View.VISIBLE);
					pagination_txt.setText("" + (pos) + "/" + bitmapList.size());
				}

				// floorplanImageView and loadingImage are overwritten with the views of the cell
				// built most recently.
				floorplanImageView = viewHolder.floorplanImage = (ImageView) convertView.findViewById(R.id.floorplan_image);

				loadingImage = viewHolder.loadingImage = (ProgressBar) convertView.findViewById(R.id.floorplan_loading);

				if ((nrofPicUrlList == null) || (nrofPicUrlList.size() == 0)) {
					loadingImage.setVisibility(View.GONE);
				}

				if (bitmapList.size() > 0) {

					// With exactly one bitmap the count is 1, so position is 0 and the first URL
					// becomes selectedImageUrl.
					if (bitmapList.size() == 1 && nrofPicUrlList.size() > 0)
					{
						selectedImageUrl = nrofPicUrlList.get(position);
					}

					// This lookup relies on position being below bitmapList's size. While the list
					// is empty the placeholder cell skips this block and keeps its progress bar,
					// unless there are no URLs at all.
					if (bitmapList.get(position) != null) {
						loadingImage.setVisibility(View.GONE);
						floorplanImageView.setVisibility(View.VISIBLE);
						floorplanImageView.setImageBitmap(bitmapList.get(position));
					} else {
						loadingImage.setVisibility(View.GONE);
						floorplanImageView.setVisibility(View.VISIBLE);
						floorplanImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_image));
					}
				}

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

	}

	/**
	 * Stored as the cell's tag when the cell is built; recycled cells read it back but getView
	 * does not update it.
	 */
	static class ViewHolder {
		ImageView floorplanImage;
		ProgressBar loadingImage;
	}

	/**
	 * Copies the phone and e-mail of the branch whose trimmed name exactly equals the item's
	 * trimmed office into Constants.AGENT_PHONE and EMAIL_AGENT; with several matches the last one
	 * wins. With no match, or no branch list, the call, e-mail and viewing-request buttons are
	 * disabled, and the Constants values keep whatever an earlier call stored.
	 */
	public void checkAvailability() {
		boolean check = false;

		// A device without telephony always gets a disabled call button, whatever branch data
		// exists.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			btnCallAgent.setEnabled(false);
		}

		if (Constants.branchlist != null) {
			// look up the agent contact details of the branch that owns the property
			for (int i = 0; i < Constants.branchlist.size(); i++) {
				String branchname = Constants.branchlist.get(i).getname();
				String officename = itemSelected.getOffice();
				branchname = branchname.trim();
				officename = officename.trim();

				if (branchname.equals(officename)) {
					Constants.AGENT_PHONE = Constants.branchlist.get(i).gettelephone();
					Constants.EMAIL_AGENT = Constants.branchlist.get(i).getemail();
					check = true;
				}
			}
			// In the no-match case the three buttons are also dimmed to alpha 120 when the shared
			// background image exists.
			if (!check) {
				btnEmailAgent.setEnabled(false);
				btnCallAgent.setEnabled(false);
				viewingRequestBtn.setEnabled(false);

				if (Constants.g_setting.arrayImages[111] != null) {
					btnEmailAgent.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
					btnEmailAgent.getBackground().setAlpha(120);
					btnCallAgent.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
					btnCallAgent.getBackground().setAlpha(120);
					viewingRequestBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
					viewingRequestBtn.getBackground().setAlpha(120);

					if (Constants.g_setting.arrayImages[113] != null) {
						btnEmailAgent_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[113]));
					}
					if (Constants.g_setting.arrayImages[112] != null) {
						btnCallAgent_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[112]));
					}

					if (Constants.g_setting.arrayImages[117] != null) {
						viewingRequest_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[117]));
					}
				}
			}
		} else {
			btnEmailAgent.setEnabled(false);
			btnCallAgent.setEnabled(false);
			viewingRequestBtn.setEnabled(false);
		}

	}

	/**
	 * Picks the share image off the main thread, using the first gallery bitmap when there is one,
	 * then posts MSG_FB so facebookFunc runs on the main thread.
	 */
	public void shareOnFacebook(final int val) {
		new Thread() {
			@Override
			public void run() {

				if (bitmapList != null && bitmapList.size() != 0 && bitmapList.get(0) != null) {
					myScreenshot = bitmapList.get(0);
				}
				mHandler.sendEmptyMessage(MSG_FB);
			}
		}.start();
	}

	/** an event when user selects the facebook icon */
	public void facebookFunc() {
		// Without a picture yet, the settings logo is shared.
		if (myScreenshot == null)
			myScreenshot = Constants.g_setting.bmpLogo;

		// Writes the share image to ScreenShot.png in the external storage root, replacing any
		// earlier file. A write failure is only logged and the post screen still opens.
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			File filename = new File(path + "/ScreenShot.png");

			if (filename.exists())
				filename.delete();
			filename.createNewFile();
			FileOutputStream out = new FileOutputStream(filename);

			myScreenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			Log.d("screenshot", e.getMessage());
		}

		itemSelected.getA2().split(",");

		Intent fb = new Intent(ItemDetails.this, FacebookPost.class);
		// The post text is the intro line with the app name, then the A2 address and the price
		// built by Constants.getPriceNeeded, each on its own line.
		String str = getResources().getString(R.string.check_out_prop_i_found) + " " + Constants.g_setting.strAppName + " " + getResources().getString(R.string.android_app) + "\n"
				+ getResources().getString(R.string.address) + ": " + itemSelected.getA2() + "\n" + getResources().getString(R.string.price) + ": " + itemSelected.getCUR()
				+ (Constants.getPriceNeeded(itemSelected, itemSelected.getPR(), Constants.isRent(itemSelected), this));

		fb.putExtra(FacebookPost.SCHEDULE_SHARING, str);
		startActivity(fb);
	}

	/**
	 * Returns null when no item is selected; otherwise the big-image URL for the given index and
	 * date string.
	 */
	public String getFloorplanUrl(int index, String date) {
		String floorplanUrl = null;
		if (itemSelected != null) {
			floorplanUrl = Constants.getRequestUrl(itemSelected.getPID(), index, "big", date);
		}

		return floorplanUrl;

	}

	/** posts the screenshot and a summary of the property through TwitPic */
	public void twitterFunc() {
		// The dialog is built on the activity that getParent returns, which exists when this
		// screen is embedded in another activity.
		progressDialog = new ProgressDialog(getParent());
		// Nothing at all happens when no share image has been set.
		if (myScreenshot != null) {
			try {

				String path = Environment.getExternalStorageDirectory().getAbsolutePath();

				File filename = new File(path + "/ScreenShot.png");

				// createNewFile returns false for an existing file, and the FileOutputStream then
				// overwrites it anyway.
				filename.createNewFile();
				FileOutputStream out = new FileOutputStream(filename);

				myScreenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("screenshot", e.getMessage());
			}
			// Keeps every comma-separated part of A3 except the last, each followed by a comma. "1
			// High St,Town,UK" gives "1 High St,Town,", and an A3 without commas gives an empty
			// address.
			String[] a3Parts = itemSelected.getA3().split(",");
			String address = "";

			if (a3Parts != null) {
				for (int i = 0; i < a3Parts.length - 1; i++) {
					address += a3Parts[i] + ",";
				}
			}

			String strTemp = getResources().getString(R.string.check_out_prop_i_found) + " " + Constants.g_setting.strAppName + " " + getResources().getString(R.string.android_app) + "\n" + getResources().getString(R.string.address) + ": " + address + " " + itemSelected.getPC()
					+ ", " + getResources().getString(R.string.price) + ": " + itemSelected.getCUR()
					+ (Constants.getPriceNeeded(itemSelected, itemSelected.getPR(), Constants.isRent(itemSelected), this));

			// The text is cut to its first 140 characters, so a 170-character message loses its
			// last 30.
			if (strTemp.length() > 140)
				strTemp = strTemp.substring(0, 140);
			final String str = strTemp;
			String path = Environment.getExternalStorageDirectory().getAbsolutePath();
			final File filename = new File(path + "/ScreenShot.png");

			// Stored Twitter credentials decide the route. Without them, PostOnTwitter opens with
			// the text; with them, picture and text go to TwitPic on a worker thread, and MSG_OK
			// or MSG_ERROR hides the dialog and reports the result.
			Dao dao = new Dao(this);
			dao.open();
			final TwitterInfo info = dao.getTwitter();
			dao.close();
			if (info == null) {
				Intent intent = new Intent(this, PostOnTwitter.class);
				intent.putExtra(PostOnTwitter.KEY_RESULT, str);
				startActivity(intent);
			} else {
				progressDialog.setMessage(getResources().getString(R.string.wait));
				progressDialog.show();
				new Thread() {
					@Override
					public void run() {
						TwitPic tpRequest = new TwitPic(info.getusername(), info.getpassword());
						TwitPicResponse tpResponse = null;

						if (tpRequest != null) {
							try {
								// Both exception types are swallowed and leave tpResponse null,
								// which is reported as MSG_ERROR.
								tpResponse = tpRequest.uploadAndPost(filename, str);
							} catch (IOException | TwitPicException e) {
							}
						} else {
							mHandler.sendEmptyMessage(MSG_ERROR);
							return;
						}
						if (tpResponse != null) {
							mHandler.sendEmptyMessage(MSG_OK);
							tpResponse.dumpVars();

						} else
							mHandler.sendEmptyMessage(MSG_ERROR);

					}
				}.start();
			}
		}
	}

	/** an event when user selects the twitter icon */
	public void twitterFunction() {
		// The picture URLs are checked off the UI thread; the saving is posted back to it.
		new Thread() {
			@Override
			public void run() {
				String imageURL = "";
				// The loop stops at the first URL that exists. When none does, imageURL keeps the
				// last URL tried rather than "", so the logo is used only for an empty list or an
				// empty last URL.
				for (int i = 0; i < nrofPicUrlList.size(); i++) {
					imageURL = nrofPicUrlList.get(i);
					if (conn.checkUriExist(ItemDetails.this, imageURL)) {
						break;
					}
				}
				if (nrofPicUrlList.size() == 0 || imageURL.equals("")) {
					// The logo address is strLogoImgUrl with the URL-encoded logo file name
					// appended as &file=. The one-argument URLEncoder.encode uses the platform
					// default charset.
					imageURL = String.format("%s&file=%s", Constants.g_setting.strLogoImgUrl, URLEncoder.encode(Constants.g_setting.strLogoImg));
				}
				final String url = imageURL;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Date today = new Date();
						// A new name for every share, so earlier temporary files are not
						// overwritten.
						fileName = "tmp_" + today.getTime() + ".png";
						saveFile(fileName, url);
					}
				});
			}
		}.start();
	}

	/**
	 * Records the file name, then has DecodeBitmap fetch and decode the picture; its onPostExecute
	 * writes the file and continues to the tweet. When external storage is not mounted, nothing
	 * further happens.
	 */
	private void saveFile(String name, String imageURL) {
		savefilename = name;
		savevalues = new ContentValues();
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			downloadHandler.obtainMessage();
			new DecodeBitmap().execute(new String[] { imageURL });
		}
	}

	/**
	 * Sends twitterMessage with the saved file off the main thread. Success posts the toast
	 * through mTwitterHandler, a false result posts MSG_ERROR_TWITER, and an exception is only
	 * logged, so the user then sees nothing.
	 */
	public void sendTweet() {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					boolean status = TwitterUtils.sendTweet(prefs, twitterMessage, fileName);
					if (status) {
						mTwitterHandler.post(mUpdateTwitterNotification);
					} else {
						mHandler.sendEmptyMessage(MSG_ERROR_TWITER);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Posted from sendTweet's worker to the main-thread handler, so the toast is shown on the main
	 * thread.
	 */
	final Runnable mUpdateTwitterNotification = new Runnable() {
		@Override
		public void run() {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.tweet_send), Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Finishes at once instead of calling the default back handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Asks before leaving the app for directions. The title argument is not shown in the dialog.
	 */
	public void showGetDirection(String title, String strTalkToAgent) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(strTalkToAgent);
		dialog.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		// Yes is the negative button and No the positive, so they sit in the opposite places from
		// a typical dialog. Yes opens a maps query for the stored coordinates, such as
		// q=51.64,-0.18, or 0.0,0.0 after a failed lookup.
		dialog.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				String strTakeUrl = "http://maps.google.com/maps?f=q&hl=en&geocode=&q=" + itemSelected.getLatitude() + "," + itemSelected.getLongitude();

				Intent intentTake = new Intent(Intent.ACTION_VIEW, Uri.parse(strTakeUrl));
				startActivity(intentTake);

			}
		});
		Dialog d = dialog.create();
		d.show();

	}

	/**
	 * Calls checkAvailability first so Constants.AGENT_PHONE holds the current branch's number,
	 * then shows that number in the prompt. Yes and No are swapped as in showGetDirection.
	 */
	public void callAgent() {
		checkAvailability();
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getResources().getString(R.string.areyousure_call, Constants.AGENT_PHONE));

		dialog.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		dialog.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The CALL action dials straight away without a dialer screen and needs the
				// CALL_PHONE permission.
				Intent call = new Intent("android.intent.action.CALL", Uri.parse("tel://" + Constants.AGENT_PHONE));

				startActivity(call);

			}
		});
		dialog.show();
	}

	/**
	 * Resets Calculator.SUBMIT_CLICK_STATUS and opens EmailAgentView with the item. CLEAR_TOP with
	 * SINGLE_TOP reuses an EmailAgentView already on the back stack and removes the activities
	 * above it.
	 */
	public void emailAgent() {

		Calculator.SUBMIT_CLICK_STATUS = false;
		Intent intentClick = new Intent();
		intentClick.setClass(this, EmailAgentView.class);
		intentClick.putExtra("extraFloorplansEntity", itemSelected);

		intentClick.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intentClick);

	}

	/**
	 * One listener for all action buttons, chosen by view id. Each button's tag becomes "pressed"
	 * after its first stats hit, so each action is logged at most once per screen while the action
	 * itself runs on every press.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String strTag;

			Intent intentClick = new Intent();
			switch (v.getId()) {
			// finish only schedules the close, so the list is still emptied within this call.
			case R.id.back_layout:
				onBackPressed();
				clearBmpList(bitmapList);
				break;

			case R.id.sharebtn:
				strTag = (String) sharebtn.getTag();
				if (strTag == null || !strTag.equals("pressed")) {
					logDetailAction("Share");
					sharebtn.setTag("pressed");
				}
				ItemDetails.this.showDialog(SHARE_DIALOG);
				break;

			case R.id.map_btn:
				strTag = (String) mapBtn.getTag();
				if (strTag == null || !strTag.equals("pressed")) {
					logDetailAction("Map");
					mapBtn.setTag("pressed");
				}
				title_flag = 1;
				intentClick.setClass(ItemDetails.this, CustomGoogleMap.class);
				intentClick.putExtra("extraFloorplansEntity", itemSelected);
				intentClick.putExtra("startMapType", "startMapByItemDetails");
				intentClick.putExtra("extraMapBackInfos", Constants.BACK_BUTTON_INFOS[0]);
				intentClick.putExtra("action", action);

				intentClick.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentClick);

				break;
			case R.id.floorplan_btn:
				// A button disabled with setEnabled(false) does not deliver clicks, so this branch
				// runs only while the button is enabled.
				if (floorplanBtn.isClickable()) {
					strTag = (String) floorplanBtn.getTag();
					if (strTag == null || !strTag.equals("pressed")) {
						logDetailAction("Floorplan");
						floorplanBtn.setTag("pressed");
					}
					// 1: show floor plans in the gallery
					intentClick.putExtra("action", 1);
					intentClick.setClass(ItemDetails.this, GHGalleryDetail.class);
					intentClick.putExtra("extraFloorplansEntity", itemSelected);
					startActivity(intentClick);
				}
				break;
			case R.id.view_request_btn:

				strTag = (String) viewingRequestBtn.getTag();
				if (strTag == null || !strTag.equals("pressed")) {
					logDetailAction("ViewingRequest");
					viewingRequestBtn.setTag("pressed");
				}
				intentClick.setClass(ItemDetails.this, ViewingRequest.class);
				intentClick.putExtra("extraFloorplansEntity", itemSelected);
				intentClick.putExtra("action", action);
				intentClick.putExtra("PID", PID);
				intentClick.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intentClick);

				break;
			case R.id.EPC_btn:
				if (EPCBtn.isClickable()) {
					strTag = (String) EPCBtn.getTag();
					if (strTag == null || !strTag.equals("pressed")) {
						logDetailAction("EPC");
						EPCBtn.setTag("pressed");
					}
					intentClick.setClass(ItemDetails.this, GHGalleryDetail.class);
					// 2: show the EPC in the gallery
					intentClick.putExtra("action", 2);
					intentClick.putExtra("extraFloorplansEntity", itemSelected);
					startActivity(intentClick);
				}
				break;
			case R.id.take_me_there_btn:
				strTag = (String) takeMeThere.getTag();
				if (strTag == null || !strTag.equals("pressed")) {
					logDetailAction("TakeMeThere");
					takeMeThere.setTag("pressed");
				}
				showGetDirection("", getResources().getString(R.string.get_direction_msg));
				break;
			case R.id.to_favourites_btn:
				// dao.get reports whether the PID is already a favourite. A new one is stored and
				// counted in BasicUI.favourityCount, and a favourites screen registered in
				// Constants has its list and adapter dropped and rebuilt, so it shows the new
				// entry.
				Dao dao = new Dao(ItemDetails.this);
				dao.open();
				if (!dao.get(itemSelected.getPID())) {

					dao.newItem(itemSelected);
					strTag = (String) toFavouritesBtn.getTag();
					if (strTag == null || !strTag.equals("pressed")) {
						logDetailAction("AddFavourite");
						toFavouritesBtn.setTag("pressed");
					}
					BasicUI.favourityCount++;
					Log.i("Favourites count", "" + BasicUI.favourityCount);

					// reload the favourites screen if it is open
					if (Constants.favouritesActivity != null) {

						if (Constants.favouritesActivity.arrayList != null) {
							if (!Constants.favouritesActivity.arrayList.isEmpty()) {
								Constants.favouritesActivity.arrayList.clear();
							}
						}
						Constants.favouritesActivity.arrayList = null;
						Constants.favouritesActivity.adapter = null;

						Constants.favouritesActivity.initData();
						Constants.favouritesActivity.bindAdapter();
					}
					showMessage("", getResources().getString(R.string.prop_has_been_added_to_fav));

				} else {
					showMessage("", getResources().getString(R.string.already_in_fav));
				}
				dao.close();
				break;

			case R.id.Callagent:

				strTag = (String) btnCallAgent.getTag();
				if (strTag == null || !strTag.equals("pressed")) {
					logDetailAction("CallAgent");
					btnCallAgent.setTag("pressed");
				}
				callAgent();
				break;

			case R.id.Emailagent:

				strTag = (String) btnEmailAgent.getTag();
				if (strTag == null || !strTag.equals("pressed")) {
					logDetailAction("EmailAgent");
					btnEmailAgent.setTag("pressed");
				}
				emailAgent();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Records the foreground state for HomePagger, then registers br for the act action. onPause
	 * unregisters it, so each resume is matched by exactly one unregister.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		IntentFilter filter = new IntentFilter();
		filter.addAction(act);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(br, filter);
	}

	/**
	 * Wires every action button to click and the Show me button to showMeOnMap; tenantFee gets its
	 * listener in initData. It must run after initViews, since these fields are null before it.
	 */
	@Override
	public void setListener() {

		btnShowMe.setOnClickListener(showMeOnMap);
		mapBtn.setOnClickListener(click);
		floorplanBtn.setOnClickListener(click);
		viewingRequestBtn.setOnClickListener(click);
		takeMeThere.setOnClickListener(click);
		EPCBtn.setOnClickListener(click);
		toFavouritesBtn.setOnClickListener(click);
		backbtn.setOnClickListener(click);
		sharebtn.setOnClickListener(click);
		btnCallAgent.setOnClickListener(click);
		btnEmailAgent.setOnClickListener(click);

		myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The selection is followed only while the last download succeeded and the
				// position has a URL; with no URLs, the placeholder cell at position 0 fails the
				// size test.
				if (imageEnable && position < nrofPicUrlList.size())
					selectedImageUrl = nrofPicUrlList.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String strTag = (String) myGallery.getTag();
				if (strTag == null || !strTag.equals("pressed")) {
					logDetailAction("Slideshow");
					myGallery.setTag("pressed");
				}

				// The activity and the tapped position are stored just before NrofPicsFullScreen
				// starts.
				Constants.itemDetails = ItemDetails.this;
				Intent intenthouse = new Intent();
				selectedPos = position;
				intenthouse.setClass(ItemDetails.this, NrofPicsFullScreen.class);
				// A negative request code makes startActivityForResult behave like startActivity,
				// so no result comes back here.
				startActivityForResult(intenthouse, -1);

			}
		});

	}

	/**
	 * URL of the item's first thumbnail.
	 */
	public String imageUrl(Item itemsel) {
		return Constants.getRequestUrl(itemsel.getPID(), 1, "thumb", "");

	}

	/**
	 * Main-thread dispatcher for the codes posted by the worker threads; a code without a case is
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgInt = msg.what;
			switch (msgInt) {
			case MSG_SHOW_IMG:
				setRecentViewData();
				break;
			case MSG_ERROR:
				// hide keeps the dialog object, so the same instance could be shown again.
				progressDialog.hide();
				showMessage("", getResources().getString(R.string.failed_sharing));
				break;
			case MSG_OK:
				progressDialog.hide();
				showMessage("", getResources().getString(R.string.thaks_for_sharing));
				break;
			case MSG_FB:
				facebookFunc();
				break;
			case MSG_MAP:
				setUpClusterer();
				break;
			case MSG_TWITTER:
				twitterFunc();
				break;
			case MSG_ERROR_TWITER:

				Toast.makeText(getBaseContext(), getResources().getString(R.string.sorry_tweet_not_sent), Toast.LENGTH_LONG).show();

				break;
			case MSG_THUMBNAIL:
				// enable the floor plan and EPC buttons only when their images are available
				int floorplanCount = new Double(itemSelected.getFloorplans()).intValue();
				int epcCount = new Double(itemSelected.getEpc()).intValue();
				Bitmap floorplanBitmap = null;
				Bitmap epcBitmap = null;
				if (floorplanDrawable != null)
					floorplanBitmap = ((BitmapDrawable) floorplanDrawable).getBitmap();
				if (epcDrawable != null)
					epcBitmap = ((BitmapDrawable) epcDrawable).getBitmap();
				// A button is enabled only when its count is nonzero and its drawable holds a
				// bitmap wider than 0 px. Otherwise it is disabled and dimmed to alpha 120;
				// enabling gives it a fresh background at full alpha.
				if (floorplanCount == 0 || floorplanDrawable == null || floorplanBitmap == null || floorplanBitmap.getWidth() <= 0) {
					floorplanBtn.setEnabled(false);
					if (Constants.g_setting.arrayImages[111] != null) {

						floorplanBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						floorplanBtn.getBackground().setAlpha(120);
						if (Constants.g_setting.arrayImages[116] != null) {
							floorplan_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[116]));
						}
					}

				} else {
					floorplanBtn.setEnabled(true);
					if (Constants.g_setting.arrayImages[111] != null) {
						floorplanBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if (Constants.g_setting.arrayImages[116] != null) {
							floorplan_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[116]));
						}
					}
				}

				if (epcCount == 0 || epcDrawable == null || epcBitmap == null || epcBitmap.getWidth() <= 0) {
					EPCBtn.setEnabled(false);
					if (Constants.g_setting.arrayImages[111] != null) {
						EPCBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						EPCBtn.getBackground().setAlpha(120);
						if (Constants.g_setting.arrayImages[114] != null) {
							EPC_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[114]));
						}
					}
				} else {
					EPCBtn.setEnabled(true);
					if (Constants.g_setting.arrayImages[111] != null) {
						EPCBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if (Constants.g_setting.arrayImages[114] != null) {
							EPC_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[114]));
						}
					}
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Toggles between framing the property together with the device location and returning to the
	 * property alone.
	 */
	public View.OnClickListener showMeOnMap = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (itemSelected != null) {
				if (bShowMe) {
					map_status = true;
					double currentlat = 0.0, currentlng = 0.0;

					double lat = 0, lng = 0;

					try {
						// Longitude is parsed second, so any failure leaves lng at 0 while the
						// catch resets lat. The point then becomes 0,0.
						lat = Double.parseDouble(getNormalNumberStr(itemSelected.getLatitude()));
						lng = Double.parseDouble(getNormalNumberStr(itemSelected.getLongitude()));
					} catch (Exception e) {
						lat = 0;
					}

					LatLng fromlatlng = new LatLng(lat, lng);

					// Without a location fix, the point for my location is 0,0, and the bounds
					// stretch from the property to it.
					Location loc = getLocation();

					if (loc != null) {
						currentlat = loc.getLatitude();
						currentlng = loc.getLongitude();
					}

					LatLng mylatlng = new LatLng(currentlat, currentlng);

					// fit both the property and the current location on screen
					LatLngBounds.Builder b = new LatLngBounds.Builder();
					b.include(fromlatlng);
					b.include(mylatlng);
					LatLngBounds bounds = b.build();

					// The camera jumps to the bounds with 80 px padding, then animates to the same
					// bounds over 2000 ms. newLatLngBounds with padding throws
					// IllegalStateException if the map has not been laid out yet.
					map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
					map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80), 2000, null);

					btnShowMe.setText(getResources().getString(R.string.contact_us_map_hide_me));
					map.addMarker(new MarkerOptions().position(mylatlng).title(getString(R.string.my_location)).icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
				} else {
					map_status = false;
					btnShowMe.setText(getResources().getString(R.string.contact_us_map_show_me));

					mapBtn.getBackground().setAlpha(255);
					btnShowMe.getBackground().setAlpha(255);

					double lat = 0, lng = 0;

					try {
						lat = Double.parseDouble(getNormalNumberStr(itemSelected.getLatitude()));
						lng = Double.parseDouble(getNormalNumberStr(itemSelected.getLongitude()));
					} catch (Exception e) {
						lat = 0;
					}
					LatLng tolatlng = new LatLng(lat, lng);

					// Bounds of a single point have no area, so the move centres on the property
					// and zoomTo(10) then animates to zoom 10 over 2000 ms.
					LatLngBounds.Builder b = new LatLngBounds.Builder();
					b.include(tolatlng);
					LatLngBounds bounds = b.build();

					map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
					map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
				}
				bShowMe = !bShowMe;
			}
		}

	};

	/**
	 * Does nothing while mapController is null. Otherwise it refreshes the Show me label and, in
	 * the show state, recentres the legacy map on the property.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mapController != null && itemSelected != null) {
			if (!bShowMe) {
				double lat = 0, lng = 0;
				try {
					lat = Double.parseDouble(getNormalNumberStr(itemSelected.getLatitude()));
					lng = Double.parseDouble(getNormalNumberStr(itemSelected.getLongitude()));
				} catch (Exception e) {
					lat = 0;
				}
				double currentlat = 0.0, currentlng = 0.0;
				if (my_location != null) {
					currentlat = my_location.getLatitude();
					currentlng = my_location.getLongitude();
				}
				btnShowMe.setText(getResources().getString(R.string.contact_us_map_hide_me));
			} else {
				double lat = 0, lng = 0;
				try {
					lat = Double.parseDouble(getNormalNumberStr(itemSelected.getLatitude()));
					lng = Double.parseDouble(getNormalNumberStr(itemSelected.getLongitude()));
				} catch (Exception e) {
					lat = 0;
				}
				// GeoPoint takes microdegrees truncated to int, so 51.5 becomes 51500000 and -0.18
				// becomes -180000.
				GeoPoint t = new GeoPoint((int) (1E6 * lat), (int) (1E6 * lng));
				mapController.setCenter(t);
				mapController.animateTo(t);
				btnShowMe.setText(getResources().getString(R.string.contact_us_map_show_me));
			}
		}
	}

	/**
	 * Downloads and decodes the picture in the background, then passes it to fileSaving on the
	 * main thread.
	 */
	public class DecodeBitmap extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... url) {
			try {
				// An IOException is logged and leaves bmpsavefile null; a failed decode also
				// returns null.
				bmpsavefile = BitmapFactory.decodeStream(conn.getInputStream(url[0]));
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A picture that could not be fetched is replaced by the settings logo, so a file is
			// still written.
			if (bmpsavefile == null)
				bmpsavefile = Constants.g_setting.bmpLogo;

			fileSaving(savevalues, savefilename, bmpsavefile);
		}

	}

	/**
	 * Saves the picture to download/, builds the tweet text, and either sends the tweet or starts
	 * Twitter sign-in with the message and file name.
	 */
	public void fileSaving(ContentValues values, String filename,
			Bitmap bmp) {
		// The file is written as PNG, where the quality of 95 has no effect, to download/ on
		// external storage, where the tweet takes it from (MediaStore refuses a row's file path
		// since Android 10).
		File file = new File(Environment.getExternalStorageDirectory() + "/download", filename);
		// Creates the download folder when it does not exist yet.
		file.getParentFile().mkdirs();

		// A write failure is only logged; the tweet still goes ahead with whatever file is there.
		try {
			OutputStream outStream = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 95, outStream);
			outStream.flush();
			outStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The message carries the whole first address line, as the Facebook share does.
		tmsg = itemSelected.getA2();
		// The price comes from Constants.getStandard on the raw price, not from getPriceNeeded as
		// in the other shares.
		twitterMessage = getResources().getString(R.string.check_out_prop_i_found) + " " + Constants.g_setting.strAppName + " " + getResources().getString(R.string.android_app) + "\n" + getResources().getString(R.string.address) + ": " + " " + tmsg + "\n" + getResources().getString(R.string.price) + ": " + itemSelected.getCUR() + Constants.getStandard(itemSelected.getPR());

		// With stored Twitter authentication the tweet is sent at once; otherwise
		// PrepareRequestTokenActivity receives the message and file name to continue after
		// sign-in.
		if (TwitterUtils.isAuthenticated(prefs)) {
			sendTweet();
		} else {
			Intent i = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
			i.putExtra("tweet_msg", twitterMessage);
			i.putExtra("fileName", savefilename);
			startActivity(i);

		}

	}

	/**
	 * Uses dao.get, the same check as the favourites button, and adds a recent-view row when the
	 * PID is not found.
	 */
	public void insertRecentViews() {

		Dao dao = new Dao(this);
		dao.open();
		if (!dao.get(itemSelected.getPID())) {
			dao.newRecentItem(itemSelected);

		}
	}

	/**
	 * Activity calls this the first time showDialog is used with an id and caches the result, so
	 * buildShareDialog runs once per activity instance. An unknown id yields an empty alert.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {

		case SHARE_DIALOG:
			buildShareDialog(SHARE_DIALOG, builder);
			break;
		default:
			break;
		}
		AlertDialog alert = builder.create();
		Window mWindow = alert.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// setAttributes changes the window's layout parameters in place before the dialog is
		// returned.
		setAttributes(lp);
		return alert;
	}

	/**
	 * Fixes the dialog at 300 by 500 px with a y offset of 210 px, the same on every screen size.
	 */
	private void setAttributes(WindowManager.LayoutParams lplayout) {
		lplayout.x = 0;
		lplayout.y = 210;
		lplayout.height = 500;
		lplayout.width = 300;
	}

	/**
	 * Inflates share_dialog and wires its five buttons. Each button closes the dialog with
	 * dismissDialog, so the cached dialog can be shown again by showDialog.
	 */
	private void buildShareDialog(int id, AlertDialog.Builder builder) {

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.share_dialog, (ViewGroup) findViewById(R.id.dialog));

		cancelbtn = (Button) layout.findViewById(R.id.cancelbtn);
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ItemDetails.this.dismissDialog(SHARE_DIALOG);

			}
		});

		facebookbtn = (Button) layout.findViewById(R.id.facebookbtn);
		facebookbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ItemDetails.this.dismissDialog(SHARE_DIALOG);
				if (!getResources().getString(R.string.app_id).equals("")) {
					shareOnFacebook(MSG_FB);
				}
			}
		});

		friendbtn = (Button) layout.findViewById(R.id.friendbtn);
		friendbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.itemDetails = ItemDetails.this;
				Intent intentClick = new Intent();
				intentClick.setClass(ItemDetails.this, MailToFriends.class);
				intentClick.putExtra("startEmailType", "startVByItemDetails");
				intentClick.putExtra("extraFloorplansEntity", itemSelected);
				intentClick.putExtra("branchinfo", branchInfo);
				startActivity(intentClick);

				ItemDetails.this.dismissDialog(SHARE_DIALOG);

			}
		});

		twitterbtn = (Button) layout.findViewById(R.id.twbtn);
		twitterbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ItemDetails.this.dismissDialog(SHARE_DIALOG);
				twitterFunction();
			}
		});

		smsbtn = (Button) layout.findViewById(R.id.smsbtn);
		smsbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling certain SMS intent
				ItemDetails.this.dismissDialog(SHARE_DIALOG);

				// The SMS text uses the address and price as shown on screen, so an unpriced item
				// reads POA. When the branch is known, its name, phone and e-mail follow with
				// markup stripped by Html.fromHtml, then the agent web site.
				String val = getResources().getString(R.string.check_out_prop_i_found) + " " + Constants.g_setting.strAppName + " " + getResources().getString(R.string.android_app) + "\n";
				val += getResources().getString(R.string.address) + ": " + roomInfoTxt.getText().toString() + "\n";
				val += getResources().getString(R.string.price) + ": " + priceTxt.getText().toString() + "\n\n";

				if (branchInfo != null) {
					val += "Branch Details\n";

					val += Html.fromHtml(branchInfo.getname()) + "\n";
					val += Html.fromHtml(branchInfo.gettelephone()) + "\n";
					val += Html.fromHtml(branchInfo.getemail()) + "\n";
					val += Constants.g_setting.strAgentWebSite + "\n\n";

				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("sms_body", val);
				// sms_body pre-fills the message in the app that handles this MIME type.
				intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);

			}
		});
		builder.setView(layout);

	}

	/**
	 * Records the foreground state, then unregisters the receiver registered in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		HomePagger.promo_foreground_status = this.isApplicationBroughtToBackground();
		this.unregisterReceiver(br);

	}

	private void showTenantFeeDetails() {

		Intent intent = new Intent(this, TenentFeeDialogActivity.class);
		startActivity(intent);

	}

	/**
	 * Overlay for the legacy MapView that keeps its OverlayItems in a list. addOverlay calls
	 * populate so ItemizedOverlay re-reads them through size and createItem.
	 */
	class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		private Drawable marker = null;

		public CustomItemizedOverlay(Drawable defaultMarker) {
			super(defaultMarker);
			marker = defaultMarker;
		}

		public ArrayList<OverlayItem> getItems() {
			return items;
		}

		/**
		 * Replacing the list does not call populate, so the overlay keeps its earlier items until
		 * populate runs.
		 */
		public void setItems(ArrayList<OverlayItem> items) {
			this.items = items;
		}

		public void addOverlay(OverlayItem item) {
			items.add(item);
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return items.get(i);
		}

		@Override
		public int size() {
			return items.size();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			// boundCenterBottom sets the marker's bounds so its bottom centre sits on the item's
			// point. It runs after super.draw, so it affects later draws.
			boundCenterBottom(marker);
		}
	}

}

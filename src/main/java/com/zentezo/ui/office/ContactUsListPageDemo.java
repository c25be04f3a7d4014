/*
 * Shows the contact page for one branch. onCreate looks up, in Constants.branchlist, the branch
 * whose id arrives in the "OFFICE" intent extra. It fills the address, phone and tiles, and when
 * the branch has coordinates it puts a marker on a Google map and a distance from the device's
 * last known location. One click listener sends each tile to a map screen, a browser screen, an
 * email chooser, the dialer, a direct call, a contacts batch insert, search results or a share
 * dialog. getlocation and the location listener keep my_location, my_lat and my_lng current for
 * initMap and getDistance; Facebook and Twitter sharing first write the logo to external storage,
 * and the tweet is sent on a worker thread that reports back through a main-thread Handler.
 */
package com.zentezo.ui.office;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.twitter.PrepareRequestTokenActivity;
import com.android.twitter.TwitterUtils;
import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.Office;
import com.zentezo.constants.Constants;
import com.zentezo.map.CustomGoogleMap;
import com.zentezo.ui.about.PoweredBy;
import com.zentezo.ui.basic.BasicMapUI;
import com.zentezo.ui.search.CopySearchResultList;
import com.zentezo.ui.search.FacebookPost;
import com.zentezo.ui.search.MailToFriends;
import com.zentezo.util.ComputeDistance;
import com.zentezo.util.CustomInfoWindowAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Relies on BasicMapUI for the hooks it overrides (initMap, initViews, setListener, initData,
 * showMessage) and for the receiver, action and background check used in onResume and onPause.
 */
public class ContactUsListPageDemo extends BasicMapUI
{
	/**
	 * Static, so every instance shares it; each onCreate assigns it, and TwitterUtils receives it
	 * both to check for stored sign-in and to send the tweet.
	 */
	public static SharedPreferences prefs;

	/**
	 * Static image shared by facebookFunc and saveFile; when it is null both use R.drawable.icon
	 * instead, and when it is set both cast it to BitmapDrawable.
	 */
	public static Drawable logo = null;

	private RelativeLayout RelativeLayout1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeemail;
	/**
	 * Created in onCreate; the sales and letting tiles set its goal and then pass it as an intent
	 * extra, so it must exist before any tile is clicked.
	 */
	private BrowserLog browserLog;
	ImageView logo_contact_us;
	ImageView logo_contact_us1;
	private RelativeLayout backlayout;
	public boolean bShowMe = true;
	HomePagger homepagerObj = new HomePagger();
	private OverlayItem localItem;

	/**
	 * The same id goes to showDialog, onCreateDialog and dismissDialog, because the Activity's
	 * managed-dialog lookup finds the share dialog by this value.
	 */
	private final int SHARE_DIALOG = 3;
	
	private Button backbtn = null;
	private RelativeLayout findusbtn = null; 
	private ImageView findus_icon_image=null;
	private TextView findus_text=null;
	private Button calling_button=null;
	private RelativeLayout ourwebsite_btn = null;
	private ImageView ourwebsite_icon_image=null;
	private TextView ourwebsite_text=null;
	private RelativeLayout addtocontactbtn = null;
	private ImageView addtocontactbtn_icon_image=null;
	private TextView addtocontactbtn_text=null;
	private RelativeLayout sharebtn = null;
	private ImageView sharebtn_icon_image=null;
	private TextView sharebtn_text=null;
	private RelativeLayout directionbtn = null;
	private ImageView directionbtn_icon_image=null;
	private TextView directionbtn_text=null;
	private RelativeLayout viewsales = null;
	private ImageView viewsales_icon_image=null;
	private TextView viewsales_text=null;
	private RelativeLayout viewletting = null;
	private ImageView viewletting_icon_image=null;
	private TextView viewletting_text=null;
	private Button telephonebtn = null;
	private TextView titlename = null;
	private TextView postcode = null;
	private TextView distanceLabel = null;
    private RelativeLayout emailbtn;
    private ImageView emailbtn_icon_image;
    private TextView emailbtn_text;
	private Button websitebtn = null;
	private Button cancelbtn = null;
	private Button friendbtn = null;
	private Button facebookbtn = null;
	private Button twitterbtn = null;
	private Button smsbtn = null;
	/**
	 * twitterFunction assigns both values and the thread started by sendTweet reads them, so they
	 * must be set before sendTweet runs.
	 */
	private String twitterMessage = "";
	private String fileName;

	/**
	 * Created while the Activity object is built on the main thread, so Runnables posted to it
	 * from the tweet thread run on the UI thread, where a Toast may be shown.
	 */
	private final Handler mTwitterHandler = new Handler();

	/**
	 * The branch on this page, set by initData; it stays null when no branch matches, and several
	 * click handlers and dialog callbacks use it without a further null check.
	 */
	private BranchInfo contactinfo = null; 
	private TextView telephoneView = null;
	private TextView txtHeader = null;
    private double lat=0, lng=0;
    private TextView addressLine1, addressLine2,txtCountry;
	private GoogleMap map;
	/**
	 * Looked up once in initView together with its map; initMap and setListener use the stored map
	 * without fetching it again.
	 */
	private MapFragment mapFragment;
	private Office ouroffice;
	public CustomInfoWindowAdapter infoWindowAdapter;
	public Marker marker;
	public Hashtable<String, String> markers;
	/**
	 * Latest device fix: getlocation sets it from the last known GPS or network location, and
	 * locationListener updates it in place.
	 */
	Location my_location; 
	String temp1 = null;
	String temp2 = null;
	private Button transparentButton;

	/**
	 * The three set-up calls run in this order because setListener needs the views found by
	 * initView. initData must come after setListener: setOnClickListener makes a view clickable,
	 * so the ourwebsite_btn.setClickable(false) in initData holds only because it runs later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_us);
		
		// Assigned here, before any share flow on this page can read the static field.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		browserLog = new BrowserLog(this);
		initView();
		setListener();
		initData();
		// an unknown branch closes the page
		if (contactinfo == null)
			return;

		// The map and the map related buttons are only usable when the branch has coordinates
		if(contactinfo.getlatitude() != null && !contactinfo.getlatitude().equals("") && !contactinfo.getlatitude().equals("0") 
				&& contactinfo.getlongitude() != null && !contactinfo.getlongitude().equals("") && !contactinfo.getlongitude().equals("0"))
		{
			// Both branches give the find-us and directions tiles the same background and icon
			// slots. They differ only in whether the map is visible and whether the transparent
			// map button and the two tiles are enabled.
			Log.e("initMap","if");
			mapFragment.getView().setVisibility(
					View.VISIBLE);
			transparentButton.setEnabled(true);
			if(Constants.g_setting.arrayImages[111] != null)
			{
				findusbtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
				if(Constants.g_setting.arrayImages[123] != null)
				{
					findus_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[123]));
				}
			}
			transparentButton.setEnabled(true);
			findusbtn.setEnabled(true);
			
			if(Constants.g_setting.arrayImages[111] != null)
			{
				directionbtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
				if(Constants.g_setting.arrayImages[121] != null)
				{
					directionbtn_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[121]));
				}
			}
			directionbtn.setEnabled(true);
			// initMap places the branch marker and calls getlocation itself; getDistance then
			// reads my_lat and my_lng, which the getlocation call just before it has refreshed.
			initMap();
			getlocation();
			
			  getDistance();
		}
		else
		{
			// A branch without usable coordinates hides the map fragment with GONE, so it takes no
			// layout space, and disables the transparent button whose click would open the full
			// map screen.
			Log.e("initMAp","else");
			mapFragment.getView().setVisibility(
					View.GONE);
			transparentButton.setEnabled(false);
			if(Constants.g_setting.arrayImages[111] != null)
			{
				findusbtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
				if(Constants.g_setting.arrayImages[123] != null)
				{
					findus_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[123]));
				}
			}
			findusbtn.setEnabled(false);
			
			if(Constants.g_setting.arrayImages[111] != null)
			{
				directionbtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
				if(Constants.g_setting.arrayImages[121] != null)
				{
					directionbtn_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[121]));
				}
			}
			directionbtn.setEnabled(false);
			transparentButton.setEnabled(false);
		}
	
	}
	 /**
	  * Sets distanceLabel from the current fix to the branch. A fix of exactly (0, 0) counts as no
	  * fix and leaves the label as laid out. Any parse failure leaves both fLat and fLng at 0:
	  * when the latitude fails, the longitude is never parsed, and when the longitude fails, fLat
	  * is reset to 0.
	  */
	 private void getDistance() {
			if (contactinfo != null){
			    if ((my_lat == 0) && (my_lng == 0)){
				    String s = " " + getString(R.string.location_error); 
			    } else { 
	  		        String latStr = contactinfo.getlatitude();
	  			    String lngStr = contactinfo.getlongitude();
					double fLat = 0, fLng = 0, distance = 0; 
					try  				   
					{ 
				      fLat= Double.parseDouble(latStr);
				      fLng = Double.parseDouble(lngStr);
				      	
					} catch(Exception e) {
						fLat = 0; }
				    try { 
						// ComputeDistance gives the value; a result of 1000 or more hides the
						// label, and anything lower shows it followed by the miles string.
						distance = ComputeDistance.GetDistance(my_lat, my_lng, fLat, fLng);
						// 1000 miles
						if (distance >= 1000) {
							distanceLabel.setVisibility(View.GONE);
						} else {
							  distanceLabel.setVisibility(View.VISIBLE);
							   // Whole values print without a decimal part, so 12.0 shows as "12"
							   // plus the miles text, while 12.34 keeps the decimals that
							   // String.valueOf(double) prints.
							   if(distance == (long) distance)
								   distanceLabel.setText(String.valueOf(String.valueOf((long) distance) + " " + getResources().getString(R.string.miles)));
							    else
							       distanceLabel.setText(String.valueOf(String.valueOf(distance) + " " + getResources().getString(R.string.miles)));
						} } catch(Exception e) {
				              // An exception from the distance computation or the formatting
				              // replaces the label text with the location error string and leaves
				              // its visibility unchanged.
				              distanceLabel.setText(getString(R.string.location_error)); 
							  String strDistance = " " + getString(R.string.location_error);
							  Log.e("Catch", "" + strDistance); }

		               }
			}
		}
	
	
    @Override
    protected void onResume() {
            super.onResume();
            // initMap runs on every resume, including the first one just after onCreate, so each
            // return to the page reads the device fix again and adds the branch marker again.
            initMap();
            Log.i("start", "start");
    		// The same foreground flag is written on resume and on pause, each time from the
    		// inherited background check.
    		HomePagger.promo_foreground_status=isApplicationBroughtToBackground();

            // Registered here and unregistered in onPause so the two calls stay paired;
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered.
            IntentFilter filter = new IntentFilter();
    		filter.addAction(act);
    		filter.addCategory(Intent.CATEGORY_DEFAULT);
    		registerReceiver(br, filter);
        }
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("unregister", "successfully");
		HomePagger.promo_foreground_status=isApplicationBroughtToBackground();
		unregisterReceiver(br);
		// location updates stop while paused; onResume requests them again through initMap
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
	}
	/**
	 * onStart and onResume follow onRestart, so after a stop initMap runs both here and in
	 * onResume.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		initMap();
	}
	/**
	 * Latitude and longitude of the latest fix in degrees; both stay 0 until a fix arrives, and
	 * getDistance treats exactly (0, 0) as no fix.
	 */
	public  double my_lat,my_lng;
	/**
	 * Uses the last known GPS fix when there is one, and reads the network provider's last fix
	 * only when the GPS one is null. It then subscribes locationListener to the provider it chose,
	 * with at least 10 ms and 10 m between updates. When neither provider has a fix, my_lat and
	 * my_lng keep their previous values.
	 */
	public void getlocation(){
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);  
		my_location=locationManager.getLastKnownLocation("gps");
		if(my_location==null){
			my_location=locationManager.getLastKnownLocation("network");
			locationManager.requestLocationUpdates("network",10,10,locationListener );		
			if(my_location!=null){
				my_lat=my_location.getLatitude();
				my_lng=my_location.getLongitude();
			}	
		}
		else{
			locationManager.requestLocationUpdates("gps",10,10,locationListener );
			my_lat=my_location.getLatitude();
			my_lng=my_location.getLongitude();
		}	
	}
	
	/**
	 * Only onLocationChanged does any work; the provider and status callbacks just log.
	 */
	private final LocationListener locationListener = new LocationListener()   {
		public void onStatusChanged(String provider,int status,Bundle extras){
				Log.e("LOCATION", "onStatusChanged");
		}	
		public void onProviderEnabled(String provider){
				Log.e("LOCATION", "onProviderEnabled");
		}
		public void onProviderDisabled(String provider){
				Log.e("LOCATION", "onProviderDisabled");
		}

		public void onLocationChanged(Location location){
				Log.e("LOCATION", "onLocationChanged");
				// no last known location may have been available yet
				if (my_location == null)
					my_location = new Location(location);
				else
					my_location.set(location);
				// my_lat and my_lng are taken from the new fix, so the next getDistance call
				// measures from it.
				my_lat=location.getLatitude();
				my_lng=location.getLongitude();
		}
	};
	
	/**
	 * Animates the Google map camera to the branch marker at zoom level 10 over 2000 ms. It first
	 * refreshes the device fix through getlocation and wraps that fix in an OverlayItem for the
	 * older maps overlay API; the map marker depends only on the branch coordinates. Each call
	 * adds a further marker through map.addMarker.
	 */
	@Override
	public void initMap() {
		getLayoutInflater();
		getlocation();
		if(my_location!=null){
			double lat=my_location.getLatitude();
			double lng=my_location.getLongitude();

			// GeoPoint takes whole microdegrees, so 51.5 degrees becomes 51500000; the int cast
			// drops any digits past the sixth decimal place.
			GeoPoint geoPoint = new GeoPoint((int) (lat * 1E6),(int) (lng * 1E6));	
			localItem = new OverlayItem(geoPoint, getResources().getString(R.string.current_location), "");			
			Drawable drawable = getResources().getDrawable(R.drawable.mylocation);	
			CustomItemizedOverlay citem = new CustomItemizedOverlay(drawable);	
			localItem.setMarker(drawable);
			citem.addOverlay(localItem);
		}
		Drawable d = getResources().getDrawable(R.drawable.gps);
		CustomItemizedOverlay citem = new CustomItemizedOverlay(d);

			Log.e("init", "function");
			
			double latitude = 0;
			double longitude = 0;
			// Branch coordinates that are null or cannot be parsed land in the catch, which puts
			// the marker at latitude 0, longitude 0.
			try {
				latitude = Double.parseDouble(getNormalNumberStr(contactinfo.getlatitude()));
				longitude = Double.parseDouble(getNormalNumberStr(contactinfo.getlongitude()));
			} catch (Exception e) {
				latitude = 0.0;
				longitude = 0.0;
			}
			LatLng loc = new LatLng(latitude, longitude);
			infoWindowAdapter= new CustomInfoWindowAdapter(this,marker,markers);
			map.addMarker(new MarkerOptions()
	        .position(loc)
	        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps)));
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(loc, 10), 2000, null);
			
	    	GeoPoint t = new GeoPoint((int) (latitude * 1000000),(int) (longitude * 1000000));
			
			OverlayItem item_ = new OverlayItem(t, "", null);
			// put the marker on the specified location.
			item_.setMarker(d);
			citem.addOverlay(item_);
	}
	
	
	/**
	 * For example " -0.12 75\t" becomes "-0.1275". A comma is removed, not read as a decimal mark,
	 * so "51,5" becomes "515". A null argument throws NullPointerException, which the catch in
	 * initMap turns into (0, 0).
	 */
	public String getNormalNumberStr(String tobeTurned) // strip separators
	{
		return tobeTurned.replace(" ", "").replace("\t", "").replace(",", "").trim();
	}
	
	/**
	 * Looks up every view and sets up the Google map with the my-location layer off, normal tiles
	 * and no zoom controls. It applies header and background colours from Constants.g_setting,
	 * reading nHeaderTextColor and nHeaderColor before the later null checks on g_setting, so
	 * g_setting must already be set when the page opens.
	 */
	public void initView() 
	{
		mapFragment =  (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		map = mapFragment.getMap();
		map.setMyLocationEnabled(false);
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		final UiSettings ui = map.getUiSettings();
		ui.setZoomControlsEnabled(false);
		backlayout =(RelativeLayout)findViewById(R.id.back_layout);
		
				addressLine1 = (TextView) findViewById(R.id.item_details_address_line_1_label);
		addressLine2 = (TextView) findViewById(R.id.item_details_address_line_2_label);
		txtCountry = (TextView) findViewById(R.id.country);
		postcode = (TextView) findViewById(R.id.postcode);
		distanceLabel = (TextView) findViewById(R.id.item_details_distance_label);
		distanceLabel.setTextColor(Constants.g_setting.nHeaderTextColor);
		distanceLabel.setBackgroundColor(Constants.g_setting.nHeaderColor);
		// An alpha of 190 out of 255 leaves the label background about three quarters opaque.
		distanceLabel.getBackground().setAlpha(190);
		
		backbtn = (Button) findViewById(R.id.backbtn);
		titlename = (TextView) findViewById(R.id.titlename); //title
		
		findusbtn = (RelativeLayout) findViewById(R.id.findusbtn);
		findus_icon_image=(ImageView) findViewById(R.id.findusbtn_icon_image);
		findus_text=(TextView) findViewById(R.id.findusbtn_txt);
		directionbtn = (RelativeLayout) findViewById(R.id.directionbtn);
		directionbtn_icon_image=(ImageView) findViewById(R.id.directionbtn_icon_image);
		directionbtn_text=(TextView) findViewById(R.id.directionbtn_txt);
		
		viewsales = (RelativeLayout) findViewById(R.id.viewsales);
		viewsales_icon_image=(ImageView) findViewById(R.id.viewsales_icon_image);
		viewsales_text=(TextView) findViewById(R.id.viewsales_txt);
		
		viewletting = (RelativeLayout) findViewById(R.id.viewleting);
		viewletting_icon_image=(ImageView) findViewById(R.id.viewleting_icon_image);
		viewletting_text=(TextView) findViewById(R.id.viewleting_txt);
		
		ourwebsite_btn=(RelativeLayout) findViewById(R.id.ourwebsite_btn);
		ourwebsite_icon_image=(ImageView) findViewById(R.id.ourwebsite_icon_image);
		ourwebsite_text=(TextView) findViewById(R.id.ourwebsite_txt);
		
		emailbtn = (RelativeLayout) findViewById(R.id.btn_email1);
		emailbtn_icon_image=(ImageView) findViewById(R.id.btn_email1_icon_image);
		emailbtn_text=(TextView) findViewById(R.id.btn_email1_txt);


		addtocontactbtn = (RelativeLayout) findViewById(R.id.btn_addcontact); //add contact btn
		addtocontactbtn_icon_image=(ImageView)findViewById(R.id.btn_addcontact_icon_image);
		addtocontactbtn_text=(TextView) findViewById(R.id.btn_addcontact_txt);
		
		sharebtn = (RelativeLayout) findViewById(R.id.sharebtn); //sharebtn 
		sharebtn_icon_image=(ImageView)findViewById(R.id.sharebtn_icon_image);
		sharebtn_text=(TextView) findViewById(R.id.sharebtn_txt);				

		transparentButton = (Button) findViewById(R.id.transparentbutton);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		txtHeader = (TextView) findViewById(R.id.txtTitle);
		telephonebtn = (Button) findViewById(R.id.btn_call);
		
		RelativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);

		// Two checks set the call button in turn, and the second one, based on FEATURE_TELEPHONY,
		// overwrites the first. A device with phone type NONE that still reports the telephony
		// feature therefore ends with the button visible and enabled.
		calling_button=(Button) findViewById(R.id.calling_button); //phone button
		TelephonyManager telephonyManager1 = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		  if(telephonyManager1.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE)
		   {
		    calling_button.setVisibility(View.GONE);
		    calling_button.setEnabled(false);
		   }	
		else{
			calling_button.setVisibility(View.VISIBLE);
			calling_button.setEnabled(true);
		} 
		 if ( getPackageManager().hasSystemFeature( PackageManager.FEATURE_TELEPHONY ) ) 
		   {
		    calling_button.setVisibility(View.VISIBLE);
		    calling_button.setEnabled(true);
		    
		   }
		  else
		  {
		   calling_button.setVisibility(View.GONE);
		   calling_button.setEnabled(false);
		  }
		 logo_contact_us = (ImageView) findViewById(R.id.logo_contact_us);
		 logo_contact_us1 = (ImageView) findViewById(R.id.logo_contact_us1);
		 relativeemail = (RelativeLayout) findViewById(R.id.RelativeLayout03);

		
		backbtn.setTextColor(Constants.g_setting.nHeaderTextColor);
		txtHeader.setTextColor(Constants.g_setting.nHeaderTextColor);
		relativeLayout2.setBackgroundColor(Constants.g_setting.nHeaderColor);
		// Slot 55 of arrayImages goes on the back button only when it is present; otherwise the
		// layout's own background stays.
		if (Constants.g_setting != null && Constants.g_setting.arrayImages != null)
		{
			
			if(Constants.g_setting.arrayImages[55] != null)
			{
				backbtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
			}
		}

		if (Constants.g_setting != null)
		{
			RelativeLayout1.setBackgroundColor(Constants.g_setting.nBgColor);
		}
		
		// The number button is shown only on devices that report FEATURE_TELEPHONY; initData later
		// sets its text and enabled state from the branch's phone number.
		if ( getPackageManager().hasSystemFeature( PackageManager.FEATURE_TELEPHONY ) ) 
		{
			telephonebtn.setVisibility(View.VISIBLE);
		}
		else
		{
			telephonebtn.setVisibility(View.GONE);
		}		
	}
	
	/**
	 * All tiles and buttons share buttonClickListener, which switches on the view id. A tap
	 * anywhere on the map opens CustomGoogleMap with the same extras as the find-us tile.
	 */
	@Override
	public void setListener()
	{
		backlayout.setOnClickListener(buttonClickListener);
		findusbtn.setOnClickListener(buttonClickListener);
		directionbtn.setOnClickListener(buttonClickListener);
		viewsales.setOnClickListener(buttonClickListener);
		viewletting.setOnClickListener(buttonClickListener);
		ourwebsite_btn.setOnClickListener(buttonClickListener);
		emailbtn.setOnClickListener(buttonClickListener);
		addtocontactbtn.setOnClickListener(buttonClickListener);
		sharebtn.setOnClickListener(buttonClickListener);		
		telephonebtn.setOnClickListener(buttonClickListener);

		
		map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			    @Override
			    public void onMapClick(final LatLng point) {
			     	Intent intent = new Intent(ContactUsListPageDemo.this, CustomGoogleMap.class);
					intent.putExtra("startMapType", "startMapByBranch");
					intent.putExtra("extraFloorplansEntity", contactinfo);
					intent.putExtra("contactinfo", contactinfo);
			    	startActivity(intent);
			    }
			});
		
		transparentButton.setOnClickListener(buttonClickListener);
		
		calling_button.setOnClickListener(buttonClickListener);

	}
	
	@Override
	public void initViews() 
	{
	}
	
	/**
	 * Finds the branch by comparing each entry's id with the "OFFICE" extra; the loop stops at the
	 * first match, so with duplicate ids the earliest entry wins. With no match, including when
	 * the extra is absent, it calls super.onBackPressed and returns with contactinfo still null.
	 * Otherwise it fills the header, address lines, postcode, country and phone, then styles and
	 * enables each tile from what the branch provides.
	 */
	@Override
	public void initData()
	{
		bShowMe = true;
		String office = getIntent().getStringExtra("OFFICE");
		
		
		boolean bExist = false;
		for (int i = 0; i < Constants.branchlist.size(); i++) {
			if(Constants.branchlist.get(i).getId().equals(office))
			{
				bExist = true;
				contactinfo = Constants.branchlist.get(i);
				break;
			}
		}
		
		if(!bExist)
		{
			// onCreate checks contactinfo after this returns and stops its set-up while it is
			// null.
			super.onBackPressed();
			return;
		}
			ouroffice = new Office();
			if (contactinfo != null) 
		{
		    txtHeader.setText(Html.fromHtml(contactinfo.getname()));
		    titlename.setText(Html.fromHtml(contactinfo.getname()));
		    temp1 = contactinfo.getaddress1();
			// An optional second part is joined with a comma and a space, so "1 High St" and "Unit
			// 4" give "1 High St, Unit 4", while a null or empty address2 shows address1 alone.
			// Town and county follow the same rule.
			if (contactinfo.getaddress2() != null && !"".equals(contactinfo.getaddress2())) {
				addressLine1.setText(contactinfo.getaddress1() + ", "
						+ contactinfo.getaddress2());
			} else {
				addressLine1.setText(contactinfo.getaddress1());
			}
			temp2 = contactinfo.gettown();
			if (contactinfo.getcounty() != null && !"".equals(contactinfo.getcounty())) {
				addressLine2.setText(contactinfo.gettown() + ", "
						+ contactinfo.getcounty());
			} else {
				addressLine2.setText(contactinfo.gettown());
			}
			if(contactinfo.getpostcode() != null) {
				postcode.setText(contactinfo.getpostcode());
			}
			if (contactinfo.getcountry() != null && !"".equals(contactinfo.getcountry())) {
				// The country label is hidden when the app is set to 'United Kingdom'
				if (Constants.COUNTRY_NAME.equalsIgnoreCase("United Kingdom")) {
					txtCountry.setVisibility(View.GONE);
				} else {
					txtCountry.setVisibility(View.VISIBLE);
					txtCountry.setText(contactinfo.getcountry());
				}
			}
			if(contactinfo.gettelephone() != null && !contactinfo.gettelephone().equals(""))
			{
				telephonebtn.setText(contactinfo.gettelephone());
			}
		}
			// Each tile below takes slot 111 as its background when that slot is present, and gets
			// its own icon slot only inside that case; which tiles respond to clicks is then
			// decided tile by tile.
			if (Constants.g_setting != null && Constants.g_setting.arrayImages != null)
			{
				if(Constants.g_setting.arrayImages[111] != null)  //sharebtn
				{
					sharebtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
					if(Constants.g_setting.arrayImages[127] != null)
					{
						sharebtn_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[127]));
					}
				}
			
				if(Constants.g_setting.arrayImages[111] != null)
				{
					viewsales.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
					if(Constants.g_setting.arrayImages[126] != null)
					{
						viewsales_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[126]));
					}
				}
				
				if(Constants.g_setting.arrayImages[111] != null)
				{
					viewletting.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
					if(Constants.g_setting.arrayImages[124] != null)
					{
						viewletting_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[124]));
					}
				}

				// Without an agent website the tile keeps its styling but is made unclickable; the
				// click handler also needs more than 6 characters before it opens the browser
				// screen.
				if(Constants.g_setting.strAgentWebSite == null || Constants.g_setting.strAgentWebSite.equals(""))
				{
					if(Constants.g_setting.arrayImages[111] != null)
					{
						ourwebsite_btn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if(Constants.g_setting.arrayImages[125] != null)
						{
							ourwebsite_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[125]));
						}
					}
				    ourwebsite_btn.setClickable(false);
				}
				else
				{
					if(Constants.g_setting.arrayImages[111] != null)
					{
						ourwebsite_btn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if(Constants.g_setting.arrayImages[125] != null)
						{
							ourwebsite_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[125]));
						}
					}
					 ourwebsite_btn.setClickable(true);
				}


				// The email tile is enabled only for a non-empty address. A disabled view gets no
				// clicks, so its handler can read the address without checking it again.
				if(contactinfo.getemail() != null && !contactinfo.getemail().equals("") )
				{
					if(Constants.g_setting.arrayImages[111] != null)
					{
						emailbtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if(Constants.g_setting.arrayImages[122] != null)
						{
							emailbtn_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[122]));
						}
					}
					 emailbtn.setEnabled(true);
				}
				else
				{
					if(Constants.g_setting.arrayImages[111] != null)
					{
						emailbtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if(Constants.g_setting.arrayImages[122] != null)
						{
							emailbtn_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[122]));
						}
					}
					 emailbtn.setEnabled(false);
				}

				// A phone number also enables the number button; without one, both that button and
				// the add-to-contact tile are disabled.
				if(contactinfo.gettelephone() != null && !contactinfo.gettelephone().equals("") )
				{
					telephonebtn.setText(contactinfo.gettelephone());
					if(Constants.g_setting.arrayImages[111] != null)
					{
						addtocontactbtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if(Constants.g_setting.arrayImages[128] != null)
						{
							addtocontactbtn_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[128]));
						}
					}
					addtocontactbtn.setEnabled(true);
					telephonebtn.setEnabled(true);
				}
				else
				{
					if(Constants.g_setting.arrayImages[111] != null)
					{
						addtocontactbtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if(Constants.g_setting.arrayImages[128] != null)
						{
							addtocontactbtn_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[128]));
						}
					}
					 addtocontactbtn.setEnabled(false);
					 telephonebtn.setEnabled(false);
				}
				// The branch type is compared with localized strings. "both" keeps both tiles
				// active; "rent" disables the sales tile and, when slot 111 is set, dims its
				// background to alpha 111 of 255; "sale" does the same to the letting tile; "none"
				// hides both with INVISIBLE, which keeps their space in the layout. Any other
				// value leaves the tiles as styled above.
				if(contactinfo.getType().equals(getResources().
						getString(R.string.both)))
				{
					if(Constants.g_setting.arrayImages[111] != null)
					{
						viewsales.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if(Constants.g_setting.arrayImages[126] != null)
						{
							viewsales_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[126]));
						}
					}
					
					if(Constants.g_setting.arrayImages[111] != null)
					{
						viewletting.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if(Constants.g_setting.arrayImages[124] != null)
						{
							viewletting_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[124]));
						}
					}
				}
				else
				if(contactinfo.getType().equals(getResources().
						getString(R.string.rent)))
				{
					if(Constants.g_setting.arrayImages[111] != null)
					{
						viewsales.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						viewsales.getBackground().setAlpha(111);
						if(Constants.g_setting.arrayImages[126] != null)
						{
							viewsales_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[126]));
						}
					}
					 viewsales.setEnabled(false);
					 
					 if(Constants.g_setting.arrayImages[111] != null)
						{
							viewletting.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
							if(Constants.g_setting.arrayImages[124] != null)
							{
								viewletting_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[124]));
							}
						}
				}
				else
				if(contactinfo.getType().equals(getResources().
						getString(R.string.sale)))
				{
					if(Constants.g_setting.arrayImages[111] != null)
					{
						viewsales.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						if(Constants.g_setting.arrayImages[126] != null)
						{
							viewsales_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[126]));
						}
					}
					
					if(Constants.g_setting.arrayImages[111] != null)
					{
						viewletting.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[111]));
						viewletting.getBackground().setAlpha(111);
						if(Constants.g_setting.arrayImages[124] != null)
						{
							viewletting_icon_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[124]));
						}
					}
					 viewletting.setEnabled(false);
				}
				else
				if(contactinfo.getType().equals(getResources().
						getString(R.string.none)))
				{
					viewsales.setVisibility(View.INVISIBLE);
			        viewletting.setVisibility(View.INVISIBLE);
				}
			}			
    		

	}
	
	/**
	 * One listener serves every tile and dispatches on the clicked view's id. The find-us and
	 * transparent-button cases, like the map click listener in setListener, open CustomGoogleMap
	 * in "startMapByBranch" mode and pass the branch under both "contactinfo" and
	 * "extraFloorplansEntity".
	 */
	View.OnClickListener buttonClickListener = new View.OnClickListener()
	{	
		public void onClick(View v)
		{
			switch (v.getId()) 
			{
			case R.id.back_layout:
				finish();
				break;

			case R.id.transparentbutton: //for map
				Intent intent = new Intent(ContactUsListPageDemo.this, CustomGoogleMap.class);
				intent.putExtra("contactinfo", contactinfo);
				intent.putExtra("extraFloorplansEntity", contactinfo);
				intent.putExtra("startMapType", "startMapByBranch");
		    	startActivity(intent);
				break;
			// calling_button places the call directly through phoneCall, whereas the number button
			// (btn_call) opens the dialer only after confirmation in showMessage.
			case R.id.calling_button: //call
				phoneCall();
				   	break;
			case R.id.ourwebsite_btn:
				// The length must be above 6; a site string of 6 characters or fewer opens
				// nothing.
				if(Constants.g_setting.strAgentWebSite != null && Constants.g_setting.strAgentWebSite.length() > 6 )
				{
					Intent browserIntent = new Intent(ContactUsListPageDemo.this, PoweredBy.class);
					browserIntent.putExtra("back", "Back");
					browserIntent.putExtra("title",(ContactUsListPageDemo.this).getResources().getString(R.string.our_website));
					browserIntent.putExtra("url", Constants.g_setting.strAgentWebSite);
					startActivity(browserIntent);
				}
				break;
			case R.id.btn_email1:
				
				// The chooser lists apps that accept an application/octet-stream ACTION_SEND. The
				// branch address goes into EXTRA_EMAIL as a one-element array, the form that extra
				// expects.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("application/octet-stream");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.email_android_feedback));
				String[] to = new String[]{contactinfo.getemail()};
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.email_hello));
				startActivity(Intent.createChooser(emailIntent, 
						getResources().getString(R.string.send_email)));
				break;
			case R.id.findusbtn:
			{

				Intent intent1 = new Intent(ContactUsListPageDemo.this, CustomGoogleMap.class);
				intent1.putExtra("contactinfo", contactinfo);
			 	intent1.putExtra("extraFloorplansEntity", contactinfo);
				intent1.putExtra("startMapType", "startMapByBranch");
		    	startActivity(intent1);

			}
				break;
			case R.id.directionbtn:
				String message = getResources().getString(R.string.get_direction_msg);
		    	showGetDirection("", message);
				break;
			case R.id.btn_addcontact:  //add contact
				addtoContactList();
				break;
			case R.id.sharebtn:
				 showDialog(SHARE_DIALOG);
				 break;
			case R.id.viewsales: //viewsales
				// Both listing tiles open CopySearchResultList with action 4 and the branch name
				// under "BranchId", and differ only in the goal index set on browserLog first (0
				// here, 2 for letting). CLEAR_TOP with SINGLE_TOP reuses a results screen already
				// in the task and removes any activities above it.
				browserLog.setGoal(BrowserLog.GOAL[0]);
				Intent intent4 = new Intent(ContactUsListPageDemo.this, CopySearchResultList.class);
				intent4.putExtra("action", 4);			
				intent4.putExtra("BrowserLog", browserLog);
				intent4.putExtra("BranchId", contactinfo.getname());
				intent4.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					   | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent4);
				break;
			case R.id.viewleting: //viewletting
			{
				browserLog.setGoal(BrowserLog.GOAL[2]);			
				Intent intent5 = new Intent(ContactUsListPageDemo.this, CopySearchResultList.class);
				intent5.putExtra("action", 4);			
				intent5.putExtra("BrowserLog", browserLog);
				intent5.putExtra("BranchId", contactinfo.getname());
				intent5.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					   | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent5);
				
				break;
			}
			// Unlike the other map cases, this one passes no "extraFloorplansEntity" extra.
			case R.id.map: //googlemap
		    	Intent intentClick = new Intent(ContactUsListPageDemo.this, CustomGoogleMap.class);
		    	intentClick.putExtra("startMapType", "startMapByBranch");
		    	intentClick.putExtra("contactinfo", contactinfo);
		    	startActivity(intentClick);
		    	break;
		    	
		    case R.id.btn_call:                  
			    String callMessage = "";
			    	// getString with a format argument puts the branch number into the
			    	// areyousure_call template.
			    	callMessage = getResources().getString(R.string.areyousure_call, contactinfo.gettelephone());
			    	Log.e("message is ", "" + callMessage);
			    	showMessage("", callMessage);
			    	break;
			default:
					break;
			}
		}
	};
	
	
  /**
   * Asks for confirmation before leaving for directions. The button labelled yes is registered as
   * the negative button and the one labelled no as the positive one, so the listeners must move
   * with the labels. The destination is only the branch's first address line appended after daddr=
   * in the maps URL.
   */
  public void showGetDirection(String title, String message){

	  AlertDialog.Builder builder = new AlertDialog.Builder(ContactUsListPageDemo.this);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strTakeUrl = "http://maps.google.com/maps?f=q&hl=en&geocode=&&daddr="
						+ contactinfo.getaddress1();
				// ACTION_VIEW on this http URL lets the system choose an app to open the route.
				Intent intentTake = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strTakeUrl));
				startActivity(intentTake);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	  
  }
  

	/**
	 * Confirms before dialling, with the yes text again on the negative button. ACTION_DIAL only
	 * opens the dialer with the number filled in, so the user still places the call.
	 */
	@Override
	public void showMessage(String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ContactUsListPageDemo.this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent call = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + contactinfo.gettelephone()));
				startActivity(call);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	/**
	 * Opens CustomGoogleMap in "startMapByOfficeDetails" mode and passes the branch under
	 * "extraEntityList" rather than "contactinfo". CLEAR_TOP with SINGLE_TOP delivers the intent
	 * to a map screen already in the task instead of stacking a new one.
	 */
	public void mapFunction()
	{
		Intent intentClick = new Intent();
		intentClick.setClass(ContactUsListPageDemo.this,
				CustomGoogleMap.class);
		intentClick.putExtra("extraEntityList", contactinfo);
		intentClick.putExtra("startMapType", "startMapByOfficeDetails");
	    intentClick.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
			   | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentClick);
	}
	
	
	
	/**
	 * Runs the contacts provider's filtered phone-number lookup for the encoded number and returns
	 * true when at least one row comes back. The finally block closes the cursor on both the true
	 * and the false path.
	 */
	public boolean contactExists(Activity _activity, String number) { 

	    Uri lookupUri = Uri.withAppendedPath(
	            PhoneLookup.CONTENT_FILTER_URI,
	            Uri.encode(number));

	    final String[] mPhoneNumberProjection = new String[] { PhoneLookup._ID, PhoneLookup.NUMBER, PhoneLookup.DISPLAY_NAME };
  
	    Cursor cur = _activity.getContentResolver().query(lookupUri,
	            mPhoneNumberProjection, null, null, null);
	    try { 
	        if (cur.moveToFirst()) { 
	            return true;
	        } 

	    } finally { 
	        if (cur != null) 
	            cur.close();
	    } 
	    return false;
	} 
	
	/**
	 * Shows a confirmation in which only the Add button, registered as the negative button, writes
	 * anything. If the branch number is already in the contacts, a notice appears instead.
	 * Otherwise one batch inserts a new contact holding whichever of name, work phone, work email,
	 * agent website, postal address and logo photo are available.
	 */
	public void addtoContactList()
	{
		String info="";
		if( contactinfo != null && contactinfo.getname() != null){
		info = contactinfo.getname();
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		String message = getResources().getString(R.string.add) + " " + Html.fromHtml(info) + " " + getResources().getString(R.string.to_your_contact_list);
		Log.e("message", message);
		dialog.setMessage(message);
		dialog.setNegativeButton(getResources().getString(R.string.add),new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// The number is trimmed only for the lookup; the inserted phone row stores the
				// untrimmed value.
				if(!contactExists(ContactUsListPageDemo.this, contactinfo.gettelephone().trim()))
				{
					
				ArrayList <ContentProviderOperation> ops = new ArrayList <ContentProviderOperation>();
			    // The raw contact insert must stay at index 0, because every Data row below uses
			    // withValueBackReference(RAW_CONTACT_ID, 0) to take the new raw contact's id from
			    // that first result. A null account type and name make it a local contact on the
			    // device.
			    ops.add(ContentProviderOperation.newInsert(
			    		ContactsContract.RawContacts.CONTENT_URI)
			        .withValue(RawContacts.ACCOUNT_TYPE, null)
			        .withValue(RawContacts.ACCOUNT_NAME,null)
			        .build());
			    
			    if (contactinfo != null)
			    {
			    	
				    if(contactinfo.getname() != null)
				    {
				    	ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
				    			.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				    			.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
				                .withValue(StructuredName.DISPLAY_NAME, contactinfo.getname())
				                .build());
					}
			    
				    if(contactinfo.gettelephone() != null)
				    {
				    	ops.add(ContentProviderOperation
				    	.newInsert(Data.CONTENT_URI)
				        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
				        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
				        .withValue(Phone.NUMBER, contactinfo.gettelephone())
				        .withValue(Phone.TYPE, Phone.TYPE_WORK)
				        .build());
				    }
				    
				    if(contactinfo.getemail() != null)
				    {
				    	 	ops.add(ContentProviderOperation
				    	.newInsert(Data.CONTENT_URI)
				        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
				        .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
				        .withValue(Email.DATA, contactinfo.getemail())
				        .withValue(Email.TYPE, Email.TYPE_WORK)
				        .build());
				    }
				    
				    if(Constants.g_setting.strAgentWebSite != null)
				    {
				    	ops.add(ContentProviderOperation
				    	.newInsert(Data.CONTENT_URI)
				        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
				        .withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
				        .withValue(Website.URL, Constants.g_setting.strAgentWebSite)
				        .withValue(Website.TYPE, Website.TYPE_WORK)
				        .build());
					}
				    
				    // The postal row is added only when address1, address2, country and postcode
				    // are all non-null. They are joined with bare commas in that order, for
				    // example "1 High St,Unit 4,Spain,12345", and the town is left out.
				    if(contactinfo.getpostcode()!=null && contactinfo.getaddress1()!=null && contactinfo.getaddress2()!=null &&  contactinfo.getcountry()!=null){
				    String address =contactinfo.getaddress1()+","+contactinfo.getaddress2()+","+contactinfo.getcountry()+","+contactinfo.getpostcode();
				    ops.add(ContentProviderOperation
					        .newInsert(
					        		ContactsContract.Data.CONTENT_URI)
					        .withValueBackReference(
					        		ContactsContract.Data.RAW_CONTACT_ID, 0)
					        .withValue(
					        		ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					        .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,address)
					        .withValue(
					        		ContactsContract.CommonDataKinds.StructuredPostal.TYPE,ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
					        .build());
				    }
				    
				    // The logo bitmap is stored as PNG bytes in the contact's photo row; PNG is
				    // lossless, so the quality value 100 has no effect on it.
				    if (Constants.g_setting.iconLogo != null)
				    {				    
				    	Bitmap bmp = Constants.g_setting.iconLogo;
				    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
						byte[] byteArray = stream.toByteArray();
						ops.add(ContentProviderOperation
								.newInsert(ContactsContract.Data.CONTENT_URI)
										.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,0)
											.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
											.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,byteArray)
											.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
											.build());
					}
				       
				    // applyBatch sends every operation together; if it throws, the exception is
				    // only printed and no toast appears.
				    try {
						getContentResolver().applyBatch(ContactsContract.AUTHORITY,ops);
						
						if (contactinfo != null)
						{
							
							String tempname = "";
							if(contactinfo != null && contactinfo.getname() != null)
							{
								tempname = contactinfo.getname();
							}
						
							// The toast names the branch, or shows only the added text when the
							// name is null.
							Toast.makeText(
									ContactUsListPageDemo.this,
									tempname  + " " + getResources().getString(R.string.has_been_added), Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
			    
			    }
			}
				else
				{
					showPopForAddContact();
				}
			}
		});
		
		dialog.setPositiveButton(getResources().getString(R.string.cancel), null);
		dialog.show();
		
	}
	
	/**
	 * Shown in place of the insert when contactExists finds the number.
	 */
	public void showPopForAddContact()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.contacts_already_added));
		builder.setPositiveButton(getResources().getString(R.string.ok), null);
		builder.show();
	}
	
	public void phoneCall()
	{
		
		 if(contactinfo != null && contactinfo.gettelephone() != null && !contactinfo.gettelephone().equals(""))	 {
			
				 AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				  
				 String callMessage  =  (ContactUsListPageDemo.this).getResources().getString(R.string.do_you_want_to_call, contactinfo.gettelephone());
				 dialog.setMessage(callMessage);
		        
				 dialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				            
		@Override
		public void onClick(DialogInterface dialog, int which) {
		    	 Intent call = new Intent(android.content.Intent.ACTION_CALL, 
				    			 Uri.parse("tel://" + contactinfo.gettelephone()));
			    	startActivity(call);
				                
	   }
				        });

			        dialog.setNegativeButton(
			                (ContactUsListPageDemo.this).getResources().getString(R.string.no),
			                null);
			        

			        dialog.show();
			    }

	}
	 /**
	  * The Activity calls this the first time showDialog(SHARE_DIALOG) runs and keeps the dialog
	  * for later calls; the share buttons close it with dismissDialog, which keeps it for reuse.
	  * Any other id still goes through builder.create and returns an empty AlertDialog.
	  */
	 @Override
		protected Dialog onCreateDialog(int id)
		{
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    switch (id)
		    {
				case SHARE_DIALOG:
					{				   
					   buildShareDialog(SHARE_DIALOG,builder);
					   break;
					}
				default:
					break;
		    }
			   AlertDialog dialog = builder.create();

			  
				// The position and size are written into the window's own attributes object before
				// the dialog is shown.
				Window mWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = mWindow.getAttributes();
				setAttributes(lp);	
				
		    return dialog;
		}
	 /**
	  * Fixed placement in pixels whatever the screen size: x offset 0, y offset 210, 300 wide and
	  * 500 high.
	  */
	 private void setAttributes(WindowManager.LayoutParams lplayout) {
		 lplayout.x = 0;
		 lplayout.y = 210;
		 lplayout.height =500;
		 lplayout.width = 300;
	}
	 
	/**
	 * Inflates the share layout into the builder and wires five buttons. Each share button first
	 * dismisses the managed dialog and then starts its own flow; the button fields are reassigned
	 * each time this runs.
	 */
	private void buildShareDialog(int id, AlertDialog.Builder builder) {
		LayoutInflater inflater = getLayoutInflater();
	    View layout = inflater.inflate(R.layout.share_dialog, 
	                                   (ViewGroup) findViewById(R.id.dialog));

        TextView txt_title = (TextView) layout.findViewById(R.id.textView1);
        txt_title.setText(getResources().getString(R.string.share_this_app));
        
       
		cancelbtn = (Button) layout.findViewById(R.id.cancelbtn);
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 ContactUsListPageDemo.this.dismissDialog(SHARE_DIALOG);
			}
		});
		facebookbtn = (Button) layout.findViewById(R.id.facebookbtn);
		facebookbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ContactUsListPageDemo.this.dismissDialog(SHARE_DIALOG);
				// Facebook sharing starts only when the app_id string resource is not empty.
				if(!getResources().getString(R.string.app_id).equals(""))
				{
					facebookFunc(ContactUsListPageDemo.this);
				}
			}
		});
		friendbtn = (Button) layout.findViewById(R.id.friendbtn);
		friendbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ContactUsListPageDemo.this.dismissDialog(SHARE_DIALOG);
				friendFunction();
			}
		});
		twitterbtn = (Button) layout.findViewById(R.id.twbtn);
		twitterbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ContactUsListPageDemo.this.dismissDialog(SHARE_DIALOG);
				twitterFunction();
			}
		});
		smsbtn = (Button) layout.findViewById(R.id.smsbtn);
		smsbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ContactUsListPageDemo.this.dismissDialog(SHARE_DIALOG);
				// smsText stays null when the app name is null or empty, so the sms_body extra
				// then carries null; the vnd.android-dir/mms-sms type directs the intent to the
				// messaging app.
				String smsText = null;
				if(Constants.g_setting.strAppName != null && !Constants.g_setting.strAppName.equals(""))
				{
					smsText = getString(R.string.check_out_header) +" "+ Constants.g_setting.strAppName +" "+ getString(R.string.check_out) + Constants.g_setting.strAppName+".";
				}
				Intent smsVIntent = new Intent(Intent.ACTION_VIEW);
				smsVIntent.putExtra("sms_body", smsText);
				smsVIntent.setType("vnd.android-dir/mms-sms");
				startActivity(smsVIntent);
			}
		});
		
		builder.setView(layout);
	}
	 
	 /**
	  * Writes the logo, or R.drawable.icon when logo is null, as PNG to ScreenShot.png at the root
	  * of external storage, replacing any earlier file. It then opens FacebookPost with the share
	  * text under SCHEDULE_SHARING. A failure while writing is only logged, and the post screen
	  * opens regardless.
	  */
	 public void facebookFunc(Activity activity) {
			Bitmap bmpLogo;
			if(logo != null)
			{
				bmpLogo = ((BitmapDrawable) logo).getBitmap();
			}
			else
			{
				bmpLogo = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			}

			try {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				File filename = new File(path + "/ScreenShot.png");
				filename.createNewFile();
				FileOutputStream out = new FileOutputStream(filename);
				if (bmpLogo != null) {
					bmpLogo.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("screenshot", e.getMessage());
			}

			Intent fb = new Intent(activity, FacebookPost.class);
			String str = getFacebookMessage();
			fb.putExtra(FacebookPost.SCHEDULE_SHARING, str);
			fb.putExtra("Schedule", "Schedule");
			activity.startActivity(fb);
		}
	 
	 /**
	  * Builds the same share sentence as the SMS and tweet texts but without the closing period;
	  * it returns null when the app name is null or empty.
	  */
	 public String getFacebookMessage()
		{
		 String msg = null;
		 if(Constants.g_setting.strAppName != null && !Constants.g_setting.strAppName.equals("")) {
			 msg = getString(R.string.check_out_header) +" "+ Constants.g_setting.strAppName +" "+ getString(R.string.check_out) + Constants.g_setting.strAppName;
		 }

			return msg;
		}
	 
	 /**
	  * The image is saved first because both paths pass fileName on: sendTweet hands it to
	  * TwitterUtils, and the sign-in screen receives it as an extra. The name is "tmp_" plus the
	  * current time in epoch milliseconds, so each share writes a separate file.
	  */
	 public void twitterFunction() {
			Date today = new Date();
			fileName = "tmp_" + today.getTime() + ".png";
			saveFile(fileName);
			twitterMessage = getTwitterMessage();
			if (TwitterUtils.isAuthenticated(prefs)) {
				sendTweet();
			}
			// not logged in yet: authenticate first
			else {
				Intent i = new Intent(getApplicationContext(),
						PrepareRequestTokenActivity.class);
				i.putExtra("tweet_msg", twitterMessage);
				i.putExtra("fileName", fileName);
				startActivity(i);
			}
		}
	 
	 /**
	  * Cuts the text to 117 characters with substring(0, 117), so a 130-character sentence keeps
	  * its first 117 characters and loses the closing period, while 117 or fewer pass unchanged.
	  * It returns null when the app name is null or empty.
	  */
	 public String getTwitterMessage()
		{
		 String msg = null;
		 if(Constants.g_setting.strAppName != null && !Constants.g_setting.strAppName.equals("")) {
			 msg = getString(R.string.check_out_header) +" "+ Constants.g_setting.strAppName +" "+ getString(R.string.check_out) + Constants.g_setting.strAppName+".";
		 }
			if (msg != null && msg.length() > 117)
				msg = msg.substring(0, 117);
			return msg;
		}
	 
	 /**
	  * Only writes when external storage is mounted; otherwise no file is created. It writes PNG
	  * data at quality 95 to download/<name>, where the tweet takes it from (MediaStore refuses a
	  * row's file path since Android 10).
	  */
	 private void saveFile(String name) {
			String filename = name;
			OutputStream outStream;
			String state = Environment.getExternalStorageState();
			Bitmap bmp = null;
			// twitterFunction hands on the same file name whether or not this branch runs.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				try {
					// A logo that is not a BitmapDrawable throws ClassCastException here; the
					// catch leaves bmp null, and an empty file is still created below.
					if (logo != null) {
						 bmp = ((BitmapDrawable) logo).getBitmap();
					} else {
						bmp = BitmapFactory.decodeResource(getResources(),
								R.drawable.icon);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/download", filename);
				// mkdirs creates the download directory if it does not exist yet and does nothing
				// if it already does.
				file.getParentFile().mkdirs();
				try {
					outStream = new FileOutputStream(file);
					if (bmp != null) {
						bmp.compress(Bitmap.CompressFormat.PNG, 95, outStream);
					}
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
	  * The network call runs on a new thread, away from the UI thread. A true result posts
	  * mUpdateTwitterNotification to the main-thread handler; a false result or an exception shows
	  * nothing beyond the printed stack trace.
	  */
	 public void sendTweet() {
			Thread t = new Thread() {
				public void run() {
					try {
						if (TwitterUtils.sendTweet(prefs, twitterMessage, fileName))
							mTwitterHandler.post(mUpdateTwitterNotification);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			};
			t.start();
		}
	 
	 /**
	  * Runs on the UI thread through mTwitterHandler and shows the tweet-sent toast.
	  */
	 final Runnable mUpdateTwitterNotification = new Runnable() {
			public void run() {
				Toast.makeText(getBaseContext(),
						(getResources().getString(R.string.tweet_send)),
						Toast.LENGTH_LONG).show();
			}
		};
	 /**
	  * Opens MailToFriends in "ContactShare" mode with a subject naming the app and the same share
	  * sentence as the SMS. The subject is built in every case, while the body is null when the
	  * app name is null or empty.
	  */
	 public void friendFunction() {
			String subject = getString(R.string.check_out_header) +" "+ Constants.g_setting.strAppName +" Android app.\n";

			String msg = null;
			 if(Constants.g_setting.strAppName != null && !Constants.g_setting.strAppName.equals("")) {
				 msg = getString(R.string.check_out_header) +" "+ Constants.g_setting.strAppName +" "+ getString(R.string.check_out) + Constants.g_setting.strAppName+".";
			 }
			Intent intentClick = new Intent();
			intentClick.setClass(this, MailToFriends.class);
			intentClick.putExtra("startEmailType", "ContactShare");
			intentClick.putExtra("Subject", subject);
			intentClick.putExtra("Text", msg);
			startActivity(intentClick);
		}
	 
	 /**
	  * An ItemizedOverlay for the older maps API, backed by a plain list that createItem and size
	  * read. addOverlay calls populate after each add so the superclass reads the new size and
	  * items again.
	  */
	 class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> 
	 {
		/**
		 * Keeps items in the order they were added; createItem(i) returns the i-th one.
		 */
		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		private Drawable marker = null;

		public ArrayList<OverlayItem> getItems() {
			return items;
		}

		public void setItems(ArrayList<OverlayItem> items) {
			this.items = items;
		}
		/**
		 * The default marker is kept so draw can anchor it again.
		 */
		public CustomItemizedOverlay(Drawable defaultMarker) {
			super(defaultMarker);
			marker = defaultMarker;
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
		
		/**
		 * After the superclass has drawn, boundCenterBottom sets the marker drawable's bounds so
		 * its bottom centre sits on the item's point.
		 */
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}
	}

}

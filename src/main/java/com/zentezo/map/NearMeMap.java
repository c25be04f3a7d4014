/*
 * Shows a map centered on the device location with a shaded circle whose radius follows a seek
 * bar, and hands the chosen radius back when the user leaves. onCreate must call initViews,
 * setListener, initData and initMap in that order, because each step uses views or values set by
 * the one before it. The seek bar listener and initMap share the circle field; until initMap has
 * drawn the circle, moving the bar only changes the radius text. onResume registers the receiver
 * br and onPause unregisters it.
 */
package com.zentezo.map;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicMapUI;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.util.ArrayList;

public class NearMeMap extends BasicMapUI implements View.OnClickListener{

	private Button backButton ; 
 
	private GeoPoint geoPoint;
	
	LatLng myloc;
	private com.google.android.gms.maps.GoogleMap map;
	 private MapFragment mapFragment;
	/**
	 * Pixels: the radius CustomItemizedOverlay.draw paints with.
	 */
	private final float RADIUS=2000;
	private LinearLayout radiusLayout;
	private RelativeLayout layout_header = null;
	private LinearLayout layout_background= null;
	private TextView txt_header=null;
	private SeekBar radiusSeekBar;
	private TextView radiustxt;
	private TextView radiusview;
	private final int MILES_TO_METERS = 1609; 
	/**
	 * initData reads index 7, which is 5, matching the initial seek bar progress of 20 at four
	 * steps per mile.
	 */
	private float radiusMiles[]={0.25f,0.5f,1,1.25f,1.5f,2,3,5,7,10,15,20,30,40};
	 Circle circle;
	
	/**
	 * Meters; convertMetersToPixels divides a radius in meters by this value to get an angle in
	 * radians.
	 */
	private static final double EARTH_RADIUS = 6378100.0;
	
	int zoomLevel=10;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nearmemap);
		initViews();
		setListener();
		initData();
		initMap();
	}
	
	
	/**
	 * The progress is returned as a string extra under "RADIUS" with RESULT_CANCELED, and the home
	 * screen label becomes the near-me text followed by the current radius text in parentheses.
	 */
	public void backProcess(){
		Intent intent = new Intent();
		intent.putExtra("RADIUS", String.valueOf(radiusSeekBar.getProgress()));
		NearMeMap.this.setResult(RESULT_CANCELED,
				intent);
		if(radiusSeekBar.getProgress()==0 ||
				radiusSeekBar.getProgress()==1)
			HomePagger.locationText.setText(getResources().getString(R.string.near_me)+ " ("+radiustxt.getText()+")");
			
		else
		
			HomePagger.locationText.setText(getResources().getString(R.string.near_me)+ " ("+radiustxt.getText()+")");
	}
	
	
	/****************
	 * Function area ( View.OnClickListener )
	 * **********************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		
		default:
			break;
		}

	}
	
	@Override
	public void onBackPressed() {
		// backProcess must run before super.onBackPressed, because the activity finishes there and
		// setResult has to be called before finishing for the result to be delivered.
		backProcess();
		super.onBackPressed();
	}
	
	@Override
	public void initViews() {
		backButton = (Button) findViewById(R.id.back_btn);
		radiusview=(TextView)findViewById(R.id.radiusview);
		radiustxt=(TextView)findViewById(R.id.radius);
		radiusSeekBar=(SeekBar)findViewById(R.id.map_seakbar);
		layout_header = (RelativeLayout) findViewById(R.id.layout_header);
		radiusLayout=(LinearLayout)findViewById(R.id.radius_layout);
		layout_background = (LinearLayout) findViewById(R.id.layout_background);
		txt_header = (TextView) findViewById(R.id.txt_title);	
		// Colors are applied whenever a global setting exists; the background images also need its
		// image array to be non-null.
		if (Constants.g_setting != null) {
			if (Constants.g_setting.arrayImages != null) {
				// button
				backButton.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[58]));
				backButton.setTextColor(Constants.g_setting.nHeaderTextColor);
				
				layout_header.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[44]));
				layout_background.setBackgroundColor(Constants.g_setting.nBgColor);
			}

			radiusLayout.setBackgroundColor(Constants.g_setting.nBgColor);
			radiusview.setTextColor(Constants.g_setting.nTextPageColor);
			// text color
			txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);

			radiustxt.setTextColor(Constants.g_setting.nTextPageColor);
		}
				
	}

	@Override
	public void initData() {
		radiustxt.setText(((int)radiusMiles[7])+" " +getResources().getString(R.string.miles));
		

	}

	@Override
	public void setListener() {
		// Max 160 is 40 miles at four steps per mile. Progress is set before the listener is
		// attached, so the listener does not run for the initial value of 20 and the text comes
		// from initData instead.
		radiusSeekBar.setMax(160);
		backButton.setOnClickListener(this);	
		radiusSeekBar.setProgress(20);
		radiusSeekBar.setOnSeekBarChangeListener(radiusSeekBarChangeListener);
	}
	
	private GeoPoint getPoint(double lat, double lon) {
        // Converts degrees to integer microdegrees by scaling by one million and truncating;
        // latitude 12.3456789 becomes 12345678.
        return(new GeoPoint((int)(lat*1000000.0), (int)(lon*1000000.0)));
    }
	/**
	 * Static, so the last progress is shared by every instance of this activity.
	 */
	static int prevprogress;
	SeekBar.OnSeekBarChangeListener radiusSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        // Kept between calls; each progress change recomputes it from scratch.
        float radiusMeters=0;
        @Override  
        public void onStopTrackingTouch(SeekBar seekBar) {  

        }  
        @Override  
        public void onStartTrackingTouch(SeekBar seekBar) {   
        }  
        @Override  
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	// every 4 progress steps correspond to one mile
        	radiusMeters=MILES_TO_METERS*progress/4;
        	// This floor applies to progress 0 to 2, which would otherwise give 0 m, 402 m
        	// and 804 m.
        	if(radiusMeters<1000)
        		radiusMeters=1000;
        	
        	// The circle stays null when initMap found no connection or no location.
        	if(circle!=null)
        		circle.setRadius(radiusMeters);
        	
        	prevprogress=progress;
        	// Progress 0 to 1 shows the quarter-mile text and 2 to 3 the half-mile text. Otherwise
        	// whole miles are shown, rounded down: progress 7 gives 1 and the singular "mile", and
        	// progress 10 gives "2" with the plural string.
        	int miles = progress/4;
        	if(progress<2)
    			radiustxt.setText(getResources().getString(R.string.point25miles));
    		else if(progress<4)
    			radiustxt.setText(getResources().getString(R.string.point5miles));
    		else
    			if(miles==1)
            		radiustxt.setText(miles+" " +"mile");
            	else
            		radiustxt.setText(miles+" " +getResources().getString(R.string.miles));

        }  
	};
	
	
	@Override
	public void initMap() {
		// When offline, no map, marker or circle is set up, and circle stays null.
		if (checkInternetConnection() == false) { // check internet connection.
			showMessage("The Internet connection appears to be offline.");
		} else {
		
			mapFragment=(MapFragment)getFragmentManager().findFragmentById(R.id.mapdetail);
			map=mapFragment.getMap();
			Location my_location = getLocation();
			// A null location leaves myloc, geoPoint and circle unset.
			if (my_location != null) {

				double lat_m = my_location.getLatitude();
				double lng_m = my_location.getLongitude();

				myloc = new LatLng(lat_m, lng_m);
				// geoPoint is stored in a field because CustomItemizedOverlay.draw animates the
				// map to it.
				geoPoint=new GeoPoint((int) (lat_m * 1E6), (int) (lng_m * 1E6));
				OverlayItem item = new OverlayItem(geoPoint, getResources().getString(R.string.current_location), "");
				Drawable drawable =Drawable.createFromStream(getResources().openRawResource(R.drawable.icon), "src");
				CustomItemizedOverlay overlay = new CustomItemizedOverlay(drawable);
				overlay.addOverlay(item);
				map.addMarker(new MarkerOptions().position(myloc).icon(BitmapDescriptorFactory
						 .fromResource(R.drawable.mylocation)).snippet("my location"));
				 map.moveCamera(CameraUpdateFactory.newLatLngZoom(myloc, zoomLevel));
				 // Unlike the listener, no 1000 m floor is applied here; the initial progress of
				 // 20 gives 1609*20/4 = 8045 m.
				 circle=map.addCircle(new CircleOptions()
		            .center(myloc)
		            .fillColor(Color.parseColor("#64F88017"))
		            .strokeWidth(1)
		            .radius(MILES_TO_METERS*radiusSeekBar.getProgress()/4));
			}
		}
		
	}
	
	/**
	 * Offsets the point north and east by the angular size of the radius in degrees, widening the
	 * longitude step by 1/cos(latitude), then projects both points to the screen and returns their
	 * horizontal pixel distance. For 1000 m at the equator the longitude offset is 1000/6378100
	 * rad, about 0.009 degrees. Needs map to be non-null.
	 */
	private int convertMetersToPixels(double lat, double lng, float radiusInMeters) {
	    double lat1 = radiusInMeters / EARTH_RADIUS;
	    double lng1 = radiusInMeters / (EARTH_RADIUS *
	            Math.cos((Math.PI * lat / 180.0)));
	    double lat2 = lat + lat1 * 180.0 / Math.PI;
	    double lng2 = lng + lng1 * 180.0 / Math.PI;

	    Point p1 = map.getProjection().toScreenLocation(new LatLng(lat,lng));
	    Point p2 = map.getProjection().toScreenLocation(new LatLng(lat2, lng2));

	    return Math.abs(p1.x - p2.x);
	}
	
	
	/**
	 * Backs the ItemizedOverlay with its own list, which size and createItem read from.
	 */
	class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		private MapController mapController;

		public CustomItemizedOverlay(Drawable defaultMarker) {
			super(defaultMarker);
		}

		public ArrayList<OverlayItem> getItems() {
			return items;
		}

		public void setItems(ArrayList<OverlayItem> items) {
			this.items = items;
		}

		public void addOverlay(OverlayItem item) {

			items.add(item);

			// populate must follow each add so ItemizedOverlay reads the new size() and builds
			// items through createItem.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return (items.get(i));

		}

		@Override
		public int size() {
			return items.size();
		}
		
		@Override
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {
			super.draw(canvas, mapView, shadow);
			Paint paint =new Paint();
			paint.setColor(Color.parseColor("#F88017"));
			paint.setAlpha(100);
			Point point =new Point();
			
			// Assumes at least one item; on an empty list items.get(0) throws.
			mapView.getProjection().toPixels(items.get(0).getPoint(), point);
		
			
			canvas.drawCircle(point.x, point.y,RADIUS, paint);
			
			Bitmap bmp=BitmapFactory.decodeResource(getResources(),R.drawable.gps);
			canvas.drawBitmap(bmp, point.x-24, point.y-48, null);
			mapController = mapView.getController();
			// Each draw call animates the map to geoPoint again.
			mapController.animateTo(geoPoint);
			
			Log.i("Near Me:  "+NearMeMap.this.getClass().getName(), point.x+"=="+point.y);	
			
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("start", "start");
		// The foreground flag is refreshed on both resume and pause.
		HomePagger.promo_foreground_status=isApplicationBroughtToBackground();
		 IntentFilter filter = new IntentFilter();
      	 filter.addAction(BasicMapUI.act);
      	 filter.addCategory(Intent.CATEGORY_DEFAULT);
      	
      	 // Registered here and unregistered in onPause, so each resume is paired with one pause.
      	 registerReceiver(br,filter);
      	super.onResume();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("unregister", "successfully");
		HomePagger.promo_foreground_status=isApplicationBroughtToBackground();
		 unregisterReceiver(br);
		
	}
	
}

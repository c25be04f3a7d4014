/*
 * Shows the branch offices in Constants.branchlist both as a list and as markers on a Google map.
 * Buttons switch between the two views, toggle satellite imagery and show or hide the device's
 * position. initData calls getResults, whose showDialog makes onCreateDialog create the spinner
 * and start ProgressThread, which downloads and SAX-parses the branch feed into
 * Constants.branchlist. The thread then sends message 0 to handler, which closes the spinner and,
 * on the main thread, attaches the list adapter and adds the markers through setMapData. Tapping a
 * list row or a marker's info window opens ContactUsListPageDemo with the branch id under "OFFICE"
 * and action 3.
 */
package com.zentezo.ui.office;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.BranchInfo;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.AsyncImageLoader_Async;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.basic.BasicMapUI;
import com.zentezo.util.CustomInfoWindowAdapter;
import com.zentezo.xmlparser.SAXParsing;
import com.zentezo.xmlparser.XmlPareser;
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
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class OurOffice extends BasicMapUI {
	private TextView title;

	private RelativeLayout eventlistlayout, backlayout;
	private RelativeLayout RelativeLayout1;
	private ListView officeList;
	private TextView layout_header = null;
	private TextView txt_header = null;
	private Button listButton, mapButton, showbtn, satellitebtn, backbtn;
	private View seperator1;
	/**
	 * True shows the list and hides the map. Each list or map tab tap sets it and then calls
	 * displayResultMode, which reads it.
	 */
	public boolean m_bIsListResults = true;
	/**
	 * Set false while the current-location marker is shown and true after it is hidden.
	 * onFocusChangeListener hides the bubble icon while it is false.
	 */
	private boolean flag_add = true;
	private OverlayItem localItem;
	/**
	 * Both stay 0 until getlocation or onLocationChanged gets a fix.
	 */
	public double my_lat = 0, my_lng = 0;
	Location my_location;
	public static final int PROGRESS_DIALOG = 0;
	public ProgressDialog m_progressDialog;
	public String focusedBranchName = "";
	public boolean m_bIsSatellite = false;
	private CustomItemizedOverlay myLocationOverlay;
	/**
	 * Refers to whatever list Constants.branchlist holds when the activity object is built, which
	 * may be null. setMapData points it at the freshly parsed list.
	 */
	ArrayList<BranchInfo> itemList = Constants.branchlist;
	/**
	 * Maps an OverlayItem's hashCode to its branch name so a focused item can be traced back to
	 * its branch. It is created in initMap, which onCreate runs before any fetch can call
	 * setMapData.
	 */
	private Map<Integer, String> overlayMarkerMap;
	public SAXParsing branchParser;
	public MyAdapter m_adapter;
	private AsyncImageLoader_Async asyncLoader;

	public CustomInfoWindowAdapter infoWindowAdapter;
	public Marker marker;
	public Hashtable<String, String> markers;
	Marker mylocation;
	private MapFragment mapFragment;
	private GoogleMap map;
	/**
	 * Positions of the branch markers added by setMapData. The show and hide paths of the show-me
	 * button reuse it to fit the camera. The shown code only ever appends to it.
	 */
	private ArrayList<LatLng> locations = new ArrayList<LatLng>();
	/**
	 * Stays null unless initMap or the show-me button sets it from my_location.
	 */
	private LatLng myloc = null;
	private View popView;
	private TextView titleView;
	private String markerAddress;
	/**
	 * Both keep their values across setMapData's loop. A branch missing its name, first address
	 * line, town or telephone gets the title and snippet last set, or null if no earlier branch
	 * set them.
	 */
	private String markerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ourofficenew);
		// initViews must run first: initMap needs map, and initData needs officeList, the buttons
		// and mapFragment for displayResultMode.
		initViews(); 
		initMap();
		initData();
		setListener();
	}

	@Override
	public void initViews() { 
		mapFragment = ((MapFragment) getFragmentManager().findFragmentById(
				R.id.contact_map)); 
		// Every later map call in this class goes through this GoogleMap instance.
		map = mapFragment.getMap();
		map.setMyLocationEnabled(false);
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		seperator1 = findViewById(R.id.seperator1);
		backlayout = (RelativeLayout) findViewById(R.id.back_layout);
		officeList = (ListView) findViewById(R.id.office_infos_list);
		layout_header = (TextView) findViewById(R.id.layout_header1);
		txt_header = (TextView) findViewById(R.id.txt_title);
		RelativeLayout1 = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		eventlistlayout = (RelativeLayout) findViewById(R.id.eventlistlayout);

		satellitebtn = (Button) findViewById(R.id.map_details_satellitebtn);
		showbtn = (Button) findViewById(R.id.map_details_showme);
		listButton = (Button) findViewById(R.id.listbutton);
		mapButton = (Button) findViewById(R.id.mapbutton);
		backbtn = (Button) findViewById(R.id.backbtn);
		backbtn.setTextColor(Constants.g_setting.nHeaderTextColor);

		layout_header.setBackgroundColor(Constants.g_setting.nHeaderColor);
		seperator1.setBackgroundColor(Color.WHITE);
		// Only the images and colours below are guarded. An image slot left null keeps the
		// layout's own background.
		if (Constants.g_setting != null) {
			if (Constants.g_setting.arrayImages != null) {
				if (Constants.g_setting.arrayImages[55] != null)
					backbtn.setBackgroundDrawable(new BitmapDrawable(
							Constants.g_setting.arrayImages[55]));
				if (Constants.g_setting.arrayImages[33] != null)
					showbtn.setBackgroundDrawable(new BitmapDrawable(
							Constants.g_setting.arrayImages[33]));
				if (Constants.g_setting.arrayImages[33] != null)
					satellitebtn.setBackgroundDrawable(new BitmapDrawable(
							Constants.g_setting.arrayImages[33]));
			}

			layout_header.setTextColor(Constants.g_setting.nHeaderTextColor);
			RelativeLayout1
					.setBackgroundColor(Constants.g_setting.nBgColor);
			eventlistlayout.setBackgroundColor(Constants.g_setting.nBgColor);
		}
	}

	/**
	 * Shows one view and hides the other according to m_bIsListResults. The show-me and satellite
	 * buttons appear only with the map. The active tab gets result_unselected_btn with black text,
	 * and the other tab gets result_selected_btn with grey text.
	 */
	public void displayResultMode() {
		if (m_bIsListResults) {
			mapFragment.getView().setVisibility(View.GONE);
			officeList.setVisibility(ListView.VISIBLE);
			listButton.setBackgroundResource(R.drawable.result_unselected_btn);
			listButton.setTextColor(Color.BLACK);
			mapButton.setTextColor(Color.GRAY);
			mapButton.setBackgroundResource(R.drawable.result_selected_btn);
			showbtn.setVisibility(View.GONE);
			satellitebtn.setVisibility(View.GONE);
		} else {
			mapFragment.getView().setVisibility(View.VISIBLE);
			officeList.setVisibility(ListView.GONE);
			listButton.setBackgroundResource(R.drawable.result_selected_btn);
			mapButton.setBackgroundResource(R.drawable.result_unselected_btn);
			mapButton.setTextColor(Color.BLACK);
			listButton.setTextColor(Color.GRAY);
			showbtn.setVisibility(View.VISIBLE);
			satellitebtn.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void setListener() {
		listButton.setOnClickListener(m_click);
		mapButton.setOnClickListener(m_click);
		backlayout.setOnClickListener(m_click);
		satellitebtn.setOnClickListener(m_click);
		showbtn.setOnClickListener(m_click);
		// position indexes Constants.branchlist directly. MyAdapter draws its rows from the same
		// list, so each row matches the branch at that index.
		officeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OurOffice.this,
						ContactUsListPageDemo.class);
				Log.e("lat", "" + Constants.branchlist.get(position).getlatitude());
				Log.e("lng", "" + Constants.branchlist.get(position).getlongitude());
				String branchId = Constants.branchlist.get(position).getId();
				intent.putExtra("OFFICE", branchId);
				intent.putExtra("action", 3);
				// With CLEAR_TOP and SINGLE_TOP, an existing ContactUsListPageDemo in the task is
				// brought to the top and receives the intent in onNewIntent instead of a second
				// copy being created.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
	}

	/**
	 * One listener serves all five buttons and dispatches on the view id.
	 */
	public OnClickListener m_click = new OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_layout:
				onBackPressed();
				break;
			case R.id.listbutton: {

				m_bIsListResults = true;
				displayResultMode();
			}
				break;

			case R.id.mapbutton: {
				m_bIsListResults = false;
				displayResultMode();
			}
				break;

			case R.id.map_details_satellitebtn:

				// The button label holds the toggle state. While it reads the satellite-view
				// string, a tap switches the map to satellite and relabels the button
				// standard-view. Otherwise the map goes back to normal and the label returns to
				// satellite-view.
				if (satellitebtn
						.getText()
						.toString()
						.equals(getResources().getString(
								R.string.contact_us_map_satellite_view))) {
					satellitebtn.setText(getResources().getString(R.string.contact_us_map_standard_view));
					map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				} else {
					satellitebtn.setText(getResources().getString(R.string.contact_us_map_satellite_view));
					map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}

				break;

			case R.id.map_details_showme: {
				LatLngBounds bounds;
				LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
				// The toggle state is again the label. Only the exact literal "Show Me" takes the
				// show path; every other label takes the hide path.
				if (showbtn.getText().toString().equals("Show Me")) {
					int i;
					// Refreshes my_location from a last known fix and registers for updates. If
					// neither provider has a fix, the tap does nothing and the label stays
					// unchanged.
					getlocation();
					if (my_location != null) {

						// A myloc already set by initMap or an earlier tap is kept, even if
						// my_location has moved since.
						if (myloc != null) {
							boundsBuilder.include(myloc);
						} else {

							if (my_location != null) {
								my_lat = my_location.getLatitude();
								my_lng = my_location.getLongitude();
								myloc = new LatLng(my_lat, my_lng);
							}
						}
						// Adds a new marker on each show. The hide path removes only the marker
						// that mylocation refers to.
						mylocation = map
								.addMarker(new MarkerOptions()
										.position(myloc)
										.title(getResources()
												.getString(
														R.string.current_location))
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.mylocation)));
						boundsBuilder.include(myloc);
						if (locations != null) {
							for (i = 0; i < locations.size(); i++) {
								boundsBuilder.include(locations.get(i));
							}
						}
						// The bounds cover the user and every branch. The camera animates to them
						// over 2000 ms with 80 px padding.
						bounds = boundsBuilder.build();

						map.animateCamera(
								CameraUpdateFactory.newLatLngBounds(bounds, 80),
								2000, null);
						showbtn.setText(getResources().getString(
								R.string.contact_us_map_hide_me));
						flag_add = false;
					}

				} else {
					// mylocation is set only by the show path. The hide path is reachable only
					// after the label has been changed by a successful show.
					mylocation.remove();
					// With no branch on the map there is nothing to fit the camera to.
					if (locations != null && locations.size() > 0) {
						for (int i = 0; i < locations.size(); i++) {
							boundsBuilder.include(locations.get(i));
						}
						bounds = boundsBuilder.build();

						// With the user's marker gone, only the branches are framed, this time
						// with 180 px padding.
						map.animateCamera(
								CameraUpdateFactory.newLatLngBounds(bounds, 180),
								2000, null);
					}
					double abc2 = my_location.getLatitude();
					double def2 = my_location.getLatitude();
					double my1 = my_location.getLongitude();
					double my2 = my_location.getLongitude();
					// an empty list or a first branch without coordinates keeps the values above
					try {
						abc2 = new Double(Constants.branchlist.get(0).getlatitude())
								.doubleValue();
						def2 = new Double(
								Constants.branchlist.get(0).getlongitude())
								.doubleValue();
					} catch (Exception e) {
					}
					flag_add = true;
					showbtn.setText(getResources().getString(
							R.string.contact_us_map_show_me));
				}
			}
				break;
			}
		}
	};

	/**
	 * The handler is created with the activity on the main thread, so messages posted from
	 * ProgressThread are handled there. m_progressDialog is already assigned because the thread is
	 * started only from onCreateDialog, after that assignment.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (m_progressDialog.isShowing()) {
				dismissDialog(PROGRESS_DIALOG);
				removeDialog(PROGRESS_DIALOG);
			}
			// 0 is the only message ProgressThread sends. It is sent after the fetch whether or
			// not the fetch succeeded.
			if (msg.what == 0) {
				// After a failed fetch this is whatever Constants.branchlist held before, possibly
				// still null, in which case nothing is drawn.
				if (Constants.branchlist != null) {
					setListData();
					setMapData();
				}
			}
		}
	};

	/**
	 * getlocation registers this listener. Only onLocationChanged changes state; the other
	 * callbacks just log.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.e("LOCATION", "onStatusChanged");
		}

		public void onProviderEnabled(String provider) {
			Log.e("LOCATION", "onProviderEnabled");
		}

		public void onProviderDisabled(String provider) {
			Log.e("LOCATION", "onProviderDisabled");
		}

		public void onLocationChanged(Location location) {
			Log.e("LOCATION", "onLocationChanged");

			// no last known location may have been available yet
			if (my_location == null) {
				my_location = new Location(location);
			} else {
				my_location.set(location);
			}
			my_lat = location.getLatitude();
			my_lng = location.getLongitude();

		}
	};

	/**
	 * Turns each branch into a marker. Stored coordinates are parsed; a branch without them is
	 * geocoded from its address. The camera is then fitted to every collected position. The method
	 * returns at once when there are no branches.
	 */
	public void setMapData() {
		if (Constants.branchlist == null || Constants.branchlist.size() < 1) {
			return;
		}
		itemList = Constants.branchlist;
		OurOffice.CustomItemizedOverlay citem = null;
		Drawable d1 = null;

		d1 = getResources().getDrawable(R.drawable.gps);
		citem = new OurOffice.CustomItemizedOverlay(d1);
		citem.setOnFocusChangeListener(onFocusChangeListener);
		double minlat, minlong, maxlat, maxlong;
		double lat = 0;
		double lng = 0;
		GeoPoint geoPoint2 = null;
		OverlayItem item_;
		Address add;
		// Seeds the min/max range with the first branch's position, found the same way the loop
		// below finds each branch's position.
		if (itemList.get(0).getlatitude() == null
				|| itemList.get(0).getlatitude().equals("")
				|| itemList.get(0).getlongitude() == null
				|| itemList.get(0).getlongitude().equals("")) {
			add = getLatLngByAddress(itemList.get(0).getaddress1(),
					itemList.get(0).getaddress2(),
					itemList.get(0).getpostcode());

			if (add != null) {

				lat = add.getLatitude();
				lng = add.getLongitude();
			}
		} else {
			try {
				lat = Double.parseDouble(itemList.get(0).getlatitude());
				lng = Double.parseDouble(itemList.get(0).getlongitude());
			} catch (Exception e) {
				// A value that does not parse as a double counts as 0, which the loop then treats
				// as having no position.
				lat = lng = 0;
			}

		}
		minlat = maxlat = lat;
		minlong = maxlong = lng;

		LatLngBounds bounds;
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		for (int i = 0; i < itemList.size(); i++) {

			LatLng loc = null;
			if (itemList.get(i).getlatitude() == null
					|| itemList.get(i).getlatitude().equals("")
					|| itemList.get(i).getlongitude() == null
					|| itemList.get(i).getlongitude().equals("")) {
				Log.e("here  null", "ok");
				add = getLatLngByAddress(itemList.get(i).getaddress1(),
						itemList.get(i).getaddress2(),
						itemList.get(i).getpostcode());
				if (add != null) {
					lat = add.getLatitude();
					lng = add.getLongitude();
				} else {
					lat = lng = 0;
				}

			} else {
				try {
					lat = Double.parseDouble(itemList.get(i).getlatitude());
					lng = Double.parseDouble(itemList.get(i).getlongitude());
					Log.e("here not null", "ok");
				} catch (Exception e) {
					lat = lng = 0;
				}

			}

			{
				// A 0 in either axis means no usable position. Such a branch neither widens the
				// range nor gets a marker.
				if (lat != 0 && lng != 0) {
					if (lat > maxlat)
						maxlat = lat;

					if (lat < minlat)
						minlat = lat;
					if (lng > maxlong)
						maxlong = lng;

					if (lng < minlong)
						minlong = lng;
				}
			}

			if (itemList.get(i).getname() == null
					|| itemList.get(i).getname().equals("")
					|| itemList.get(i).getaddress1() == null
					|| itemList.get(i).getaddress1().equals("")
					|| itemList.get(i).gettown() == null
					|| itemList.get(i).gettown().equals("")
					|| itemList.get(i).gettelephone() == null
					|| itemList.get(i).gettelephone().equals("")) {

			} else {
				
				markerName = itemList.get(i).getname();
				markerAddress = itemList.get(i).getaddress1() + "\n"
						+ itemList.get(i).getpostcode();
			}

			// Example: coordinates "51.5" and "-0.12" give a marker at (51.5, -0.12) and one new
			// entry in locations. Coordinates "0" and "-0.12" give no marker at all.
			if (lat != 0 && lng != 0) {
				loc = new LatLng(lat, lng);
				locations.add(loc);

				Marker m = map.addMarker(new MarkerOptions().position(loc)
						.title(markerName).snippet(markerAddress)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.gps)));
				// The map keeps one info-window listener, so this call replaces the previous one
				// for every marker added. Each replacement behaves the same.
				map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {					

					@Override
					public void onInfoWindowClick(Marker arg0) {
						// opens the branch whose name matches the marker title
						String markerTitle = arg0.getTitle();
						// Matches branches by trimmed name, so when two branches share a name the
						// first one always opens. The index i is then used on
						// Constants.branchlist, which is the list setMapData assigned to itemList.
						ArrayList<BranchInfo> tmpItems = itemList;
						for (int i = 0; i < tmpItems.size(); i++) {
							

							if (markerTitle != null && tmpItems.get(i).getname() != null
									&& tmpItems.get(i).getname().trim()
									.equals(markerTitle.trim())) {

								
								Intent intent = new Intent(OurOffice.this,
										ContactUsListPageDemo.class);
								intent.putExtra("OFFICE",
										Constants.branchlist.get(i).getId());
								intent.putExtra("action", 3);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);

								break;
							}
						}
						
					}
				});

				// GeoPoint takes whole microdegrees, so a latitude of 51.5 becomes 51500000.
				geoPoint2 = new GeoPoint((int) (lat * 1e6), (int) (lng * 1e6));

				item_ = new OverlayItem(geoPoint2, markerName, markerAddress);

				// The branch name is looked up later through this hashCode key when the item gains
				// focus.
				overlayMarkerMap.put(item_.hashCode(), itemList.get(i)
						.getname());

				item_.setMarker(d1);
				// addOverlay calls populate after each item it adds.
				citem.addOverlay(item_);

			}
		}
		
		if (locations != null && locations.size() > 0) {
			for (int i = 0; i < locations.size(); i++) {
				boundsBuilder.include(locations.get(i));
			}
			bounds = boundsBuilder.build();

			// Passing an explicit width and height lets the bounds apply even if the map view has
			// not been laid out yet. The size used is eventlistlayout's, with 180 px padding and a
			// 2000 ms animation.
			map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
					eventlistlayout.getWidth(), eventlistlayout.getHeight(),
					180), 2000, null);

		}
		

	}

	/**
	 * Does the blocking network fetch and parse off the main thread. Its results go into
	 * Constants.branchlist and branchParser, and it reports completion through handler.
	 */
	public class ProgressThread extends Thread {
		@Override
		public void run() {
			super.run();
			String strSearchUrl = "http://feed.example/feed/branches_details.php?agent_id=446";
			HttpConnectionUtil conn = new HttpConnectionUtil();
			XmlPareser xmlparser = new XmlPareser(conn);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			URL myURL;

			try {
				myURL = new URL(strSearchUrl);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// the feed comes from the network; do not resolve external entities
				try {
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					e.printStackTrace();
				}
				branchParser = new SAXParsing();

				xr.setContentHandler(branchParser);
				// parse blocks until the whole stream is read. On success, the parser's list
				// replaces Constants.branchlist; after any of the caught failures, the previous
				// list stays.
				xr.parse(new InputSource(myURL.openStream()));
				Constants.branchlist = branchParser.getArrayList();

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {

				// For a non-null input this hands back Constants.branchlist; for a null input it
				// returns null.
				Constants.branchlist = saveLatLong(Constants.branchlist);

			} catch (Exception e) {
			}

			// Also sent after the caught failures, so the spinner is closed in those cases too.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * showDialog calls this only for an id that has no existing dialog. Creating the spinner is
	 * what starts a fetch, so handler's removeDialog is what lets a later getResults fetch again.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case PROGRESS_DIALOG:

			m_progressDialog = new ProgressDialog(this);
			m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_progressDialog.setMessage(this.getString(R.string.loading));
			// The spinner cannot be cancelled, so only handler closes it.
			m_progressDialog.setCancelable(false);
			new ProgressThread().start();
			dialog = m_progressDialog;
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onRestart() {

		super.onRestart();

		Log.e("ON RESTART", "RESTART");

		// Reattaches the adapter and shows the list when the activity comes back, whatever
		// m_bIsListResults holds. The tab buttons are left unchanged.
		m_adapter.notifyDataSetChanged();
		officeList.setAdapter(m_adapter);
		officeList.setVisibility(ListView.VISIBLE);
	}

	public void setListData() {
		// Reattaching the adapter makes the list re-read Constants.branchlist, which handler has
		// just refreshed.
		if (m_adapter != null)
			officeList.setAdapter(m_adapter);

	}

	public void getResults() {
		// Only shows the spinner. The fetch itself starts inside onCreateDialog.
		showDialog(PROGRESS_DIALOG);

	}

	/**
	 * Handles taps on the map bubble. The first branch whose name is exactly focusedBranchName
	 * is opened.
	 */
	public OnClickListener goDetails = new OnClickListener() {

		public void onClick(View v) {
			if (Constants.branchlist == null
					|| Constants.branchlist.size() < 1) {
				return;
			}
			BranchInfo branch;
			String name;
			for (int i = 0; i < Constants.branchlist.size(); i++) {

				branch = Constants.branchlist.get(i);
				name = branch.getname();
				if (name != null && name.equals(focusedBranchName)) {
					Intent intent = new Intent(OurOffice.this,
							ContactUsListPageDemo.class);
					String branchId = Constants.branchlist.get(i).getId();
					Log.e("branchId", "" + branchId);
					Log.e("value of i", "" + i);
					intent.putExtra("OFFICE", branchId);
					intent.putExtra("action", 3);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					return;

				}
			}

		}
	};

	/**
	 * Each focus change hides the bubble. For a non-null new focus, the bubble is then anchored at
	 * the item's point and filled from it.
	 */
	private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			if (popView != null) {
				popView.setVisibility(View.GONE);
			}
			if (newFocus != null) {
				newFocus.setMarker(null);
				MapView.LayoutParams params = (MapView.LayoutParams) popView
						.getLayoutParams();
				params.point = newFocus.getPoint();
				EllipsisTextView title = (EllipsisTextView) popView
						.findViewById(R.id.map_bubbleTitle);

				String txt = newFocus.getTitle() != null ? newFocus.getTitle()
						.trim() : "";
				// Titles longer than 32 characters are cut: a 40-character name shows its first 32
				// characters followed by "...".
				if (txt.length() > 32)
					txt = txt.substring(0, 32) + "...";
				title.setText(txt);
				title.setMaxLines(1);
				title.setEllipsisText("...");
				TextView desc = (TextView) popView
						.findViewById(R.id.map_bubbleText);
				ImageView floorImg = (ImageView) popView
						.findViewById(R.id.map_bubbleIcon);
				// The bubble icon shows only while flag_add is true, meaning the user's marker is
				// not on the map.
				if (flag_add) {
					floorImg.setVisibility(ImageView.VISIBLE);
					Drawable d = getResources().getDrawable(R.drawable.icon);
					floorImg.setBackgroundDrawable(d);
				} else {
					floorImg.setVisibility(ImageView.INVISIBLE);
				}
				// Only branch items are in overlayMarkerMap. Focusing the current-location item
				// leaves focusedBranchName at its previous value.
				if (overlayMarkerMap.containsKey(newFocus.hashCode())) {
					String name = overlayMarkerMap.get(newFocus.hashCode());
					focusedBranchName = name;
					floorImg.setTag(name);
				}

				// The current-location item is recognised by comparing hashCodes with localItem.
				if (localItem != null
						&& newFocus.hashCode() == localItem.hashCode()) {
					floorImg.setBackgroundResource(R.drawable.icon);
				}

				// An empty or null snippet hides the description line instead of showing it blank.
				if (newFocus.getSnippet() == null
						|| newFocus.getSnippet().length() == 0) {
					desc.setVisibility(TextView.GONE);
				} else {
					desc.setVisibility(TextView.VISIBLE);
					desc.setText(newFocus.getSnippet());

				}

			}
		}
	};

	/**
	 * An ItemizedOverlay backed by a plain list. ItemizedOverlay reads the items through size and
	 * createItem, which is why addOverlay calls populate after each add.
	 */
	class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		private Drawable marker = null;

		public CustomItemizedOverlay(Drawable defaultMarker) {
			super(defaultMarker);

			this.marker = defaultMarker;
		}

		public ArrayList<OverlayItem> getItems() {
			return items;
		}

		public void setItems(ArrayList<OverlayItem> items) {
			this.items = items;
		}

		public void addOverlay(OverlayItem overlay) {
			items.add(overlay);
			populate();
		}

		protected OverlayItem createItem(int i) {
			return (items.get(i));
		}

		public int size() {
			return (items.size());
		}

		@Override
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {
			super.draw(canvas, mapView, shadow);
			// Sets the marker drawable's bounds so that its bottom centre sits on the item's
			// point.
			boundCenterBottom(marker);
		}
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Takes the GPS last-known fix, or the network provider's fix when GPS has none.
	 * locationListener is registered with the provider that was tried last, with a 10 ms minimum
	 * interval and a 10 m minimum distance. Every call registers the listener again; onDestroy
	 * removes it.
	 */
	private void getlocation() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		my_location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (my_location == null) {
			my_location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10,
					10f, locationListener);

			if (my_location != null) {
				my_lat = my_location.getLatitude();
				my_lng = my_location.getLongitude();
			}

		} else {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 10f,
					locationListener);
			my_lat = my_location.getLatitude();
			my_lng = my_location.getLongitude();

		}
	}

	/**
	 * Reads Constants.branchlist on every call, so reattaching the adapter after a fetch shows the
	 * new list. getItem returns the position, not a branch.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return Constants.branchlist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			TextView text;
			RelativeLayout layout_data;
			ImageView oro_item_image;
			View seperator;
			// Inflates a row only when there is no view to recycle. The lookups below run for
			// recycled views as well.
			if (convertView == null) 
			{
				LayoutInflater vi = (LayoutInflater) getBaseContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.ouroffice_item, null);
			}			
			text = (TextView) v.findViewById(R.id.oro_item_text);
			layout_data = (RelativeLayout) v
					.findViewById(R.id.oro_item_layout);

			oro_item_image = (ImageView) v.findViewById(R.id.oro_item_image);
			seperator = v.findViewById(R.id.seperator);

			if (Constants.g_setting != null) {
				text.setTextColor(Constants.g_setting.nTextPageColor);
				seperator.setBackgroundColor(Constants.g_setting.nTextPageColor);
			}
			if (Constants.branchlist != null) {
				// The name is rendered through Html.fromHtml, so any tags or entities in it are
				// interpreted rather than shown as text.
				text.setText(Html.fromHtml(Constants.branchlist.get(position)
						.getname()));
				oro_item_image.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[84]));
			}

			return v;
		}
	}

	public ArrayList<BranchInfo> saveLatLong(ArrayList<BranchInfo> myBranch) {

		if (myBranch == null)
			return null;
		for (int i = 0; i < myBranch.size(); i++) {

			if ((myBranch.get(i).getlatitude() == null)
					|| (myBranch.get(i).getlatitude().equals(""))
					|| (myBranch.get(i).getlatitude().equals("0"))
					|| (myBranch.get(i).getlongitude() == null)
					|| (myBranch.get(i).getlongitude().equals(""))
					|| (myBranch.get(i).getlongitude().equals(""))) {
			

			} else {
				
				Constants.branchlist.get(i).getlatitude();
				Constants.branchlist.get(i).getlongitude();
				

			}

		}
		return Constants.branchlist;
	}

	
	@Override
	public void initData() {
		// The adapter is set before the fetch, so the list first shows whatever
		// Constants.branchlist already holds. getResults then starts the fetch.
		m_adapter = new MyAdapter();
		officeList.setAdapter(m_adapter);
		getlocation();
		displayResultMode();
		getResults();
	}

	@Override
	public void initMap() {
		m_bIsSatellite = false;

		// The bubble view is inflated once and reused for every focus change. A tap on it runs
		// goDetails.
		popView = getLayoutInflater().inflate(R.layout.map_pop_view1, null);

		popView.setOnClickListener(goDetails);

		infoWindowAdapter = new CustomInfoWindowAdapter(this, marker, markers);
		map.setInfoWindowAdapter(infoWindowAdapter);

		asyncLoader = new AsyncImageLoader_Async(this);
		// setMapData writes one entry to this map for each branch marker, so it must exist before
		// any fetch completes.
		overlayMarkerMap = new HashMap<Integer, String>();

		if (my_location != null) {
			double lat = my_location.getLatitude();
			double lng = my_location.getLongitude();
			myloc = new LatLng(lat, lng);
			map.addMarker(new MarkerOptions()
					.position(myloc)
					.title(getResources().getString(R.string.current_location))
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.mylocation)));
			GeoPoint geoPoint = new GeoPoint((int) (lat * 1e6),
					(int) (lng * 1e6));
			localItem = new OverlayItem(geoPoint, "Current Location", "");

			Drawable drawable = getResources().getDrawable(
					R.drawable.mylocation);
			myLocationOverlay = new CustomItemizedOverlay(drawable);
			myLocationOverlay
					.setOnFocusChangeListener(onFocusChangeListener);
			localItem.setMarker(drawable);
			myLocationOverlay.addOverlay(localItem);
		}

		// The bubble starts hidden and appears only through onFocusChangeListener.
		popView.setVisibility(View.GONE);

	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("unregister", "successfully");
		HomePagger.promo_foreground_status = this.isApplicationBroughtToBackground();
		// br is registered in onResume and unregistered here, so the receiver is active only while
		// the activity is in the foreground.
		unregisterReceiver(br);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stops the location updates getlocation requested
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i("start", "start");
		HomePagger.promo_foreground_status = this
				.isApplicationBroughtToBackground();
		IntentFilter filter = new IntentFilter();
		// act and br come from BasicMapUI. The filter also requires the default category.
		filter.addAction(act);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(br, filter);
	}

	/**
	 * Joins the three address parts with no separator and asks Geocoder for up to three matches.
	 * It returns the first match, or null when there is none or the lookup throws IOException.
	 */
	private Address getLatLngByAddress(String strAddress1, String strAddress2,
			String strPostCode) {
		Address latlng = null;
		strAddress1 = strAddress1

		+ strAddress2 + strPostCode;

		Geocoder coder = new Geocoder(this);
		List<Address> address;
		try {
			address = coder.getFromLocationName(strAddress1, 3);
			if (address != null && address.size() > 0) {
				latlng = address.get(0);
				Log.e("here  reverse geocoding ", "ok" + latlng.getLatitude());
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return latlng;
	}

}

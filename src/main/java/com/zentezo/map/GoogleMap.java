/*
 * Shows property items, an office or a branch on a MapView. initData reads the startMapType extra
 * into startType, and every later step switches on that value. onCreate finds the views, wires the
 * listeners and reads the intent. It then calls initMap directly or, for search results, through
 * mHandler once position_complete reaches 1. initMap adds a location overlay when a location is
 * known, plus one target overlay filled from stored coordinates or from a CSV lookup run on a
 * worker thread and placed on the UI thread. Focusing an item fills a shared popup that opens
 * ItemDetails, and the show button toggles framing with or without the user.
 */
package com.zentezo.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.EntityList;
import com.zentezo.bean.Item;
import com.zentezo.bean.Office;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.AsyncImageLoader;
import com.zentezo.ui.basic.BasicMapUI;
import com.zentezo.ui.search.ItemDetails;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoogleMap extends BasicMapUI implements OnClickListener {

	private MapView mapView;
	/**
	 * Static, so it is shared across instances and read by the polling thread in onCreate; in
	 * search-result mode the map is only built once this equals 1.
	 */
	public static int position_complete = 0;
	private MapController mapController;
	private Office office;
	private String startType;
	/**
	 * Stays null unless initMap found a location; the show button adds it to and removes it from
	 * the map's overlays.
	 */
	private CustomItemizedOverlay myLocationOverlay;
	private ArrayList<Item> itemList;
	private BranchInfo branchinfo;
	private EntityList entityList;
	private Item itemExtra;
	private Item itemSelected;
	private ProgressDialog progressDialog = null;
	/**
	 * Created while the activity is constructed, so its messages run on the main thread; message
	 * 0, the only one handled, hides the loading dialog and then runs initMap.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				progressDialog.hide();
				initMap();
				break;
			}
		}
	};
	private RelativeLayout backbtn;
	/**
	 * Going back through onBackPressed also resets ItemDetails.title_flag.
	 */
	private View.OnClickListener backLayoutClick = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_layout:
				GoogleMap.this.onBackPressed();

				break;

			default:
				break;
			}
		}
	};
	private RelativeLayout layoutRelative;
	private Button back;
	private TextView header;
	/**
	 * Set on the back button by initData, and only in list modes. FLAG_ACTIVITY_CLEAR_TOP brings
	 * an existing HomePagger forward and closes the activities above it instead of stacking a
	 * second one.
	 */
	private View.OnClickListener backToHomeClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.backbtn:
				finish();
				Intent serintent = new Intent(GoogleMap.this, HomePagger.class);
				serintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(serintent);

				break;

			default:
				break;
			}
		}
	};
	private OverlayItem localItem;
	private Button listbutton, mapbutton;
	/**
	 * Shared by the list, satellite and show buttons, which are told apart by view id.
	 */
	private View.OnClickListener click = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.listbutton:
				GoogleMap.this.onBackPressed();
				ItemDetails.title_flag = 0;
				break;
			case R.id.satellitebtn:
				// The button label holds the state. While it reads the satellite-view string, a
				// press switches to satellite and relabels the button to standard view, and the
				// reverse; traffic and street view stay off either way.
				if (satellitebtn
						.getText()
						.toString()
						.equals(getResources().getString(
								R.string.contact_us_map_satellite_view))) {
					satellitebtn.setText(getResources().getString(
							R.string.contact_us_map_standard_view));
					mapView.setTraffic(false);
					mapView.setSatellite(true);
					mapView.setStreetView(false);
				} else {
					satellitebtn.setText(getResources().getString(
							R.string.contact_us_map_satellite_view));
					mapView.setTraffic(false);
					mapView.setSatellite(false);
					mapView.setStreetView(false);
				}
				break;
			case R.id.showbtn: {
				{
					// The label again holds the state. Reading show me, a press frames the targets
					// plus the user's location; otherwise it frames the targets alone and removes
					// the location overlay.
					if (showbtn.getText()
							.toString()
							.equals(getResources().getString(
									R.string.contact_us_map_show_me))) {
						showbtn.setText(getResources().getString(
								R.string.contact_us_map_hide_me));

						// The label has already been switched, so with no known location each
						// press only flips the label and never moves the map.
						if (my_location == null) {
							return;
						}

						// The box starts as the single point of the user's location, and each
						// target with coordinates widens it.
						double north = my_location.getLatitude();
						double south = my_location.getLatitude();
						double east = my_location.getLongitude();
						double west = my_location.getLongitude();

						if (startType.equals("startMapBySearchResultList")
								|| startType.equals("startMapByFavourity")) {

							if (itemList != null) {

								// Items without coordinates are left out.
								for (int i = 0; i < itemList.size(); i++) {
									double lat;
									double lng;
									try {
										lat = new Double(itemList.get(i).getLatitude());
										lng = new Double(itemList.get(i).getLongitude());
									} catch (Exception e) {
										continue;
									}

									if (north < lat)
										north = lat;
									if (south > lat)
										south = lat;

									if (east < lng)
										east = lng;
									if (west > lng)
										west = lng;
								}
							}
						} else if (startType.equals("startMapByItemDetails")) {
							double lat = new Double(itemExtra.getLatitude());
							double lng = new Double(itemExtra.getLongitude());

							if (north < lat)
								north = lat;
							if (south > lat)
								south = lat;

							if (east < lng)
								east = lng;
							if (west > lng)
								west = lng;

						} else if (startType.equals("startMapByBranch")) {
							// A branch without coordinates, which initMap leaves off the map, is
							// left out.
							double lat = north;
							double lng = east;
							try {
								lat = new Double(branchinfo.getlatitude());
								lng = new Double(branchinfo.getlongitude());
							} catch (Exception e) {
							}

							if (north < lat)
								north = lat;
							if (south > lat)
								south = lat;

							if (east < lng)
								east = lng;
							if (west > lng)
								west = lng;

						} else if (startType.equals("startMapByOfficeDetails")) {
							// An office whose address is still being looked up is left out.
							double lat = north;
							double lng = east;
							try {
								lat = new Double(office.getLat());
								lng = new Double(office.getLng());
							} catch (Exception e) {
							}

							if (north < lat)
								north = lat;
							if (south > lat)
								south = lat;

							if (east < lng)
								east = lng;
							if (west > lng)
								west = lng;

						}

						mapView.getOverlays().add(myLocationOverlay);

						// Spans and centre are in microdegrees, and the cast comes before the
						// halving. For north 51.6 and south 51.5 the span is about 100000 and the
						// centre latitude is (int)(103100000)/2 = 51550000.
						mapController
								.zoomToSpan((int) ((north - south) * 1E6),
										(int) ((east - west) * 1E6));
						mapController
								.animateTo(new GeoPoint(
										(int) ((north + south) * 1E6) / 2,
										(int) ((east + west) * 1E6) / 2));

					} else {
						showbtn.setText(getResources().getString(
								R.string.contact_us_map_show_me));
						// Zoom 16 suits the single-target modes; the list modes override it below
						// with zoomToSpan.
						mapController.setZoom(16);

						{
							if (my_location == null)
								return;

							double north = my_location.getLatitude();
							double south = my_location.getLatitude();
							double east = my_location.getLongitude();
							double west = my_location.getLongitude();

							if (startType.equals("startMapBySearchResultList")
									|| startType.equals("startMapByFavourity")) {

								// Lists re-seed as an empty box so the user's location no longer
								// counts toward the bounds; items without coordinates are left
								// out, and with none the view stays.
								if (itemList != null) {

									north = -90;
									south = 90;
									east = -180;
									west = 180;

									for (int i = 0; i < itemList.size(); i++) {
										double lat;
										double lng;
										try {
											lat = new Double(itemList.get(i).getLatitude());
											lng = new Double(itemList.get(i).getLongitude());
										} catch (Exception e) {
											continue;
										}

										if (north < lat)
											north = lat;
										if (south > lat)
											south = lat;

										if (east < lng)
											east = lng;
										if (west > lng)
											west = lng;
									}
								}

								// Only after at least one item parsed can north be >= south; with
								// none it stays -90 against 90 and the view is left alone.
								if (north >= south) {
									mapController.zoomToSpan(
											(int) ((north - south) * 1E6),
											(int) ((east - west) * 1E6));
									mapController.animateTo(new GeoPoint(
											(int) ((north + south) * 1E6) / 2,
											(int) ((east + west) * 1E6) / 2));
								}
							} else if (startType
									.equals("startMapByItemDetails")) {
								double lat = new Double(
										itemExtra.getLatitude());
								double lng = new Double(
										itemExtra.getLongitude());

								mapController.setZoom(16);

								// A stored latitude of 51.5 becomes 51500000 microdegrees in the
								// GeoPoint.
								GeoPoint t = new GeoPoint(
										(int) (lat * 1000000),
										(int) (lng * 1000000));
								mapController.animateTo(t);
							} else if (startType.equals("startMapByBranch")) {
								// A branch without coordinates leaves the view where it is.
								try {
									double lat = new Double(
											branchinfo.getlatitude());
									double lng = new Double(
											branchinfo.getlongitude());

									mapController.setZoom(16);

									mapController.animateTo(new GeoPoint(
											(int) (lat * 1000000),
											(int) (lng * 1000000)));
								} catch (Exception e) {
								}
							} else if (startType
									.equals("startMapByOfficeDetails")) {
								// So does an office whose address is still being looked up.
								try {
									double lat = new Double(office.getLat());
									double lng = new Double(office.getLng());

									mapController.setZoom(16);
									mapController.animateTo(new GeoPoint(
											(int) (lat * 1000000),
											(int) (lng * 1000000)));
								} catch (Exception e) {
								}
							}

							// Removing myLocationOverlay hides the location marker until "show me" adds
							// it back.
							mapView.getOverlays().remove(myLocationOverlay);
						}
					}

					// Redraws the map after overlays were added or removed above.
					mapView.postInvalidate();
				}
			}
			}
		}
	};
	private Button showbtn;
	private Button satellitebtn;
	/**
	 * Maps an OverlayItem's hashCode to its thumbnail request URL so the focus listener can find
	 * the image for the focused item. Only property items are entered, never the location, office
	 * or branch items.
	 */
	private Map<Integer, String> overlayMarkerMap;
	/**
	 * URL of the thumbnail last picked for the popup; goDetails finds the item to open by
	 * recomputing each item's URL and comparing it with this.
	 */
	public String imageUrl = "";
	private AsyncImageLoader asyncLoader;
	/**
	 * One popup view reused for every focused item; initMap adds it to the map hidden.
	 */
	private View popView;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Resetting title_flag makes initViews choose map_header_btn_title the next time this
		// screen is built.
		ItemDetails.title_flag = 0;

	}

	@Override
	public void onAttachedToWindow() {
		// Frames the targets once the window is attached. While mapController is still null, as it
		// is until initMap has run, nothing is done.
		super.onAttachedToWindow();
		// Left at 0 when no location is known; list modes start them as an empty box that the items
		// with coordinates widen.
		double north = 0;
		double south = 0;
		double east = 0;
		double west = 0;
		if (my_location != null) {
			north = my_location.getLatitude();
			south = my_location.getLatitude();
			east = my_location.getLongitude();
			west = my_location.getLongitude();
		}

		if (startType != null)
			if (mapController != null) {
				if (startType.equals("startMapBySearchResultList")
						|| startType.equals("startMapByFavourity")) {
					// Unlike the show button, the box starts empty (-90 north, 90 south), so the
					// user's location is not part of it; only items with parseable stored
					// coordinates count.
					if (itemList != null) {

						north = -90;
						south = 90;
						east = -180;
						west = 180;

						for (int i = 0; i < itemList.size(); i++) {
							double lat;
							double lng;
							try {
								lat = new Double(itemList.get(i).getLatitude());
								lng = new Double(itemList.get(i).getLongitude());
							} catch (Exception e) {
								continue;
							}

							if (north < lat)
								north = lat;
							if (south > lat)
								south = lat;

							if (east < lng)
								east = lng;
							if (west > lng)
								west = lng;
						}

						// With no item placed yet the view stays as it is.
						if (north >= south) {
							mapController.zoomToSpan(
									(int) ((north - south) * 1E6),
									(int) ((east - west) * 1E6));
							// setCenter jumps straight to the centre, while the button handler
							// uses animateTo.
							mapController
									.setCenter(new GeoPoint(
											(int) ((north + south) * 1E6) / 2,
											(int) ((east + west) * 1E6) / 2));
						}

					}
				} else if (startType.equals("startMapByItemDetails")) {
					if (itemExtra != null) {
						double lat = new Double(itemExtra.getLatitude());
						double lng = new Double(itemExtra.getLongitude());

						mapController.setZoom(16);

						GeoPoint t = new GeoPoint((int) (lat * 1000000),
								(int) (lng * 1000000));
						mapController.setCenter(t);
					}
				} else if (startType.equals("startMapByOfficeDetails")) {
					// An office without coordinates is centred once its address is looked up.
					if (office != null && office.getLat() != null) {
						double lat = new Double(office.getLat());
						double lng = new Double(office.getLng());

						mapController.setZoom(16);
						mapController.setCenter(new GeoPoint(
								(int) (lat * 1000000), (int) (lng * 1000000)));
					}
				}
			}

	}

	@Override
	protected void onCreate(Bundle icicle) {
		// initViews must run before setListener and initData, which use the buttons and header it
		// finds. initData must run before the startType check below, because it sets startType.
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map);
		initViews();
		setListener();
		initData();
		if (startType.equals("startMapBySearchResultList")) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getResources().getString(R.string.loading));
			progressDialog.show();
			// wait until the search results are positioned, then build the map
			new Thread() {
				public void run() {
					while (position_complete != 1) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}

					}
					mHandler.sendEmptyMessage(0);
				}
			}.start();
		} else {

			initMap();
		}
	}

	/**
	 * List modes take an EntityList and its items and send the back button home. Item details and
	 * branch take a single Item or BranchInfo and hide the list and map tabs. Office details takes
	 * an Office.
	 */
	public void initData() {
		asyncLoader = new AsyncImageLoader();
		
		// Must exist before initMap adds any item, since both initMap and the focus listener use
		// it.
		this.overlayMarkerMap = new HashMap<Integer, String>();
		Intent intent = getIntent();
		startType = intent.getStringExtra("startMapType");

		if (startType != null)
			if (startType.equals("startMapBySearchResultList")) {
				entityList = (EntityList) intent
						.getSerializableExtra("extraEntityList");
				itemList = entityList.getItemList();
				back.setOnClickListener(backToHomeClick);
			} else if (startType.equals("startMapByItemDetails")) {
				header.setText(getResources().getString(R.string.map));
				// The list and map tabs are hidden for single-target maps.
				listbutton.setVisibility(View.GONE);
				mapbutton.setVisibility(View.GONE);
				itemExtra = (Item) intent
						.getSerializableExtra("extraFloorplansEntity");
			} else if (startType.equals("startMapByFavourity")) {
				back.setOnClickListener(backToHomeClick);
				entityList = (EntityList) intent
						.getSerializableExtra("extraEntityList");
				itemList = entityList.getItemList();
			} else if (startType.equals("startMapByOfficeDetails")) {
				office = (Office) intent
						.getSerializableExtra("extraFloorplansEntity");
			} else if (startType.equals("startMapByBranch")) {
				listbutton.setVisibility(View.GONE);
				mapbutton.setVisibility(View.GONE);
				header.setText(getResources().getString(R.string.find_us));
				try {
					branchinfo = (BranchInfo) intent
							.getSerializableExtra("extraFloorplansEntity");
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
	}

	@SuppressWarnings("deprecation")
	public void initViews() {
		backbtn=(RelativeLayout) findViewById(R.id.back_layout);
		// Without settings the views are looked up but keep the layout's colours and images.
		layoutRelative = (RelativeLayout) findViewById(R.id.relativeLayout5);
		header = (TextView) findViewById(R.id.favourites);
		listbutton = (Button) findViewById(R.id.listbutton);
		mapbutton = (Button) findViewById(R.id.mapbutton);
		back = (Button) findViewById(R.id.backbtn);

		if (Constants.g_setting != null) {
			back.setTextColor(Constants.g_setting.nHeaderTextColor);
			layoutRelative.setBackgroundColor(Constants.g_setting.nHeaderColor);
		}

		if (Constants.g_setting != null)
			if (Constants.g_setting.arrayImages != null) {
				if (Constants.g_setting.arrayImages[55] != null) {
					back.setBackgroundDrawable(new BitmapDrawable(
							Constants.g_setting.arrayImages[55]));
				}
			}
		Bundle mBundle = getIntent().getExtras();
		// title_flag picks the intent extra for the header: 1 uses map_back_btn_title, any other
		// value map_header_btn_title. onBackPressed and the list button reset the flag to 0.
		if (ItemDetails.title_flag == 1) {
			header.setText(mBundle.getString("map_back_btn_title"));
		} else {
			header.setText(mBundle.getString("map_header_btn_title"));
		}
		showbtn = (Button) findViewById(R.id.showbtn);
		if (Constants.g_setting != null && Constants.g_setting.arrayImages != null
				&& Constants.g_setting.arrayImages[33] != null) {
			showbtn.setBackgroundDrawable(new BitmapDrawable(

			Constants.g_setting.arrayImages[33]));
		}
		// Read before the map exists so the show button and onAttachedToWindow can use it.
		my_location = getLocation();
		satellitebtn = (Button) findViewById(R.id.satellitebtn);
		if (Constants.g_setting != null && Constants.g_setting.arrayImages != null
				&& Constants.g_setting.arrayImages[33] != null) {
			satellitebtn.setBackgroundDrawable(new BitmapDrawable(

			Constants.g_setting.arrayImages[33]));
		}
	}

	/**
	 * The back button is not wired here; initData gives it backToHomeClick, and only in list
	 * modes.
	 */
	public void setListener() {
		satellitebtn.setOnClickListener(click);
		showbtn.setOnClickListener(click);
		listbutton.setOnClickListener(click);
		backbtn.setOnClickListener(backLayoutClick);
	}

	/**
	 * Must run on the main thread after initData. It creates mapController, which
	 * onAttachedToWindow and the click handlers rely on.
	 */
	public void initMap() {
		LayoutInflater inflate = getLayoutInflater();
		popView = inflate.inflate(R.layout.map_pop_view, null);
		popView.setOnClickListener(goDetails);
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		mapView.displayZoomControls(true);
		mapController = mapView.getController();

		mapView.setTraffic(false);
		mapView.setSatellite(false);
		mapView.setStreetView(false);

		my_location = getLocation();

		// myLocationOverlay and localItem exist only when a location is known; the show/hide
		// handler and the focus listener use them.
		if (my_location != null) {
			double lat = my_location.getLatitude();
			double lng = my_location.getLongitude();

			// GeoPoint takes integer microdegrees, so a latitude of 51.5 becomes 51500000.
			GeoPoint geoPoint = new GeoPoint((int) (lat * 1000000),
					(int) (lng * 1000000));

			localItem = new OverlayItem(geoPoint, getResources().getString(
					R.string.current_location), "");
			Drawable marker = getResources().getDrawable(R.drawable.mylocation);
			myLocationOverlay = new CustomItemizedOverlay(marker);
			myLocationOverlay.setOnFocusChangeListener(onFocusChangeListener);
			localItem.setMarker(marker);
			myLocationOverlay.addOverlay(localItem);
			mapView.getOverlays().add(myLocationOverlay);

		}

		// These stay 0 unless the item-details or branch branch sets them.
		double lat = 0;
		double lng = 0;

		// A single overlay, citem, with the gps marker holds every target. It is added to the map
		// at the end of this method while the worker threads may still be adding items to it.
		Drawable marker = getResources().getDrawable(R.drawable.gps);
		CustomItemizedOverlay citem = new CustomItemizedOverlay(marker);
		citem.setOnFocusChangeListener(onFocusChangeListener);
		if (startType.equals("startMapBySearchResultList")) {
			// Constants.itemlist, when set, replaces the list read from the intent.
			if(Constants.itemlist!=null)
			itemList = Constants.itemlist;

			// The addresses are looked up off the main thread; each item is then placed on the
			// main thread, in list order.
			new Thread(new Runnable() {
				public void run() {
					for (int i = 0; i < itemList.size(); i++) {
						double lat = 0;
						double lng = 0;
						// A missing or unparseable stored coordinate leaves 0, and a 0 in either
						// field triggers the lookup below.
						try {
							lat = Double.parseDouble(itemList.get(i).getLatitude());
							lng = Double.parseDouble(itemList.get(i).getLongitude());
						} catch (Exception e) {

						}

						// no stored coordinates: geocode the address
						if (lat == 0 || lng == 0) {
							StringBuilder responseBuilder = new StringBuilder();
							URL url;
							try {
								// The A2 string, with only spaces turned into %20, is the query;
								// other characters are sent as they are.
								url = new URL("http://maps.google.com/maps/geo?q="
										+ itemList.get(i).getA2()
												.replaceAll(" ", "%20") + "&output=csv");

								BufferedReader in;
								in = new BufferedReader(new InputStreamReader(url
										.openStream(), "UTF-8"));
								String inputLine;
								// Each response line is split on commas, and fields 2 and 3 become
								// latitude and longitude. A later line overwrites an earlier one,
								// and a line with fewer than four fields throws and resets both to
								// 0.
								while ((inputLine = in.readLine()) != null) {
									responseBuilder.append(inputLine);
									String val[] = inputLine.split(",");

									lat = Double.parseDouble(getNormalNumberStr(val[2]));
									lng = Double.parseDouble(getNormalNumberStr(val[3]));

								}

								in.close();
							} catch (MalformedURLException e1) {
								e1.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IOException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
								// I/O errors and a line without a position reset to 0; a malformed
								// URL or encoding error keeps whatever the loop had already read.
								lat = 0;
								lng = 0;
								e.printStackTrace();
							}
						}

						// A failed lookup still places the item, at 0,0.
						final GeoPoint t = new GeoPoint((int) (lat * 1000000),
								(int) (lng * 1000000));

						final Item item = itemList.get(i);

						runOnUiThread(new Runnable() {
							public void run() {

								String str = item.getA2();

								String cur = "";

								// cur describes the item: LAND gives Land; otherwise the property
								// age and a comma, then BD and Bedrooms unless BD is 0. For
								// example, age New and BD 3 give New, 3 Bedrooms.
								if (item.getProperty_style().equals("LAND")) {
									cur += "Land";
								} else {
									if (!item.getProperty_age().equals("")
											&& !item.getProperty_age().equals(""))

										cur += item.getProperty_age() + ", ";

									if (!item.getBD().equals("0"))

										cur += item.getBD() + " Bedrooms";

								}

								OverlayItem overlayitem;
								// A price line is shown only when PR is not null, empty or 0: CUR
								// followed by Constants.getPriceNeeded's result. Otherwise the
								// first snippet line is POA.
								if (item.getPR() != null
										&& !item.getPR().equals("0")
										&& !item.getPR().equals("")) {
									overlayitem = new OverlayItem(t, str, item.getCUR()
											+ Constants.getPriceNeeded(item,
													item.getPR(),
													Constants.isRent(item), GoogleMap.this) + "\n" + cur);
								} else {
									overlayitem = new OverlayItem(t, str, "POA" + "\n" + cur);
								}

								// Registered so that focusing this item loads its thumbnail and
								// lets goDetails match it back to the item.
								overlayMarkerMap.put(overlayitem.hashCode(), Constants.getRequestUrl(item.getPID(), 1, "thumb", ""));

								overlayitem.setMarker(marker);

								// addOverlay calls populate, so the item shows as soon as this
								// runnable runs.
								citem.addOverlay(overlayitem);

								// get north, south, east and west coordinate of the items with
								// coordinates; with none the view stays as it is
								if (itemList != null && itemList.size() != 0) {
									double north = -90;
									double south = 90;
									double east = -180;
									double west = 180;

									for (int j = 0; j < itemList.size(); j++) {
										double tlat = 0;
										double tlng = 0;
										try {
											tlat = new Double(itemList.get(j).getLatitude());
											tlng = new Double(itemList.get(j).getLongitude());
										} catch (Exception e) {

										}

										// A 0 in either field marks an item without stored
										// coordinates.
										if (tlat == 0 || tlng == 0)
											continue;

										if (north < tlat)
											north = tlat;
										if (south > tlat)
											south = tlat;

										if (east < tlng)
											east = tlng;
										if (west > tlng)
											west = tlng;
									}

									if (north >= south) {
										mapController
												.zoomToSpan((int) ((north - south) * 1E6),
														(int) ((east - west) * 1E6));
										mapController
												.animateTo(new GeoPoint(
														(int) ((north + south) * 1E6) / 2,
														(int) ((east + west) * 1E6) / 2));
									}
								}
							}
						});
					}
				}
			}).start();
		} else if (startType.equals("startMapByItemDetails")) {
			// Stored coordinates are used as they are; no lookup is done in this mode.
			lat = new Double(itemExtra.getLatitude());
			lng = new Double(itemExtra.getLongitude());

			GeoPoint t = new GeoPoint((int) (lat * 1000000),
					(int) (lng * 1000000));

			String str = itemExtra.getA2();

			String cur = "";
			if (itemExtra.getProperty_style().equals("LAND")) {
				cur += "Land";
			} else {
				if (!itemExtra.getProperty_age().equals(""))

					cur += itemExtra.getProperty_age() + ", ";

				if (!itemExtra.getBD().equals("0"))

					cur += itemExtra.getBD() + " Bedrooms";

			}

			OverlayItem overlayitem;
			if (itemExtra.getPR() != null && !itemExtra.getPR().equals("0")
					&& !itemExtra.getPR().equals("")) {
				overlayitem = new OverlayItem(t, str, itemExtra.getCUR()
						+ Constants.getPriceNeeded(itemExtra,
								itemExtra.getPR(), Constants.isRent(itemExtra),
								this)
						+ "\n" + cur);
			} else {
				overlayitem = new OverlayItem(t, str, "POA" + "\n" + cur);
			}
			// Registered like the list items so the popup shows this item's thumbnail and the
			// item's own details.
			this.overlayMarkerMap.put(overlayitem.hashCode(), Constants.getRequestUrl(itemExtra.getPID(), 1, "thumb", ""));
			overlayitem.setMarker(marker);

			citem.addOverlay(overlayitem);
			// Jumps to the item; the zoom is left at the map's current level.
			mapController.setCenter(t);
		} else if (startType.equals("startMapByOfficeDetails")) {

			// The address is looked up off the main thread, and the office placed on the main
			// thread.
			new Thread(new Runnable() {
				public void run() {
					double lat = 0;
					double lng = 0;
					StringBuilder responseBuilder = new StringBuilder();
					URL url;
					try {
						// The office address, with spaces turned into %20, is the query; the
						// response is read as in the list modes.
						url = new URL("http://maps.google.com/maps/geo?q="
								+ office.getAddress().replaceAll(" ", "%20")
								+ "&output=csv");

						BufferedReader in;
						in = new BufferedReader(new InputStreamReader(url.openStream(),
								"UTF-8"));
						String inputLine;
						while ((inputLine = in.readLine()) != null) {
							responseBuilder.append(inputLine);
							String val[] = inputLine.split(",");

							lat = Double.parseDouble(getNormalNumberStr(val[2]));
							lng = Double.parseDouble(getNormalNumberStr(val[3]));

						}

						in.close();
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (IOException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
						lat = 0;
						lng = 0;
						e.printStackTrace();
					}

					// The looked-up position is written back so the show/hide handler and a
					// later onAttachedToWindow use it; a failed lookup stores "0.0".
					office.setLat(lat + "");
					office.setLng(lng + "");

					final GeoPoint t = new GeoPoint(

					(int) (lat * 1000000),

					(int) (lng * 1000000));

					runOnUiThread(new Runnable() {
						public void run() {
							// The title is the office address and the snippet is the phone; no
							// thumbnail is registered for it.
							OverlayItem overlayitem = new OverlayItem(t, office.getAddress(),
									office.getPhone());

							overlayitem.setMarker(marker);

							citem.addOverlay(overlayitem);
							mapController.setCenter(t);
						}
					});
				}
			}).start();
		}

		else if (startType.equals("startMapByBranch")) {

			// Only a branch with both coordinates present and neither one equal to 0 is placed;
			// otherwise citem stays empty and the map does not move.
			if (branchinfo.getlatitude() != null
					&& !branchinfo.getlatitude().equals("")
					&& !branchinfo.getlatitude().equals("0")
					&& branchinfo.getlongitude() != null
					&& !branchinfo.getlongitude().equals("")
					&& !branchinfo.getlongitude().equals("0")) {
				// getNormalNumberStr strips spaces, tabs and commas before parsing.
				lat = Double.parseDouble(getNormalNumberStr(branchinfo
						.getlatitude()));
				lng = Double.parseDouble(getNormalNumberStr(branchinfo
						.getlongitude()));

				GeoPoint t = new GeoPoint((int) (lat * 1000000),
						(int) (lng * 1000000));

				// The address1 and telephone set here are replaced in the popup by the fuller
				// branch text the focus listener builds.
				OverlayItem overlayitem = new OverlayItem(t, branchinfo
						.getaddress1(), branchinfo.gettelephone());

				overlayitem.setMarker(marker);

				citem.addOverlay(overlayitem);
				mapController.setCenter(t);
			}
		} else if (startType.equals("startMapByFavourity")) {

			// The addresses are looked up off the main thread; each item is then placed on the
			// main thread, in list order.
			new Thread(new Runnable() {
				public void run() {
					// Same lookup as in search-result mode; only the details line and the framing
					// differ.
					for (int i = 0; i < itemList.size(); i++) {
						double lat = 0;
						double lng = 0;

						try {

							lat = Double.parseDouble(itemList.get(i).getLatitude());
							lng = Double.parseDouble(itemList.get(i).getLongitude());
						} catch (Exception e) {

						}

						// no stored coordinates: geocode the address
						if (lat == 0 || lng == 0) {
							StringBuilder responseBuilder = new StringBuilder();
							URL url;
							try {
								url = new URL("http://maps.google.com/maps/geo?q="
										+ itemList.get(i).getA2()
												.replaceAll(" ", "%20") + "&output=csv");

								BufferedReader in;
								in = new BufferedReader(new InputStreamReader(url
										.openStream(), "UTF-8"));
								String inputLine;
								while ((inputLine = in.readLine()) != null) {
									responseBuilder.append(inputLine);
									String val[] = inputLine.split(",");

									lat = Double.parseDouble(getNormalNumberStr(val[2]));
									lng = Double.parseDouble(getNormalNumberStr(val[3]));

								}

								in.close();
							} catch (MalformedURLException e1) {
								e1.printStackTrace();
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (IOException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
								lat = 0;
								lng = 0;
								e.printStackTrace();
							}
						}

						final GeoPoint t = new GeoPoint((int) (lat * 1000000),
								(int) (lng * 1000000));

						final Item item = itemList.get(i);

						runOnUiThread(new Runnable() {
							public void run() {

								String str = item.getA2();

								String cur = "";

								if (item.getProperty_style().equals("LAND")) {
									cur += "Land";
								} else {
									if (!item.getProperty_age().equals("")
											&& !item.getProperty_age().equals(""))

										cur += item.getProperty_age() + ", ";

									if (!item.getBD().equals("0"))

										cur += item.getBD() + " Bedrooms";

									// Favourites also append a comma and the property style for
									// any item that is not LAND.
									if (!item.getProperty_style().equals(""))
										cur += ", " + item.getProperty_style();

								}

								OverlayItem overlayitem;
								if (item.getPR() != null
										&& !item.getPR().equals("0")
										&& !item.getPR().equals("")) {
									overlayitem = new OverlayItem(t, str, item.getCUR()
											+ Constants.getPriceNeeded(item,
													item.getPR(),
													Constants.isRent(item), GoogleMap.this) + "\n" + cur);
								} else {
									overlayitem = new OverlayItem(t, str, "POA" + "\n" + cur);
								}

								overlayMarkerMap.put(overlayitem.hashCode(), Constants.getRequestUrl(item.getPID(), 1, "thumb", ""));

								overlayitem.setMarker(marker);

								citem.addOverlay(overlayitem);
								// Each placed item is centred in turn without a zoom change, so
								// after the loop the map rests on the last item.
								mapController.setCenter(t);
							}
						});
					}
				}
			}).start();
		}

		// citem is added before the worker threads finish; the items they add later still appear
		// because addOverlay calls populate.
		mapView.getOverlays().add(citem);
		// The popup is added as a map child 170 pixels high, with no point yet, and hidden; the
		// focus listener gives it the focused item's point.
		mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, 170, null, Gravity.CENTER));
		popView.setVisibility(View.GONE);
		mapView.invalidate();
	}

	/**
	 * Removes every space, tab and comma, then trims, so " -0.12 " becomes "-0.12". A null
	 * argument throws.
	 */
	private String getNormalNumberStr(String tobeTurned) {
		return (tobeTurned.replace(" ", "")).replace("\t", "").replace(",", "")
				.trim();
	}

	/**
	 * ItemizedOverlay reads the items through size and createItem, and each addOverlay calls
	 * populate so the base class rebuilds its item set.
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

		public void setItems(ArrayList<OverlayItem> items){
			// The list is replaced without calling populate, so the base class keeps its old item
			// set until the next addOverlay.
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
		public void draw(Canvas canvas, MapView mapView,
				boolean shadow) {
			super.draw(canvas, mapView, shadow);

			// Sets the default marker's bounds so its bottom centre sits on an item's point;
			// because this runs after drawing, it takes effect from the next draw.
			boundCenterBottom(marker);
		}

	}

	/**
	 * No view in this class registers the activity itself, so this is never the handler for the
	 * buttons.
	 */
	public void onClick(View v) {
	}
	public OnClickListener goDetails = new OnClickListener() {

		// Only the list modes open details; in the other modes a tap on the popup does nothing.
		public void onClick(View v) {

			if (startType.equals("startMapBySearchResultList")
					|| startType.equals("startMapByFavourity")) {

				if (itemList != null && itemList.size() >= 1) {

					int nSize = itemList.size();

					// open the item whose thumbnail is shown in the popup
					for (int i = 0; i < nSize; i++) {
						Item item = itemList.get(i);
						String url = "";
						url = Constants.getRequestUrl(item.getPID(), 1, "thumb", "");
						// Matching is by thumbnail URL, so if two items give the same URL, the
						// first in list order opens.
						if (url.equals(imageUrl)) {
							Log.e("url",""+url);
							Log.e("imageUrl",""+imageUrl);
							Intent intent = new Intent(
									GoogleMap.this,
									ItemDetails.class);
							intent.putExtra("action", 2);
							intent.putExtra("extraFloorplansEntity", item);
							intent.putExtra("extraFloorplansCount", "Map");
							// SINGLE_TOP with CLEAR_TOP reuses an ItemDetails already on the stack
							// instead of starting another.
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							break;
						}
					}
				}
			}
		}
	};
	private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {
		
		// Rebuilds the shared popup for the newly focused item. When focus is lost, newFocus is
		// null and the popup simply stays hidden.
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			if (popView != null) {
				popView.setVisibility(View.GONE);
			}
			if (newFocus != null) {
				newFocus.setMarker(null);
				MapView.LayoutParams params = (MapView.LayoutParams)popView.getLayoutParams();
				params.point = newFocus.getPoint();
				// Offsets in pixels from the item's point, placing the popup above the marker.
				params.y = -35;
				params.x = -4;
				TextView title = (TextView) popView.findViewById(R.id.map_bubbleTitle);
				TextView desc = (TextView)popView.findViewById(R.id.map_bubbleText);
				ImageView thumbnail = (ImageView)popView.findViewById(R.id.map_bubbleIcon);
				thumbnail.setVisibility(View.GONE);
				
				// Only items in overlayMarkerMap get a thumbnail. A cached image shows at once;
				// otherwise the logo is set but stays hidden. The callback finds the view by its
				// url tag, so a popup re-tagged for another item is not updated.
				if (overlayMarkerMap.containsKey(newFocus.hashCode())) {
					String url = overlayMarkerMap.get(newFocus.hashCode());
					imageUrl = url;
					thumbnail.setTag(url);
					
					Drawable cachedThumbnail = asyncLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView view = (ImageView)popView.findViewWithTag(url);
							if (view != null && imageDrawable != null) {
								view.setVisibility(View.VISIBLE);
								view.setImageDrawable(imageDrawable);
							}
						}
					});
					if (cachedThumbnail != null) {
						thumbnail.setVisibility(View.VISIBLE);
						thumbnail.setImageDrawable(cachedThumbnail);
					} else {
						thumbnail.setImageDrawable(new BitmapDrawable(Constants.g_setting.iconLogo));
					}
				}
				
				// The location item keeps its own title, and its description stays visible even
				// when the snippet is empty.
				if(localItem != null && newFocus.hashCode() == localItem.hashCode()){
					thumbnail.setVisibility(View.GONE);
					title.setText(localItem.getTitle());
					if(newFocus.getSnippet() == null || newFocus.getSnippet().length() == 0){
						desc.setVisibility(View.VISIBLE);
					}else{
						desc.setVisibility(View.VISIBLE);
						// itemExtra's PC is read here.
						desc.setText(itemExtra.getPC() + "\n"+ localItem.getSnippet());
					}
					
				}
				
				// Text is chosen by mode. Branch builds a title from name, address1, a non-empty
				// address2, town and postcode, with telephone below. The lists and office use the
				// item's own title and snippet. Item details puts PC above the snippet.
				if (newFocus.getSnippet() != null && newFocus.getSnippet().length() != 0) {
					desc.setVisibility(View.VISIBLE);
					if(startType.equals("startMapByBranch")) {
						thumbnail.setVisibility(View.VISIBLE);
						thumbnail.setImageDrawable(new BitmapDrawable(Constants.g_setting.iconLogo));
                        
                        String s = branchinfo.getname();
                        
                        	s = s + "\n" + branchinfo.getaddress1();

						if (branchinfo.getaddress2() != null
								&& !branchinfo.getaddress2().equalsIgnoreCase(
										""))
							s = s + ", " + branchinfo.getaddress2();

						s = s + ", " + branchinfo.gettown();

						s = s + ", " + branchinfo.getpostcode();

						title.setText(s);
						desc.setText(branchinfo.gettelephone());
						Log.e("newFocus.Sippet",""+newFocus.getSnippet());
					} else if (startType.equals("startMapByFavourity") || startType.equals("startMapBySearchResultList")
							|| startType.equals("startMapByOfficeDetails")) {
						 title.setText(newFocus.getTitle());
						 desc.setText(newFocus.getSnippet());
					} else {
						title.setText(newFocus.getTitle());
						desc.setText(itemExtra.getPC() + "\n" + newFocus.getSnippet());
					}
				} else {
					// Without a snippet only the title is shown.
					desc.setVisibility(View.GONE);
				}
				
				// Applying the params moves the popup to the focused item's point with the offsets
				// above.
				mapView.updateViewLayout(popView, params);
				popView.setVisibility(View.VISIBLE);
			}	
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		mapbutton.setTextColor(Color.BLACK);
	
		Log.i("start", "start");

		// Set on both resume and pause from the inherited isApplicationBroughtToBackground check.
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();

		// br is registered for act with the default category on every resume and unregistered in
		// onPause, so the two calls must stay paired.
		IntentFilter intFilt = new IntentFilter();
		intFilt.addAction(act);
		intFilt.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(br, intFilt);
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
		Log.e("unregister", "successfully");

		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();

		// Matches the registration in onResume; removing either call alone unbalances the
		// receiver.
		unregisterReceiver(br);

	}
}

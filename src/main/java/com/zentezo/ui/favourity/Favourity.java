/*
 * Shows the user's saved favourite items as a list sorted by price, with an edit mode for deleting
 * entries, a button that opens them on a map, and a distance to each item from the device's last
 * known position. onCreate wires the views and listeners, then initData loads the favourites from
 * Dao and builds arrayList, and bindAdapter hands that same list to ResultListAdapter. Row delete
 * taps post a message to handler, which removes the entry from the database and from arrayList,
 * then redraws the rows. isEdit and flagedit carry the edit state into both the click listeners
 * and getView. my_lat and my_lng are filled by getLocation or locationListener and read when each
 * row is drawn.
 */
package com.zentezo.ui.favourity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.EntityList;
import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.httpclient.AsyncImageLoader;
import com.zentezo.map.CustomGoogleMap;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.search.ItemDetails;
import com.zentezo.ui.search.TenentFeeDialogActivity;
import com.zentezo.util.ComputeDistance;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.util.ArrayList;

/**
 * The receiver br, the action string act and the counter favourityCount used below are inherited
 * from BasicUI.
 */
public class Favourity extends BasicUI {
	private RelativeLayout backlayout;
	RelativeLayout layoutBackground;
	private BrowserLog browserLog = null;
	private Button mapbutton = null;
	private Button listbutton = null;
	private Button backbtn = null;
	private Button editBut = null;
	private RelativeLayout relative_layout1 = null;
	private TextView txtHeader = null;
	private ListView resultList = null;
	private TextView noFavourity = null;
	/**
	 * Stays null when the database returns no favourites, because bindAdapter builds it only when
	 * itemArray is non-null.
	 */
	public ResultListAdapter adapter = null;
	private Item[] itemArray = null;
	/**
	 * Read by ResultListAdapter.getView to decide whether to show the edit icons; it is toggled
	 * together with isEdit.
	 */
	boolean flagedit = false;
	public ArrayList<Item> arrayList = null;
	/**
	 * While true, taps on rows and list items open nothing.
	 */
	private boolean isEdit = false;
	/**
	 * Both left at 0.0 means no position is known, and rows then show an empty distance.
	 */
	private double my_lat = 0.0, my_lng = 0.0;
	Location location;
	String url;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favourity);
		browserLog = new BrowserLog(this);

		// initViews must run first, because setListener and initData both use the buttons it looks
		// up.
		initViews();
		setListener();

		Constants.favouritesActivity = this;

		// Empties any list left from an earlier run, then nulls the list and adapter so initData
		// and bindAdapter build fresh ones.
		if (arrayList != null) {
			if (!arrayList.isEmpty()) {
				arrayList.clear();
			}
		}
		arrayList = null;
		adapter = null;

		// initData fills arrayList and itemArray, which bindAdapter then checks and binds, so the
		// two calls must stay in this order.
		initData();
		bindAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();

		listbutton.setTextColor(Color.BLACK);

		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		// Registered on every resume and unregistered in onPause, so each registration is paired
		// with one removal.
		IntentFilter filter = new IntentFilter();
		filter.addAction(act);
		filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		registerReceiver(br, filter);

	}

	/**
	 * Reads the location first so the coordinates are ready before any row is drawn. The edit
	 * button is enabled whenever Dao returns an array, even an empty one, while the map button
	 * becomes clickable only when the list has at least one item.
	 */
	public void initData() {
		getLocation();
		arrayList = new ArrayList<Item>();
		Dao dao = new Dao(this);
		dao.open();
		itemArray = dao.getFavourity(2);
		dao.close();

		if (itemArray != null) {
			// Compares adjacent items and swaps them so the higher whole-number PR moves toward
			// the front. PR is parsed as a double and truncated, so "1500.9" and "1500.2" compare
			// equal. A null or empty PR, shown as POA, counts as 0. A non-numeric PR throws
			// NumberFormatException here.
			for (int i = itemArray.length - 1; i >= 1; i--) {
				// Worked example: PRs [200, "", 350] become [200, 350, ""] after the first pass
				// and [350, 200, ""] after the second; because only a strictly greater value
				// swaps, equal prices keep their loaded order.
				for (int j = 0; j < i; j++) {
					String prK = itemArray[j + 1].getPR(), prL = itemArray[j].getPR();
					long k = prK == null || prK.equals("") ? 0 : (long) Double.parseDouble(prK);
					long l = prL == null || prL.equals("") ? 0 : (long) Double.parseDouble(prL);
					if (k > l) {
						Item swapped = itemArray[j];
						itemArray[j] = itemArray[j + 1];
						itemArray[j + 1] = swapped;
					}
				}
			}
			// arrayList is what the adapter shows and what delete indexes refer to, while
			// itemArray is only checked for null afterwards.
			for (int i = 0; i < itemArray.length; i++) {
				arrayList.add(itemArray[i]);
			}
			editBut.setEnabled(true);
		} else {
			editBut.setEnabled(false);
		}

		if (null == arrayList || arrayList.size() == 0)
			mapbutton.setClickable(false);
		else
			mapbutton.setClickable(true);
	}

	/**
	 * Header colours and images come from Constants.g_setting only when it is loaded; otherwise
	 * the layout's own styling stays.
	 */
	public void initViews() {
		backlayout = (RelativeLayout) findViewById(R.id.back_layout);
		layoutBackground = (RelativeLayout) findViewById(R.id.layoutBackground);
		layoutBackground.setBackgroundColor(Color.WHITE);
		noFavourity = (TextView) findViewById(R.id.facourity_no_text);
		mapbutton = (Button) findViewById(R.id.mapbutton);
		listbutton = (Button) findViewById(R.id.listbutton);
		backbtn = (Button) findViewById(R.id.backbtn);
		editBut = (Button) findViewById(R.id.edit_but);
		resultList = (ListView) findViewById(R.id.favourites_list);
		txtHeader = (TextView) findViewById(R.id.favourites);
		relative_layout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);

		// Load the Images and set them accordingly
		if (Constants.g_setting != null) {
			txtHeader.setTextColor(Constants.g_setting.nHeaderTextColor);
			relative_layout1.setBackgroundColor(Constants.g_setting.nHeaderColor);

			// Each settings image is applied only if its slot holds a bitmap, so an empty slot
			// leaves the button's layout background in place.
			Bitmap editBmp = Constants.g_setting.arrayImages[58];
			if (Constants.g_setting.arrayImages[58] != null) {
				editBut.setBackgroundDrawable(new BitmapDrawable(editBmp));
			}

			/* Back icon color */
			editBut.setTextColor(Constants.g_setting.nHeaderTextColor);
			backbtn.setTextColor(Constants.g_setting.nHeaderTextColor);
			/* Back style applied */
			if (Constants.g_setting.arrayImages[55] != null) {
				Bitmap backBitmap = Constants.g_setting.arrayImages[55];
				backbtn.setBackgroundDrawable(new BitmapDrawable(backBitmap));
			}
		}

	}

	/**
	 * The back action is bound to backlayout, not to backbtn, and listbutton gets no listener
	 * here.
	 */
	public void setListener() {
		mapbutton.setOnClickListener(onClickListener);
		editBut.setOnClickListener(onClickListener);
		resultList.setOnItemClickListener(itemClickListener);
		backlayout.setOnClickListener(onClickListener);
	}

	/**
	 * One listener serves several views and dispatches on the clicked view's id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_layout:
				onBackPressed();
				break;
			case R.id.edit_but:
				// Counts the row views currently attached, not the items, so when no rows are
				// shown the edit state does not change, though the list is still refreshed.
				int count = resultList.getChildCount();
				if (count > 0) {
					if (!isEdit) {
						// Uses the settings bitmap when one exists, and falls back to the rect
						// drawable when the settings are missing or the slot is empty.
						Bitmap editBmp = Constants.g_setting == null ? null : Constants.g_setting.arrayImages[58];
						if (editBmp != null) {
							editBut.setBackgroundDrawable(new BitmapDrawable(
									editBmp));
						} else {
							editBut.setBackgroundResource(R.drawable.rect);
						}
						editBut.setText(getResources().getString(
								R.string.recent_searches_done));
						// change the state
						isEdit = true;
						flagedit = true;

					} else {
						Bitmap editBmp = Constants.g_setting == null ? null : Constants.g_setting.arrayImages[58];
						if (editBmp != null) {
							editBut.setBackgroundDrawable(new BitmapDrawable(
									editBmp));
						} else {
							editBut.setBackgroundResource(R.drawable.rect);
						}
						editBut.setText(getResources().getString(
								R.string.edit));
						isEdit = false;
						flagedit = false;
						// Also clears the static visible flag of MyLayout on leaving edit mode.
						MyLayout.visible = false;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.mapbutton:
				// Checks the list again because deletions may have emptied it since initData; once
				// the button is unclickable, isClickable below is false and no map opens.
				if (null == arrayList || arrayList.size() == 0)
					mapbutton.setClickable(false);
				if (mapbutton.isClickable()) {
					Intent i = new Intent();
					i.putExtra("action", 1);
					i.putExtra("map_header_btn_title", txtHeader.getText());
					i.setClass(Favourity.this, CustomGoogleMap.class);
					// The whole favourites list goes to the map wrapped in an EntityList extra,
					// along with the header text and back-button details.
					EntityList entityList = new EntityList();
					entityList.setItemList(arrayList);
					i.putExtra("extraEntityList", entityList);
					i.putExtra("startMapType", "startMapByFavourity");
					i.putExtra("extraMapBackInfos",
							Constants.BACK_BUTTON_INFOS[3]);
					// With CLEAR_TOP and SINGLE_TOP, an existing map activity in the task is
					// brought forward and the activities above it are closed, instead of a new map
					// instance being stacked.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(i);
				}
				break;
			}
		}
	};
	/**
	 * Passes the selected item through Item.setNewItem, and sends only the action and the source
	 * label as extras.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isEdit == false) {
				Item item = (Item) parent.getItemAtPosition(position);
				Item.setNewItem(item);
				Intent intent = new Intent(Favourity.this, ItemDetails.class);
				intent.putExtra("action", 1);
				intent.putExtra("extraFloorplansCount", "Favourites");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
	};

	/**
	 * Updates only the coordinates; rows already drawn show the new distance only after the
	 * adapter is next refreshed.
	 */
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.e("LOCATION", "onStatusChanged");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.e("LOCATION", "onProviderEnabled");
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.e("LOCATION", "onProviderDisabled");
		}

		@Override
		public void onLocationChanged(Location location) {
			Log.e("LOCATION", "onLocationChanged");
			my_lat = location.getLatitude();
			my_lng = location.getLongitude();
		}
	};

	/**
	 * Prefers the GPS last known fix and falls back to the network provider. Updates are requested
	 * from the chosen provider with a 10 ms minimum interval and a 10 m minimum distance. If
	 * neither provider has a fix, both coordinates stay 0.0 until onLocationChanged runs.
	 */
	private void getLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		location = locationManager
				.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager
					.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
			locationManager.requestLocationUpdates(
					android.location.LocationManager.NETWORK_PROVIDER, 10, 10,
					locationListener);
			if (location != null) {
				my_lat = location.getLatitude();
				my_lng = location.getLongitude();
			}
		} else {
			locationManager.requestLocationUpdates(
					android.location.LocationManager.GPS_PROVIDER, 10, 10,
					locationListener);
			my_lat = location.getLatitude();
			my_lng = location.getLongitude();
		}
	}

	/**
	 * Tests itemArray rather than arrayList. The adapter keeps the same arrayList reference, so
	 * the removals made in handler appear once notifyDataSetChanged is called.
	 */
	public void bindAdapter() {
		if (null != itemArray) {
			adapter = new ResultListAdapter(this, arrayList, resultList);
			resultList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			noFavourity.setVisibility(View.GONE);
		} else {
			noFavourity.setVisibility(View.VISIBLE);
		}
	}

	// Handles delete requests for the favourite at msg.arg1
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 is the row position captured when that row was bound in getView.
			int index = msg.arg1;
			switch (msg.what) {
			case 1:
				// getParent() returns the activity this one is embedded in, and that activity is
				// used as the dialog's context.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getParent());
				builder.setMessage(getResources().getString(
						R.string.areyou_sure));
				builder.setNegativeButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton(
						getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// The Yes button removes the item from the database first, by its
								// PID, and then from the in-memory list at the same index.
								Dao dao = new Dao(Favourity.this);
								dao.open();
								dao.remove(arrayList.get(index).getPID());
								dao.close();

								arrayList.remove(index);
								adapter.notifyDataSetChanged();
								favourityCount = favourityCount - 1;

								if (arrayList.size() == 0)
									noFavourity.setVisibility(View.VISIBLE);
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
				// falls through to case 2
			case 2:

				// Worked example: with list [A, B, C] and arg1 1, B's PID is removed from the
				// database and the list becomes [A, C], which the adapter then redraws.
				Dao dao = new Dao(Favourity.this);
				dao.open();
				dao.remove(arrayList.get(index).getPID());
				// Reloading the favourites makes itemArray null once none are left, and that null
				// state drives the edit button reset below.
				itemArray = dao.getFavourity(2);
				dao.close();
				arrayList.remove(index);
				adapter.notifyDataSetChanged();
				favourityCount = favourityCount - 1;

				if (arrayList.size() == 0) {
					noFavourity.setVisibility(View.VISIBLE);
				}

				int count = resultList.getChildCount();

				// Resets the edit and delete controls only on the row views now attached; other
				// rows pick up their state from getView when next bound.
				for (int i = 0; i < count; i++) {
					View pv = resultList.getChildAt(i);
					ImageView imageEdit = (ImageView) pv
							.findViewById(R.id.result_list_edit_image);
					ImageView imageDelete = (ImageView) pv
							.findViewById(R.id.result_list_delete_image);
					imageEdit.setImageResource(R.drawable.do_eidt_up);
					imageDelete.setVisibility(View.GONE);
					pv.findViewById(R.id.txt_delete).setVisibility(View.GONE);
				}

				// With no favourites left, the edit button returns to its Edit label and default
				// background and is disabled.
				if (null == itemArray) {
					if (Constants.g_setting != null) {
						if (Constants.g_setting.arrayImages[58] != null) {
							editBut.setBackgroundDrawable(new BitmapDrawable(
									Constants.g_setting.arrayImages[58]));
						} else {
							editBut.setBackgroundResource(R.drawable.rect);
						}
					} else
						editBut.setBackgroundResource(R.drawable.rect);

					editBut.setText(getResources().getString(R.string.edit));
					editBut.setEnabled(false);
				}

				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onPause() {
		// Balances the registerReceiver call made in onResume.
		super.onPause();
		Log.e("unregister", "successfully");
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		unregisterReceiver(br);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stops the location updates getLocation requested
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}

	/**
	 * Binds rows to the shared favourites list. The ListView it is given is used to find the row
	 * that is still showing an image URL when an asynchronous load finishes.
	 */
	public class ResultListAdapter extends BaseAdapter {
		private Context mContext = null;
		private ArrayList<Item> itemList = null;
		private Item item = null;
		private AsyncImageLoader asyncImageLoader = null;
		private ListView listview;
		private float scaleX, scaleY;

		public ResultListAdapter(Context context, ArrayList<Item> itemList,
				ListView listview) {
			super();
			this.mContext = context;
			this.listview = listview;
			this.itemList = itemList;
			asyncImageLoader = new AsyncImageLoader();
			scaleX = 1.2f;
			scaleY = 1.1f;
			// Sets the loader's static context, which is shared by every AsyncImageLoader user.
			AsyncImageLoader.context = context;
		}

		/**
		 * Reads the live list, so removals made in handler change the count.
		 */
		public int getCount() {
			return itemList.size();
		}

		public Object getItem(int position) {
			return itemList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles row views through a ViewCache stored in the view's tag. The item field is set
		 * here before imageUrl is called, because imageUrl reads that field.
		 */
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final int index = position;
			ViewCache cache = null;
			if (null == convertView) {
				convertView = new MyLayout(mContext);
				cache = new ViewCache(convertView);
				convertView.setTag(cache);
			} else {
				cache = (ViewCache) convertView.getTag();
			}
			item = itemList.get(position);
			String url = imageUrl();
			ImageView deleteView = cache.getDeleteView();
			ImageView editView = cache.getEditView();
			// In edit mode the edit icon shows its down image while this row's delete view is
			// visible and its up image otherwise. Outside edit mode both controls and the delete
			// text are hidden.
			if (flagedit) {
				editView.setVisibility(View.VISIBLE);
				if (deleteView.getVisibility() == View.VISIBLE) {
					editView.setImageResource(R.drawable.do_edit_down);
				} else {
					editView.setImageResource(R.drawable.do_eidt_up);
				}

			} else {
				editView.setVisibility(View.GONE);
				deleteView.setVisibility(View.GONE);
				convertView.findViewById(R.id.txt_delete).setVisibility(View.GONE);
			}

			ImageView imageview = (ImageView) convertView
					.findViewById(R.id.result_list_content_image);
			// The URL tag lets the callback find the view still showing this URL; if the view has
			// been recycled to another item, the lookup fails and the loaded image is not applied.
			imageview.setTag(url);
			Drawable cacheImage = asyncImageLoader.loadDrawable(url,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) listview
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null && imageDrawable != null) {
								imageViewByTag
										.setBackgroundDrawable(imageDrawable);
							}
						}
					});

			// A drawable already in the cache is applied at once; otherwise the callback above
			// applies it when loading finishes.
			if (cacheImage != null) {
				imageview.setBackgroundDrawable(cacheImage);
			}

			// This listener passes the item as the extraFloorplansEntity extra, which the
			// list-level listener does not.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (isEdit == false) {
						Item item_new = itemList.get(position);
						Item.setNewItem(item_new);
						Intent intent = new Intent(Favourity.this,
								ItemDetails.class);
						intent.putExtra("action", 1);
						intent.putExtra("extraFloorplansEntity", item_new);
						intent.putExtra("extraFloorplansCount", "Favourites");
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				}
			});

			editView.setTag(item.getPID());
			// Sends message 2 directly, which takes the handler's delete path without the
			// confirmation dialog.
			deleteView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					v.setVisibility(View.VISIBLE);
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.arg1 = index;
					msg.sendToTarget();
				}
			});

			TextView txtA2 = (TextView) convertView
					.findViewById(R.id.result_list_content_A2);
			TextView txtBD = (TextView) convertView
					.findViewById(R.id.result_list_content_BD);
			// Bedrooms text shown next to the tenant fee button
			TextView txtBD2 = (TextView) convertView
					.findViewById(R.id.result_list_content_BD2);
			TextView txtMiles = (TextView) convertView
					.findViewById(R.id.result_list_content_miles);
			TextView txtPR = (TextView) convertView
					.findViewById(R.id.result_list_content_PR);
			TextView txtPT = (TextView) convertView
					.findViewById(R.id.result_list_content_PT);
			LinearLayout tenant_fee_layout = (LinearLayout) convertView
					.findViewById(R.id.tenant_fee_layout);
			android.widget.ImageView starView = (android.widget.ImageView) convertView
					.findViewById(R.id.starView);
			starView.setVisibility(android.view.View.GONE);
			LinearLayout tenant = (LinearLayout) convertView
					.findViewById(R.id.tenant_fee_btn);

			// The tenant fee button and txtBD2 show only for types "2" or "3", when the setting
			// strInclTenantFeeInfo is "1" and the item's exempt flag is "0"; every other
			// combination shows txtBD and hides the fee controls.
			if (item != null
					&& (item.getType().equals("2") || item.getType().equals("3"))) {
				if (Constants.g_setting != null
						&& Constants.g_setting.strInclTenantFeeInfo != null) {
					if (Constants.g_setting.strInclTenantFeeInfo.equals("1")) {
						if (item.getExempt().equals("0")) {
							tenant_fee_layout.setVisibility(View.VISIBLE);
							tenant.setVisibility(View.VISIBLE);
							txtBD2.setVisibility(View.VISIBLE);
							txtBD.setVisibility(View.GONE);
						} else {
							tenant.setVisibility(View.GONE);
							tenant_fee_layout.setVisibility(View.GONE);
							txtBD.setVisibility(View.VISIBLE);
							txtBD2.setVisibility(View.GONE);
						}
					} else {
						tenant.setVisibility(View.GONE);
						tenant_fee_layout.setVisibility(View.GONE);
						txtBD.setVisibility(View.VISIBLE);
						txtBD2.setVisibility(View.GONE);
					}
				} else {
					tenant.setVisibility(View.GONE);
					tenant_fee_layout.setVisibility(View.GONE);
					txtBD.setVisibility(View.VISIBLE);
					txtBD2.setVisibility(View.GONE);
				}
			} else {
				tenant.setVisibility(View.GONE);
				tenant_fee_layout.setVisibility(View.GONE);
				txtBD.setVisibility(View.VISIBLE);
				txtBD2.setVisibility(View.GONE);
			}
			if (tenant != null) {
				// Opens the tenant fee screen.
				tenant.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						showTenantFeeDetails();
					}
				});
			}

			// "Available" or an empty status shows nothing. "To Let" and "Let" are matched exactly
			// and share one label, the other statuses are matched ignoring case, and an unlisted
			// status leaves txtPT unchanged. Each label gets a trailing space.
			String status = item.getStatus();
			if ("Available".equals(status) || "".equals(status)) {
				txtPT.setText("");
			} else {
				if (status.equals("To Let")) {
					txtPT
							.setText(getResources().getString(
									R.string.property_status_let)
									+ " ");
				} else if (status.equals("Let")) {
					txtPT
							.setText(getResources().getString(
									R.string.property_status_let)
									+ " ");
				} else if (status.equalsIgnoreCase("On Market")) {
					txtPT
							.setText(getString(R.string.property_status_on_market)
									+ " ");
				} else if (status.equalsIgnoreCase("Under Offer")) {
					txtPT
							.setText(getString(R.string.property_status_under_offer)
									+ " ");
				} else if (status.equalsIgnoreCase("Under Negotiation")) {
					txtPT
							.setText(getString(R.string.property_status_under_negotiation)
									+ " ");
				} else if (status.equalsIgnoreCase("Sale Agreed")) {
					txtPT
							.setText(getString(R.string.property_status_sale_agreed)
									+ " ");
				} else if (status.equalsIgnoreCase("Sold STC")) {
					txtPT
							.setText(getString(R.string.property_status_solid_stc)
									+ " ");
				} else if (status.equalsIgnoreCase("Sold")) {
					txtPT
							.setText(getString(R.string.property_status_solid)
									+ " ");
				} else if (status.equalsIgnoreCase("Available To Let")) {
					txtPT
							.setText(getString(R.string.property_status_available_to_let)
									+ " ");
				} else if (status.equalsIgnoreCase("Let STC")) {
					txtPT
							.setText(getString(R.string.property_status_let_stc)
									+ " ");
				} else if (status.equalsIgnoreCase("Exchanged")) {
					txtPT
							.setText(getString(R.string.property_status_exchanged)
									+ " ");
				}
			}

			// Worked example: age "New" and BD "3" give "New, 3 " followed by the bedrooms string,
			// while an empty age and BD "0" give an empty string. The same text goes to txtBD and
			// txtBD2, and the choice above decides which one is visible.
			StringBuilder str = new StringBuilder();
			if (item.getProperty_style().equals("LAND")) {
				str.append("Land");
			} else {
				if(!item.getProperty_age().equals("")){
					str.append(item.getProperty_age());
					str.append(", ");
				}
				if (!item.getBD().equals("0")) {
					str.append(item.getBD()).append(" ")
							.append(getString(R.string.bedrooms));
				}
			}
			txtBD.setText(str.toString());
			txtBD2.setText(str.toString());

			// A null, "0" or empty price shows POA; otherwise the currency is prefixed to the
			// price from Constants.getPriceNeeded, which is told whether the item is a rental.
			String PR = item.getPR();
			if (null != PR && !PR.equals("0") && !PR.equals("")) {
				txtPR
						.setText(item.getCUR()
								+ Constants.getPriceNeeded(item, item.getPR(),
										Constants.isRent(item), Favourity.this));
			} else {
				txtPR.setText("POA");
			}
			String address = item.getStreetAddress();
			// Addresses longer than 60 characters are drawn at 10 sp so they fit the row.
			if (address.length() > 60)
				txtA2.setTextSize(10f);
			txtA2.setText(address);

			// Both coordinates at 0.0 means no position, so the distance is blank. A value of 1000
			// or more hides the field but keeps its space. Whole values drop the decimals, so 3.0
			// shows as "3" and 2.5 as "2.5", followed by the miles string. Unparseable item
			// coordinates fall into the catch and leave the field blank.
			if (my_lat == 0.0 && my_lng == 0.0) {
				txtMiles.setText("");
			} else {
				String item_lat = item.getLatitude();
				String item_lng = item.getLongitude();
				try {
					double distance = ComputeDistance.GetDistance(my_lat,
							my_lng, Double.parseDouble(item_lat), Double
									.parseDouble(item_lng));
					if (distance >= 1000.0) {
						txtMiles.setVisibility(View.INVISIBLE);
					} else {
						txtMiles.setVisibility(View.VISIBLE);
						if (distance == (long) distance) {
							txtMiles.setText(String.valueOf((long) distance)
									+ " " + getString(R.string.miles));
						} else {
							txtMiles
									.setText(String.valueOf(distance) + " "
											+ getString(R.string.miles));
						}
					}
				} catch (Exception e) {
					txtMiles.setText("");
				}
			}
			return convertView;
		}

		/**
		 * Builds the thumbnail request URL from the PID of whichever item getView last assigned.
		 */
		public String imageUrl() {
			String url = "";
			url = Constants.getRequestUrl(item.getPID(), 1, "thumb", "");
			return url;
		}
	}

	/**
	 * Looks up each row's child views once, on first request, and keeps them for reuse by recycled
	 * rows.
	 */
	class ViewCache {
		private View view;
		private WebView webView = null;
		private ImageView editView = null;
		private ImageView deleteView = null;

		public ViewCache(View view) {
			this.view = view;
		}

		public WebView getWebView() {
			if (null == webView) {
				webView = (WebView) view
						.findViewById(R.id.result_list_content_image);
			}
			return webView;
		}

		public ImageView getEditView() {
			if (null == editView) {
				editView = (ImageView) view
						.findViewById(R.id.result_list_edit_image);
			}
			return editView;
		}

		public ImageView getDeleteView() {
			if (null == deleteView) {
				// Found by its "delete" tag rather than by an id.
				deleteView = (ImageView) view.findViewWithTag("delete");
			}
			return deleteView;
		}
	}

	/**
	 * Starts the tenant fee screen with no extras.
	 */
	private void showTenantFeeDetails() {
		Intent intent = new Intent(Favourity.this,
				TenentFeeDialogActivity.class);
		startActivity(intent);

	}
}

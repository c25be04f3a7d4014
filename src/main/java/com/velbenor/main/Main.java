/*
 * Runs the launch splash screen: it locks the screen to portrait and full screen, reads the last
 * known location and geocodes it, shows a splash image cached on disk, and on a background thread
 * fetches the settings feed. Once settings arrive, the same thread fetches the promo, branch,
 * notification, location, advert, price and news feeds into static fields on Constants and other
 * shared classes. Images loaded through loadbitmap are read from and written to a per-app folder
 * under Constants.file_path. managePreferences must run before any of those loads, because a
 * changed server update date makes it wipe that folder and set dateupadted, so those images are
 * fetched again. The worker reaches the UI only through handlers that run on the main thread.
 * After the images load it opens HomePagger and finishes, while the thread goes on to fetch news
 * and send a stats log guarded by ApplicationLife.appLife_flag.
 */
package com.velbenor.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.PopPromo.PromoModel;
import com.android.PopPromo.xmlParserPromo;
import com.zentezo.bean.AdvertInfo;
import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.Content;
import com.zentezo.bean.Item;
import com.zentezo.bean.News;
import com.zentezo.bean.SettingData;
import com.zentezo.constants.ApplicationLife;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.xmlparser.XMLParserNew;
import com.zentezo.xmlparser.XmlPareser;
import com.drasadex.apps.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParserException;

public class Main extends Activity {

	public static ArrayList<PromoModel> promo_data = null;
	/**
	 * Default folder and preference name; onCreate replaces it with the app_name string, and
	 * because it is static, the static downloadFunc can build cache paths from it as well.
	 */
	private static String AppName = "UKV";
	private Bitmap m_bmpSplash;
	private ImageView m_imageSplash;
	private RelativeLayout m_layoutLoading;
	public static List<News> news;
	/**
	 * Stays 0 when neither provider has a last known fix, so getAddress then geocodes the point
	 * (0, 0).
	 */
	public double my_lat = 0;
	public double my_lng = 0;
	Location my_location;
	/**
	 * Set by getAddress from the first geocoder match; when there is no match it stays null, and
	 * string concatenation then puts the text null into the stats URL.
	 */
	private String town = null;
	private String country = null;
	/**
	 * Message code the worker thread sends to ExceptionHandler when loading fails.
	 */
	private final int EXCEPTION_GENERATED = 1;
	/**
	 * Set by managePreferences: true when the server update date differs from the stored one,
	 * which makes loadbitmap download every image instead of reading the cache.
	 */
	private boolean dateupadted = false;
	/**
	 * Preference key holding the last server update date seen, as the raw string.
	 */
	private final String UPDATED_DATE_STRING = "UPDATED_DATE_STRING";
	private TextView versiontext;
	/**
	 * Scratch field rewritten on every loadbitmap call with the last path segment of the image
	 * name, or null when the name has no slash.
	 */
	String tempFileName = null;
	/**
	 * Splash read from disk in onCreate; when it is non-null the worker thread does not download
	 * the splash again.
	 */
	Drawable cachedSplash = null;

	protected Bitmap bmp;

	/**
	 * Created while the activity is constructed on the main thread, so messages the worker posts
	 * here are handled on the main thread, where a dialog can be shown.
	 */
	Handler ExceptionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == EXCEPTION_GENERATED) {
				showExceptionMessage(getResources().getString(
						R.string.exception_title), getResources().getString(
						R.string.exception_string));
			}
		}
	};

	@Override
	public void onBackPressed() {
		// back is ignored on the splash screen
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The splash finishes once the home screen starts: its location updates stop with it.
		((LocationManager) getSystemService(Context.LOCATION_SERVICE))
				.removeUpdates(locationListener);
	}

	/**
	 * Logs the current epoch milliseconds, marking when onCreate starts.
	 */
	private void displayTime() {
		long millis = System.currentTimeMillis();
		Log.e("millis time", "" + millis);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayTime();
		// requestWindowFeature has to be called before setContentView, which Android enforces by
		// throwing otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		AppName = getResources().getString(R.string.app_name);
		// Location and geocoding failures are swallowed so the splash still opens; the coordinates
		// then keep their last values, 0 on a first run.
		try {
			getLocation();
			getAddress();
		} catch (Exception e) {
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// get display info
		WindowManager wnd = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display dispDefault = wnd.getDefaultDisplay();
		DisplayMetrics dispMetrics = new DisplayMetrics();
		dispDefault.getMetrics(dispMetrics);
		// Screen density and size are published to Constants for other screens to read.
		Constants.fDensity = dispMetrics.density;
		Constants.displayWidth = dispDefault.getWidth();
		Constants.displayHeight = dispDefault.getHeight();

		// init UI
		setContentView(R.layout.main);
		this.versiontext = (TextView) findViewById(R.id.versiontext);
		m_imageSplash = (ImageView) findViewById(R.id.splash_image);
		// A splash saved on an earlier launch under the fixed name SPLASH; when present it is
		// shown at once through message 1, before any network work starts.
		cachedSplash = Drawable.createFromPath(Constants.file_path + "/"
				+ AppName + "/" + "SPLASH");
		if (cachedSplash != null) {
			m_bmpSplash = ((BitmapDrawable) cachedSplash).getBitmap();
			m_handler.sendEmptyMessage(1);
		}
		m_layoutLoading = (RelativeLayout) findViewById(R.id.splash_loading_layout);
		// check Internet
		if (!checkInternetConnection()) {
			// Without an active network no feed is fetched, and the dialog's OK closes the splash.
			showMessage(getResources().getString(R.string.app_init),
					getResources().getString(R.string.sorry_unable_to_load));
		} else {
			// All network and disk work runs on this thread; the UI is touched only through
			// m_handler and ExceptionHandler.
			Thread thr = new Thread() {
				@Override
				public void run() {
					// get setting data
					try {
						final HttpConnectionUtil conn = new HttpConnectionUtil();
						final XmlPareser xmlParser = new XmlPareser(conn);

						try {
							Constants.g_setting = xmlParser.getSettingData();

							// A null settings result shows the unable-to-load dialog through
							// message 2 and nothing else is fetched, because every later step
							// reads Constants.g_setting.
							if (Constants.g_setting == null) {
								m_handler.sendEmptyMessage(2);
							} else {
								Log.i("Setting Data is not Null",
										"This was for the testuing only");
								// managePreferences must come before any loadbitmap call: it may
								// delete the image cache, and it sets dateupadted, which decides
								// whether images are downloaded or read from disk.
								managePreferences();
								getPromoData();
								getBranchData();
								getNotificationData();
								getLocationsData();

								getAdvertData();
								getGenAdvertData();
								getRecentView();
								getVendorUrl();
								initSettingUrl();

								// Each call downloads and parses the price feed again, once per
								// category tag, so three requests are made here.
								BrowserLog.MAXPRICE = getmaxpriceSaleData("sale");
								BrowserLog.MAXPRICE_RENT = getmaxpriceSaleData("rent");
								BrowserLog.MAXPRICE_STUDENT_RENT = getmaxpriceSaleData("student_rent");

								// The splash is downloaded only when no cached copy was found, and
								// it is saved as SPLASH so that onCreate finds it on the next
								// launch.
								if (cachedSplash == null) {
									final URLAndFileName urlAndFileName = getSplashImagePath();
									final Drawable d = loadbitmap(
											urlAndFileName.url,
											"SPLASH");
									if (d != null) {
										m_bmpSplash = ((BitmapDrawable) d)
												.getBitmap();
										m_handler.sendEmptyMessage(1);
									}
								}
								processFlyoutIconLoading();
								// get images
								loadImages();
								// The home screen opens as soon as the images are ready; news and
								// the stats log below still run on this thread after finish().
								startNextActivity();
								getNewsData();

								final String logUrl = "http://www.feeds.example/feed/stats_log_property_openapp.php?agent_id=446";
								// The log is sent only when the settings enable stats and the
								// shared flag is still set. Clearing the flag makes later passes
								// skip it until something sets the flag again.
								if (Constants.g_setting.strInclStats.equals("1")
										&& ApplicationLife.appLife_flag) {
									ApplicationLife.appLife_flag = false;
									String url = logUrl + "&source=Android"
											+ "&town=" + town + "&country="
											+ country;
									Constants.logOnFirstPage(url);
									Log.e("applife", "success" + url);
								}
							}
						} catch (IOException e) {
							// Most helpers catch their own IO and parse errors, so these catches
							// see failures of getSettingData and of any call that lets such errors
							// through. Both lead to the dialog that finishes the screen.
							e.printStackTrace();
							e.getStackTrace();
							ExceptionHandler
									.sendEmptyMessage(EXCEPTION_GENERATED);
						} catch (XmlPullParserException e) {
							e.printStackTrace();
							e.getStackTrace();
							ExceptionHandler
									.sendEmptyMessage(EXCEPTION_GENERATED);
						}
					} catch (Exception e) {
						// Any other exception thrown in the sequence ends up here and shows the
						// same dialog.
						e.printStackTrace();

						ExceptionHandler.sendEmptyMessage(EXCEPTION_GENERATED);
					}
				}
			};
			thr.start();
		}
	}

	private void startNextActivity() {
		// The loading layout is hidden through message 3 because this runs on the worker thread;
		// the splash then starts HomePagger and finishes with a fade.
		m_handler.sendEmptyMessage(3);
		Intent intent = new Intent(this, HomePagger.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fade_hold, R.anim.fade);

	}

	/**
	 * Compares the stored update date with the server's strDateUpdated by parsed time, so two
	 * strings for the same instant count as equal. The epoch default makes a first run differ from
	 * any later server date, so the cache is cleared and all images are downloaded.
	 */
	private void managePreferences() {
		try {
			SharedPreferences prefForFirst = getSharedPreferences(AppName,
					Context.MODE_PRIVATE);
			String storedDate = prefForFirst.getString(UPDATED_DATE_STRING,
					"1970-01-01 00:00:00");
			Calendar c1 = Calendar.getInstance();
			c1.setTime(getDateFromString(storedDate));
			Calendar c2 = Calendar.getInstance();
			// An unparsable server date gives null here, and Calendar.setTime(null) throws; the
			// catch below then leaves dateupadted unchanged, which is false on a fresh instance.
			c2.setTime(getDateFromString(Constants.g_setting.strDateUpdated));
			boolean updatedDate = (c1.getTimeInMillis() == c2.getTimeInMillis());
			if (!updatedDate) {
				SharedPreferences.Editor e = prefForFirst.edit();
				e.putString(UPDATED_DATE_STRING,
						Constants.g_setting.strDateUpdated);
				e.commit(); // commit changes
				// Once the new date is stored, the whole per-app folder is removed recursively,
				// including the cached SPLASH.
				File dir = new File(Constants.file_path + "/" + AppName);
				deleteDirectory(dir);
				dateupadted = true;
			} else {
				dateupadted = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses yyyy-MM-dd HH:mm:ss in the device's default time zone and returns null when the text
	 * does not match.
	 */
	private Date getDateFromString(String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(dateStr);
			System.out.println(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Reverse-geocodes the current my_lat/my_lng and uses only the first match; an IO failure or
	 * no match leaves town, country and Constants.COUNTRY_NAME as they were.
	 */
	public void getAddress() {
		Geocoder gcd = new Geocoder(getApplicationContext(),
				Locale.getDefault());
		List<Address> addresses = null;
		try {
			addresses = gcd.getFromLocation(my_lat, my_lng, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (addresses != null && addresses.size() > 0) {
			town = addresses.get(0).getLocality();
			country = addresses.get(0).getCountryName();
			Constants.COUNTRY_NAME = addresses.get(0).getCountryName();
			String add = town + ", " + country;
			Log.d("My Address is ", add + "----" + country);
		}
	}

	/**
	 * Prefers the last GPS fix and falls back to the last network fix. Updates are requested from
	 * whichever provider was chosen, with a 10 ms minimum interval and 10 m minimum distance,
	 * until onDestroy removes the listener. When both fixes are null, the coordinates stay
	 * unchanged until the first update arrives.
	 */
	private void getLocation() {
		LocationManager locationManager = (LocationManager) getSystemService(
				Context.LOCATION_SERVICE);
		my_location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (my_location == null) {
			my_location = locationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 10,
					locationListener);
			if (my_location != null) {
				my_lat = my_location.getLatitude();
				my_lng = my_location.getLongitude();
				Constants.myLat = my_lat;
				Constants.myLng = my_lng;
				Log.e("Lat and Lng value ", Constants.myLat + " "
						+ Constants.myLng);
			}
		} else {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 10,
					locationListener);
			my_lat = my_location.getLatitude();
			my_lng = my_location.getLongitude();
			Constants.myLat = my_lat;
			Constants.myLng = my_lng;
			Log.e("Lat and Lng value ", Constants.myLat + " " + Constants.myLng);
		}
	}

	/**
	 * Keeps the activity fields and Constants.myLat/myLng in step with each update; it does not
	 * geocode again, so later fixes do not change town or country.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			Log.e("LOCATION", "onLocationChanged");
			try {
				my_location = new Location(location);
				my_lat = location.getLatitude();
				my_lng = location.getLongitude();
				Constants.myLat = my_lat;
				Constants.myLng = my_lng;
				Log.e("Lat and Lng value ", Constants.myLat + " "
						+ Constants.myLng);
			} catch (Exception e) {
			}
		}

		public void onProviderDisabled(String provider) {
			Log.e("LOCATION", "onProviderDisabled");
		}

		public void onProviderEnabled(String provider) {
			Log.e("LOCATION", "onProviderEnabled");
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.e("LOCATION", "onStatusChanged");
		}
	};

	/**
	 * Copies several settings values into Constants; does nothing when the settings are missing.
	 */
	public void initSettingUrl() {
		if (Constants.g_setting != null) {
			Constants.AUDIOSTREAM_URL = Constants.g_setting.strRadioUrl;
			Constants.TO = Constants.g_setting.strFeedbackEmailAddress;
			Constants.POWERED_BY_URL = Constants.g_setting.strPoweredBy;
			Constants.FACEBOOK_URL = Constants.g_setting.strFacebookLink;
			Constants.TWITTER_URL = Constants.g_setting.strTwitterLink;
		}
	}

	/**
	 * Each feed getter builds its own connection and parser and stores the parsed result in a
	 * static field. It only prints IO or parse errors, so a failed feed leaves that field at its
	 * previous value.
	 */
	public void getAdvertData() {
		final HttpConnectionUtil conn = new HttpConnectionUtil();
		final XmlPareser xmlParser = new XmlPareser(conn);

		try {
			Constants.advertlist = xmlParser.getAdvertInfo();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	public void getGenAdvertData() {

		final HttpConnectionUtil conn = new HttpConnectionUtil();
		final XmlPareser xmlParser = new XmlPareser(conn);

		try {
			// The advert images are downloaded right after the container is parsed, and only when
			// parsing succeeded.
			Constants.container = xmlParser.getGenAdvertInfo();
			loadAdverImages();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills in bitmaps for the flyout, general and mortgage advert lists, in that order, over one
	 * connection. Each image URL is AdvertInfo.images_url plus "&file=" plus the entry's image
	 * name. Entries with a blank URL or name keep their current bitmap, and a failed download
	 * stores null. These images bypass the disk cache and are fetched on every launch.
	 */
	public void loadAdverImages() {
		Bitmap btmap = null;
		final HttpConnectionUtil conn = new HttpConnectionUtil();
		String imageUrl;
		String imageName;
		if (Constants.container != null) {
			if (Constants.container.getFlyout_advert() != null
					&& Constants.container.getFlyout_advert().size() > 0) {
				for (int i = 0; i < Constants.container.getFlyout_advert()
						.size(); i++) {
					final AdvertInfo info = Constants.container
							.getFlyout_advert().get(i);
					imageUrl = AdvertInfo.images_url;
					imageName = Constants.container
							.getFlyout_advert().get(i).getsca_image();
					if (imageUrl != null && !imageUrl.equals("")
							&& imageName != null && !imageName.equals("")) {
						try {
							String tempUrl = imageUrl + "&file=" + imageName;
							final InputStream is = conn.getInputStream(tempUrl);
							btmap = BitmapFactory.decodeStream(is);
						} catch (Exception e) {
							btmap = null;
						}
						Constants.container.getFlyout_advert()
								.get(i).setBmpImage(btmap);
					}
				}
			}
			if (Constants.container.getGen_advert() != null
					&& Constants.container.getGen_advert().size() > 0) {
				for (int i = 0; i < Constants.container.getGen_advert().size(); i++) {
					final AdvertInfo info = Constants.container
							.getGen_advert().get(i);
					imageUrl = AdvertInfo.images_url;
					imageName = Constants.container
							.getGen_advert().get(i).getsca_image();
					if (imageUrl != null && !imageUrl.equals("")
							&& imageName != null && !imageName.equals("")) {
						try {
							String tempUrl = imageUrl + "&file=" + imageName;
							final InputStream is = conn.getInputStream(tempUrl);
							btmap = BitmapFactory.decodeStream(is);
						} catch (Exception e) {
							btmap = null;
						}
						Constants.container.getGen_advert()
								.get(i).setBmpImage(btmap);
					}
				}
			}
			if (Constants.container.getMortgage_advert() != null
					&& Constants.container.getMortgage_advert().size() > 0) {
				for (int i = 0; i < Constants.container.getMortgage_advert()
						.size(); i++) {
					final AdvertInfo info = Constants.container
							.getMortgage_advert().get(i);
					imageUrl = AdvertInfo.images_url;
					imageName = Constants.container
							.getMortgage_advert().get(i).getsca_image();
					if (imageUrl != null && !imageUrl.equals("")
							&& imageName != null && !imageName.equals("")) {
						try {
							String tempUrl = imageUrl + "&file=" + imageName;
							final InputStream is = conn.getInputStream(tempUrl);
							btmap = BitmapFactory.decodeStream(is);
						} catch (Exception e) {
							btmap = null;
						}
						Constants.container.getMortgage_advert()
								.get(i).setBmpImage(btmap);
					}
				}
			}
		}
	}

	public void getVendorUrl() {
		final HttpConnectionUtil conn = new HttpConnectionUtil();
		final XmlPareser xmlParser = new XmlPareser(conn);

		try {
			Constants.VENDOR_URL = xmlParser.getVendorUrl();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds BrowserLog.LOCATION with two fixed labels first and the location names after them, so
	 * 3 locations give an array of 5 with the names at indexes 2 to 4. A null feed result leaves
	 * just the two labels.
	 */
	public void getLocationsData() {
		final HttpConnectionUtil conn = new HttpConnectionUtil();
		final XmlPareser xmlParser = new XmlPareser(conn);

		try {
			Constants.location_data = xmlParser.getLocationDatas();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		if (Constants.location_data == null) {
			BrowserLog.LOCATION = new String[2];
		} else {
			BrowserLog.LOCATION = new String[Constants.location_data.size() + 2];
		}
		BrowserLog.LOCATION[0] = getResources().getString(
				R.string.search_location_appointed);
		BrowserLog.LOCATION[1] = getResources().getString(
				R.string.near_me);
		if (Constants.location_data != null
				&& Constants.location_data.size() > 0) {
			for (int i = 0; i < Constants.location_data.size(); i++) {
				BrowserLog.LOCATION[i + 2] = Constants.location_data.get(i)
						.getLocationName();
			}
		}
	}

	public void getBranchData() {
		final HttpConnectionUtil conn = new HttpConnectionUtil();
		final XmlPareser xmlParser = new XmlPareser(conn);

		try {
			Constants.branchlist = xmlParser.getBranches();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces Constants.recentViewsList with whatever the DAO returns for the argument 12, in the
	 * order returned; when there are no rows the list is empty, never null.
	 */
	public void getRecentView() {
		ArrayList<Item> listitems = new ArrayList<Item>();
		Dao dao = new Dao(this);
		dao.open();
		Item[] items = dao.getRecentViews(12);
		dao.close();
		if (items != null && items.length > 0) {
			for (int i = 0; i < items.length; i++) {
				listitems.add(items[i]);
			}
		}
		Constants.recentViewsList = listitems;
	}

	/**
	 * Returns the max-price choices for one category. Index 0 is always the "no max price" label,
	 * and the values from the last <max> element follow with the currency symbol. If no element
	 * matches the tag, or none of them has a <max>, only the label is returned.
	 */
	public String[] getmaxpriceSaleData(String category) {
		List<String> arrayList = new ArrayList<String>();
		// The label is added before any parsing, so even a feed with no matching element returns
		// an array with this one entry.
		arrayList.add(0, getString(R.string.no_max_price));
		XMLParserNew parser = new XMLParserNew();
		String xml = parser
				.getXmlFromUrl("http://www.feeds.example/feed/prices.php?agent_id=446");
		Document doc = parser.getDomElement(xml);
		NodeList nodeList = doc.getElementsByTagName(category);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element e = (Element) nodeList.item(i);
			NodeList maxnodeList = e.getElementsByTagName("max");
			if (maxnodeList.getLength() == 0) {
				continue;
			}
			Element maxElement = (Element) maxnodeList.item(maxnodeList
					.getLength() - 1);
			NodeList maxvalue = maxElement.getElementsByTagName("value");
			for (int j = 0; j < maxvalue.getLength(); j++) {
				Element e1 = (Element) maxvalue.item(j);
				// add(j + 1, ...) inserts right after the label, so when several elements match
				// the category, a later element's values land before an earlier one's. For
				// example, with matches holding a, b and then c, d, the result is label, c, d, a,
				// b.
				arrayList
						.add(j + 1,
								getString(R.string.currency_symbol)
										+ formattedValue(parser
												.getElementValue(e1)));
			}
		}
		String[] prices = new String[arrayList.size()];
		prices = arrayList.toArray(prices);
		return prices;
	}

	/**
	 * Adds thousands separators by reversing the digits, putting a comma after every third one,
	 * then reversing back. For 1250000, the reversed text 0000521 becomes 000,052,1, which reads
	 * 1,250,000 once reversed. For 250000 the trailing comma after the sixth digit is dropped,
	 * giving 250,000. A value containing a decimal point is returned unchanged.
	 */
	public String formattedValue(String strValue) {
		String formValue = "";
		String s = new StringBuffer(strValue).reverse().toString();
		if (s.contains(".")) {
			formValue = s;
		} else {
			for (int i = 0; i < s.length(); i++) {
				if ((i + 1) % 3 == 0) {
					formValue = formValue + s.charAt(i) + ",";
				} else {
					formValue = formValue + s.charAt(i);
				}
			}
		}
		if (formValue.endsWith(",")) {
			return new StringBuffer(formValue.substring(0,
					formValue.length() - 1)).reverse().toString();
		} else {
			return new StringBuffer(formValue).reverse().toString();
		}
	}

	/**
	 * Only checks whether an active network exists and is available; it does not contact any
	 * server.
	 */
	public boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isAvailable());
	}

	/**
	 * Used for failures on the worker thread; OK hides the loading layout and closes the splash.
	 */
	public void showExceptionMessage(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						m_layoutLoading.setVisibility(View.GONE);
						dialog.dismiss();
						finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Used when there is no network; OK closes the splash.
	 */
	public void showMessage(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Main-thread handler for the worker: 1 shows m_bmpSplash, 2 shows the unable-to-load dialog
	 * whose OK finishes the screen, and 3 hides the loading layout. Other codes do nothing.
	 */
	public Handler m_handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 2) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(Main.this);
				dialog.setTitle(getResources().getString(
						R.string.app_init));
				dialog.setMessage(getResources().getString(
						R.string.sorry_unable_to_load));
				dialog.setIcon(android.R.drawable.ic_dialog_info);
				dialog.setPositiveButton(getResources().getString(
						R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								finish();
							}
						});
				dialog.show();
			} else if (msg.what == 1) {
				if (m_bmpSplash != null) {
					// The version label is coloured and filled only when settings are loaded and
					// give a non-empty Android version; when message 1 comes from onCreate before
					// the settings arrive, the label is left as laid out.
					if (Constants.g_setting != null
							&& Constants.g_setting.strVersionAndroid != null
							&& !Constants.g_setting.strVersionAndroid.equals("")) {
						versiontext
								.setTextColor(Constants.g_setting.nHeaderTextColor);
						versiontext
								.setBackgroundColor(Constants.g_setting.nHeaderColor);
						versiontext
								.setText("v" + Constants.g_setting.strVersionAndroid);
					}
				}
				m_imageSplash.setBackgroundDrawable(new BitmapDrawable(
						m_bmpSplash));
			} else if (msg.what == 3) {
				m_layoutLoading.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Only message 0 does anything: it refreshes Constants.resultAdaptor when one is set.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (Constants.resultAdaptor != null) {
					Constants.resultAdaptor.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Asks the server for a splash sized to the current display, passing the width and height
	 * after the image name; for example, a 480 by 800 display adds &width=480&height=800.
	 */
	private URLAndFileName getSplashImagePath() {
		// determine screen sizes
		WindowManager wnd = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display dispDefault = wnd.getDefaultDisplay();
		String strUrl = String.format("%s&file=%s&width=%d&height=%d",
				Constants.g_setting.strSplashIphoneAndroidUrl,
				Constants.g_setting.strSplashIphoneAndroidImg,
				dispDefault.getWidth(), dispDefault.getHeight());
		URLAndFileName urlAndFNAme = new URLAndFileName();
		urlAndFNAme.url = strUrl;
		urlAndFNAme.fileName = Constants.g_setting.strSplashIphoneAndroidImg;
		return urlAndFNAme;
	}

	private class URLAndFileName {
		String url;
		String fileName;
	}

	/**
	 * Loads the logo, the advert image and the icon, then loads every themed image listed in
	 * SettingData.IMAGE_FIRST_INDEX into Constants.g_setting.arrayImages at that same index.
	 */
	public void loadImages() {
		String strUrl = String.format("%s&file=%s",
				Constants.g_setting.strLogoImgUrl,
				Constants.g_setting.strLogoImg);
		Log.e("strurl", strUrl + "");
		String strIconUrl = String.format("%s&file=%s",
				Constants.g_setting.strIconImgUrl,
				Constants.g_setting.strIconImg);
		Log.e("strIconUrl", strIconUrl + "");
		String advertImgUrl = String.format("%s&file=%s",
				AdvertInfo.images_url, AdvertInfo.advertImg);
		Log.e("advertImgUrl", advertImgUrl + "");

		HttpConnectionUtil conn = new HttpConnectionUtil();
		// The three loads share one try, so a failure in one skips those after it; the null checks
		// below then give each image one more attempt of its own.
		try {
			Drawable d1 = loadbitmap(strUrl, Constants.g_setting.strLogoImg);
			Constants.g_setting.bmpLogo = ((BitmapDrawable) d1).getBitmap();

			// The advert image is decoded straight from the network and is not cached on disk.
			Constants.g_setting.advertImage = BitmapFactory.decodeStream(conn
					.getInputStream(advertImgUrl));

			Drawable d2 = loadbitmap(strIconUrl, Constants.g_setting.strIconImg);
			Constants.g_setting.iconLogo = ((BitmapDrawable) d2).getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Constants.g_setting.bmpLogo == null) {
			try {
				Drawable d1 = loadbitmap(strUrl, Constants.g_setting.strLogoImg);
				Constants.g_setting.bmpLogo = ((BitmapDrawable) d1).getBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (Constants.g_setting.advertImage == null) {
			try {
				Constants.g_setting.advertImage = BitmapFactory
						.decodeStream(conn.getInputStream(advertImgUrl));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (Constants.g_setting.iconLogo == null) {
			try {
				Drawable d2 = loadbitmap(strIconUrl, Constants.g_setting.strIconImg);
				Constants.g_setting.iconLogo = ((BitmapDrawable) d2).getBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sized to IMAGE_NAMES, but only the indexes listed in IMAGE_FIRST_INDEX are filled; the
		// rest stay null.
		Constants.g_setting.arrayImages = new Bitmap[SettingData.IMAGE_NAMES.length];
		// get Bitmaps
		int nCount = SettingData.IMAGE_FIRST_INDEX.length;
		// strRoot becomes the parent folder of the button set, keeping its trailing slash:
		// a/b/set/ is trimmed to a/b/set and then cut to a/b/. The colour folders named by the
		// settings are then looked up beside the button set.
		String strRoot = Constants.g_setting.strButtonsColorSet;
		if (strRoot.endsWith("/")) {
			strRoot = strRoot.substring(0, strRoot.length() - 1);
		}
		strRoot = strRoot.substring(0, strRoot.lastIndexOf("/") + 1);
		try {
			PackageManager m = getPackageManager();
			PackageInfo pInfo = m.getPackageInfo(getPackageName(), 0);
			String s = pInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String tempStrArray[] = null;
		// For each listed index, the chain below picks the folder by index group: the footer
		// colour, footer text colour, header text colour or header colour folder beside the button
		// set, or the button set itself for the remaining groups.
		for (int i = 0; i < nCount; i++) {
			Log.e("image count", "" + i + 1);
			if (SettingData.IMAGE_FIRST_INDEX[i] == 55) {
				Log.i("fas", "in");
			}

			// footer color images
			if (SettingData.IMAGE_FIRST_INDEX[i] == 46
					|| SettingData.IMAGE_FIRST_INDEX[i] == 48
					|| SettingData.IMAGE_FIRST_INDEX[i] == 50
					|| SettingData.IMAGE_FIRST_INDEX[i] == 45) {
				strUrl = String.format("%s/%s", strRoot
						+ Constants.g_setting.strFooterColor + "/",
						SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
			} else if (SettingData.IMAGE_FIRST_INDEX[i] >= 34
					&& SettingData.IMAGE_FIRST_INDEX[i] <= 39) {
				strUrl = String
						.format("%s/%s", strRoot
								+ Constants.g_setting.strFooterTextColor + "/",
								SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
			} else if (SettingData.IMAGE_FIRST_INDEX[i] == 55) {
				strUrl = String.format("%s/%s", strRoot
						+ Constants.g_setting.strHeaderTextColor + "/",
						SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
			} else if (SettingData.IMAGE_FIRST_INDEX[i] == 44
					|| SettingData.IMAGE_FIRST_INDEX[i] == 47
					|| SettingData.IMAGE_FIRST_INDEX[i] == 49
					|| SettingData.IMAGE_FIRST_INDEX[i] == 51
					|| SettingData.IMAGE_FIRST_INDEX[i] == 57
					|| SettingData.IMAGE_FIRST_INDEX[i] == 56
					|| SettingData.IMAGE_FIRST_INDEX[i] == 58
					| (SettingData.IMAGE_FIRST_INDEX[i] >= 59 & SettingData.IMAGE_FIRST_INDEX[i] <= 62)) {
				strUrl = String.format("%s/%s", strRoot
						+ Constants.g_setting.strHeaderColor + "/",
						SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
			} else if ((SettingData.IMAGE_FIRST_INDEX[i] >= 85 & SettingData.IMAGE_FIRST_INDEX[i] <= 93)) {
				strUrl = String
						.format("%s/%s",
								Constants.g_setting.strButtonsColorSet,
								SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
			} else if (SettingData.IMAGE_FIRST_INDEX[i] == 110) {
				strUrl = String.format("%s/%s",
						Constants.g_setting.strButtonsColorSet,
						SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
			} else if (SettingData.IMAGE_FIRST_INDEX[i] == 84) {
				// Index 84 alone is joined to the button set path with no separator between them.
				strUrl = String.format("%s%s",
						Constants.g_setting.strButtonsColorSet,
						SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
			} else if (SettingData.IMAGE_FIRST_INDEX[i] >= 94
					& SettingData.IMAGE_FIRST_INDEX[i] <= 109) {
				strUrl = String.format("%s/%s",
						Constants.g_setting.strButtonsColorSet,
						SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
			} else {
				strUrl = String.format("%s/%s",
						Constants.g_setting.strButtonsColorSet,
						SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
			}
			// Indexes 52 and 53 are drawn from images 36, 39 and 50 rather than downloaded, which
			// works only if those three come earlier in IMAGE_FIRST_INDEX. When any of them is
			// missing, drawRadioBitmap returns false and the image is downloaded like the others.
			if (SettingData.IMAGE_FIRST_INDEX[i] == 52
					|| SettingData.IMAGE_FIRST_INDEX[i] == 53) {
				if (drawRadioBitmap()) {
					continue;
				}
			}
			// Indexes 111 and above always use the button set folder, replacing whatever the
			// branches above chose.
			if (SettingData.IMAGE_FIRST_INDEX[i] >= 111) {
				strUrl = String.format("%s/%s",
						Constants.g_setting.strButtonsColorSet,
						SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
				Log.e("downloaded blank image", strUrl);
			}
			Bitmap bmp = null;
			Drawable d = null;
			String tempStr = null;

			// A name that contains a path is cached under its last segment only, so x/y.png is
			// stored as y.png.
			if (SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]
					.contains("/")) {
				tempStrArray = SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]
						.split("/");
				if (tempStrArray != null && tempStrArray.length > 0) {
					tempStr = tempStrArray[tempStrArray.length - 1];
				}
			}
			// A null drawable makes the cast throw; the exception is dropped and bmp stays null,
			// which triggers exactly one retry below.
			try {
				if (tempStr == null) {
					d = loadbitmap(strUrl,
							SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
					bmp = ((BitmapDrawable) d).getBitmap();
				} else {
					d = loadbitmap(strUrl, tempStr);
					bmp = ((BitmapDrawable) d).getBitmap();
				}

			} catch (Exception e) {
			}
			// download image returns null
			if (bmp == null) {
				try {
					bmp = null;
					if (tempStr == null) {
						d = loadbitmap(strUrl,
								SettingData.IMAGE_NAMES[SettingData.IMAGE_FIRST_INDEX[i]]);
						bmp = ((BitmapDrawable) d).getBitmap();
					} else {
						d = loadbitmap(strUrl, tempStr);
						bmp = ((BitmapDrawable) d).getBitmap();
					}
				} catch (Exception e) {
				}
			}
			// Indexes 46 to 49, 59 and 60 are replaced by a copy with a one-pixel black line on
			// the right edge; a null bitmap stays null.
			if (SettingData.IMAGE_FIRST_INDEX[i] >= 46
					&& SettingData.IMAGE_FIRST_INDEX[i] <= 49) {
				bmp = drawSeperator(bmp);
			}
			if (SettingData.IMAGE_FIRST_INDEX[i] == 59
					|| SettingData.IMAGE_FIRST_INDEX[i] == 60) {
				bmp = drawSeperator(bmp);
			}

			Constants.g_setting.arrayImages[SettingData.IMAGE_FIRST_INDEX[i]] = bmp;
		}
	}

	/**
	 * Builds index 52 as image 39 centred on background 50, and index 53 as image 36 centred on
	 * the same background, both sized like the background. A 100 by 60 background and a 40 by 40
	 * image put the image at (30, 10). Returns false when any source image is missing or drawing
	 * throws.
	 */
	public boolean drawRadioBitmap() {
		boolean bSuccess = true;
		if (Constants.g_setting.arrayImages[36] != null
				&& Constants.g_setting.arrayImages[39] != null
				&& Constants.g_setting.arrayImages[50] != null) {
			try {
				Bitmap bmpBg = Constants.g_setting.arrayImages[50];
				Constants.g_setting.arrayImages[52] = Bitmap.createBitmap(
						bmpBg.getWidth(), bmpBg.getHeight(),
						Bitmap.Config.ARGB_8888);
				Constants.g_setting.arrayImages[53] = Bitmap.createBitmap(
						bmpBg.getWidth(), bmpBg.getHeight(),
						Bitmap.Config.ARGB_8888);

				Canvas cStart = new Canvas(Constants.g_setting.arrayImages[52]);
				Canvas cPause = new Canvas(Constants.g_setting.arrayImages[53]);

				cStart.drawBitmap(bmpBg, 0, 0, null);
				cPause.drawBitmap(bmpBg, 0, 0, null);
				cStart.drawBitmap(
						Constants.g_setting.arrayImages[39],
						(bmpBg.getWidth() - Constants.g_setting.arrayImages[39]
								.getWidth()) / 2,
						(bmpBg.getHeight() - Constants.g_setting.arrayImages[39]
								.getHeight()) / 2, null);
				cPause.drawBitmap(
						Constants.g_setting.arrayImages[36],
						(bmpBg.getWidth() - Constants.g_setting.arrayImages[36]
								.getWidth()) / 2,
						(bmpBg.getHeight() - Constants.g_setting.arrayImages[36]
								.getHeight()) / 2, null);

			} catch (Exception e) {
				bSuccess = false;
			}
		} else {
			bSuccess = false;
		}
		return bSuccess;
	}

	/**
	 * Returns a new ARGB copy of the bitmap with a black line drawn in its last pixel column,
	 * leaving the original unchanged; null input returns null.
	 */
	public static Bitmap drawSeperator(Bitmap bmpOrigin) {
		Bitmap bmp = null;
		if (bmpOrigin != null) {
			try {
				bmp = Bitmap.createBitmap(bmpOrigin.getWidth(),
						bmpOrigin.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bmp);
				c.drawBitmap(bmpOrigin, 0, 0, null);

				// draw a black line along the right edge
				Paint p = new Paint();
				p.setColor(Color.BLACK);
				c.drawLine(bmp.getWidth() - 1, 0, bmp.getWidth() - 1,
						bmp.getHeight(), p);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bmp;
	}

	/**
	 * Streams the URL into desurl/AppName/fName, creating the folders as needed, then decodes that
	 * file back into a Drawable. Spaces in the URL are sent as %20. Every caller here passes
	 * Constants.file_path as desurl, which matches the path the result is read back from. Any
	 * exception returns null.
	 */
	public static Drawable downloadFunc(final String srcurl,
			final String desurl, String fName) {
		Drawable drawable = null;
		try {
			final URL fileURL = new URL(srcurl);
			URL urlFile = fileURL;
			if (srcurl.contains(" ")) {
				urlFile = new URL(srcurl.replaceAll(" ", "%20"));
			}
			final URLConnection connection = urlFile.openConnection();
			if (connection == null) {
				return null;
			}
			final BufferedInputStream input = new BufferedInputStream(
					connection.getInputStream());

			File dir = new File(desurl + "/" + AppName);
			dir.mkdirs();

			File outfile = new File(dir, fName);
			if (outfile != null) {
				if (input != null) {
					FileOutputStream fileoutputstream = new FileOutputStream(
							outfile);
					if (fileoutputstream == null) {
						return null;
					}
					final BufferedOutputStream bufferedoutputstream = new BufferedOutputStream(
							fileoutputstream);
					if (bufferedoutputstream == null) {
						return null;
					}
					final DataOutputStream output = new DataOutputStream(
							bufferedoutputstream);
					boolean m_bRunning = true;
					// Copies in chunks of up to 10240 bytes until read returns -1 at the end of
					// the stream.
					byte[] data = new byte[10240];
					int downloaded = 0;
					int count;
					while (m_bRunning) {
						count = input.read(data);
						if (count == -1) {
							break;
						}
						downloaded += count;
						output.write(data, 0, count);
					}
					output.close();
					input.close();
					drawable = Drawable.createFromPath(Constants.file_path + "/"
							+ AppName + "/" + fName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return drawable;
	}

	/**
	 * Builds the flyout list through Constants.createArrayList and loads each entry's icon from
	 * the Android/icons folder under the button set path. Entries with an empty image name are
	 * skipped, and a failed load sets a null image.
	 */
	private void processFlyoutIconLoading() {

		Constants.stflytout_ArrayList = Constants.createArrayList(this);
		HttpConnectionUtil conn = new HttpConnectionUtil();

		if (Constants.stflytout_ArrayList != null
				&& Constants.stflytout_ArrayList.size() != 0) {
			for (int i = 0; i < Constants.stflytout_ArrayList.size(); i++) {
				if ("".equals(Constants.stflytout_ArrayList.get(i)
						.getImageName())) {
					continue;
				} else {
					String url = String
							.format("%s/%s",
									Constants.g_setting.strButtonsColorSet
											+ "Android/icons",
									Constants.stflytout_ArrayList.get(i)
											.getImageName());
					Bitmap bmp = null;
					Drawable d = null;
					try {
						d = loadbitmap(
								url,
								Constants.stflytout_ArrayList.get(i)
										.getImageName());
						bmp = ((BitmapDrawable) d).getBitmap();
					} catch (Exception e) {
					}
					Constants.stflytout_ArrayList.get(i).setImage(bmp);
				}
			}
		}
	}

	/**
	 * Stores the content feed's news in Constants.news only when content came back; failures are
	 * logged with their message.
	 */
	public void getNewsData() {
		final HttpConnectionUtil conn = new HttpConnectionUtil();
		final XmlPareser xmlParser = new XmlPareser(conn);
		Content content = null;
		try {
			content = xmlParser.getContent();
			if (content != null) {
				Constants.news = content.getNews();
				Log.e("size of News", "" + Constants.news);
				if (News.arr_image.size() > 0) {
					News.arr_image.get(0).getImageurl();
				}
			}

		} catch (IOException e) {
			Log.e("IOEXCEPTION", e.getMessage());
		} catch (XmlPullParserException e) {
			Log.e("XmlPullParserException", e.getMessage());
		}

	}

	/**
	 * Fills PromoModel.full_data from the promo feed.
	 */
	private void getPromoData() {
		final HttpConnectionUtil conn = new HttpConnectionUtil();
		final xmlParserPromo promo = new xmlParserPromo(conn);
		try {
			PromoModel.full_data = promo
					.promodataLoading("http://www.feeds.example/feed/property_popup_promo.php?agent_id=446");
			Log.e("Size of data", "" + PromoModel.full_data.size());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Fills Constants.notification_list from the notification feed.
	 */
	private void getNotificationData() {
		final HttpConnectionUtil conn = new HttpConnectionUtil();
		final XmlPareser pareser = new XmlPareser(conn);
		try {

			Constants.notification_list = pareser
					.getNotificationData("http://www.feeds.example/feed/property_pushnotifications.php?agent_id=446");
			Log.e("Size of notification", "" + Constants.notification_list.size());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the first three address lines of the first geocoder match with commas and stores the
	 * third line as Constants.COUNTRY_NAME; the joined string is only logged.
	 */
	public void getAddress(double lat, double lang) {
		String addressStr = "";
		Geocoder myLocation = new Geocoder(getApplicationContext(),
				Locale.getDefault());
		try {
			List<Address> myList = myLocation.getFromLocation(lat, lang, 1);
			Address address = myList.get(0);
			addressStr += address.getAddressLine(0) + ", ";
			addressStr += address.getAddressLine(1) + ", ";
			addressStr += address.getAddressLine(2);
			Constants.COUNTRY_NAME = address.getAddressLine(2);
			Log.e("Full address is here ", "" + addressStr);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the image as a Drawable through the disk cache under Constants.file_path/AppName.
	 * When dateupadted is set it always downloads. Otherwise it reads the cached file, downloads
	 * only when that read gives null, and then reads the file again. A name with slashes is cached
	 * under its last segment.
	 */
	public Drawable loadbitmap(String nextUrl, String imageName) {
		String url = nextUrl.replaceAll(" ", "%20");
		tempFileName = null;
		if (imageName.contains("/")) {
			String tempArray[] = imageName.split("/");
			tempFileName = tempArray[tempArray.length - 1];
		}

		Drawable drawable = null;
		if (dateupadted) {
			if (tempFileName == null) {
				drawable = downloadFunc(url, Constants.file_path, imageName);
			} else {
				drawable = downloadFunc(url, Constants.file_path, tempFileName);
			}

		} else {
			if (tempFileName == null) {
				drawable = Drawable.createFromPath(Constants.file_path + "/"
						+ AppName + "/" + imageName);
				Log.e("image already available", "image already available "
						+ drawable);
			} else {
				drawable = Drawable.createFromPath(Constants.file_path + "/"
						+ AppName + "/" + tempFileName);
				Log.e("image already available", "image already available "
						+ drawable);
			}

			if (drawable == null) {
				if (tempFileName == null) {
					// The return value is dropped; the file just written is read back below, so a
					// failed download still ends in null.
					downloadFunc(url, Constants.file_path, imageName);
					Log.e("image downloaded", "image downloaded " + drawable);

				} else {
					downloadFunc(url, Constants.file_path, tempFileName);
					Log.e("image downloaded", "image downloaded " + drawable);

				}

				if (tempFileName == null) {

					drawable = Drawable.createFromPath(Constants.file_path
							+ "/" + AppName + "/" + imageName);

				} else {

					drawable = Drawable.createFromPath(Constants.file_path
							+ "/" + AppName + "/" + tempFileName);
				}

			}
		}
		return drawable;
	}

	/**
	 * Deletes depth first, children before their folder, and stops at the first child that fails
	 * to delete. A path that does not exist gets false from delete.
	 */
	private boolean deleteDirectory(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDirectory(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return dir.delete();
	}

	public void loadBranchesData() {
	}
}

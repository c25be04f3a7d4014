package com.zentezo.constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.android.Notification.NotificationModelClass;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;
import com.zentezo.bean.AdverContainer;
import com.zentezo.bean.AdvertInfo;
import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.FlyoutModel;
import com.zentezo.bean.Item;
import com.zentezo.bean.LocationData;
import com.zentezo.bean.News;
import com.zentezo.bean.SettingData;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.favourity.Favourity;
import com.zentezo.ui.search.ItemDetails;

/**
 * The app's shared state (settings and feeds loaded by the splash screen, the user's position,
 * screen metrics) and the helpers that build feed URLs and price texts.
 */
public class Constants {

	public static final String FEED_URL = "http://feeds.example/feed/";
	public static final String STATS_URL = "http://www.stats.example/feed/";
	public static final String PHOTO_URL = "http://www.listings.example/photos/";

	/** folder under which downloaded images are cached; ends with "/", as the download services add a file name straight after it */
	public static String file_path = Environment.getExternalStorageDirectory().getPath() + "/";

	public static SettingData g_setting;
	public static AdverContainer container;
	public static ArrayList<AdvertInfo> advertlist;
	public static ArrayList<BranchInfo> branchlist;
	public static ArrayList<LocationData> location_data;
	public static ArrayList<News> news;
	public static ArrayList<NotificationModelClass> notification_list;
	public static ArrayList<Item> recentViewsList;
	public static ArrayList<Item> itemlist;
	public static ArrayList<FlyoutModel> stflytout_ArrayList;
	public static HomePagger.ResultAdapter resultAdaptor;
	public static Favourity favouritesActivity;
	public static ItemDetails itemDetails;

	public static double myLat;
	public static double myLng;
	public static float fDensity = 1;
	public static int displayWidth;
	public static int displayHeight;
	public static String COUNTRY_NAME = "";

	public static String AGENT_PHONE;
	public static String EMAIL_AGENT;
	/** feedback address of the about screen */
	public static String TO;

	public static String VENDOR_URL;
	public static String AUDIOSTREAM_URL;
	public static String POWERED_BY_URL;
	public static String FACEBOOK_URL;
	public static String TWITTER_URL;
	public static String FACEBOOK_APPID;
	public static String FACEBOOK_APPSECRETKEY;
	public static String CONSUMER_KEY;
	public static String CONSUMER_SECRET;

	/** extra naming the mail to reopen, and the start type that reopens a saved mail */
	public static final String EXTRA_ENTITY_MAIL = "extraEntityMail";
	public static final String START_EMAIL_TYPE_SAVED_MAILLSIT = "startBySavedMailList";

	/** what the map screens' back button returns to: details, results, offices, favourites */
	public static final String[] BACK_BUTTON_INFOS = { "Details", "Results", "Offices", "Favourites" };

	/** the search feed's URL for the given conditions and the slice [from, to) */
	public static String getRequestUrl(String type, String bd, String goal, String maxPrice,
			String location, String from, String to) {
		return FEED_URL + "p2gold_fromdb.php?agent_id=446&goal=" + goal + "&type=" + type
				+ "&bd=" + bd + "&maxprice=" + (maxPrice == null ? "" : maxPrice.trim())
				+ "&location=" + (location == null ? "" : location.replace(" ", "%20"))
				+ "&from=" + from + "&to=" + to;
	}

	/**
	 * The URL of a property's image: photo number index in the given size ("thumb" or "big");
	 * prefix "FPS_" asks for a floor plan and "EPCS_" for an EPC instead of a photo.
	 */
	public static String getRequestUrl(String pid, int index, String size, String prefix) {
		return PHOTO_URL + (prefix == null ? "" : prefix) + pid + "_" + index + "_" + size + ".jpg";
	}

	public static String getDetailLogUrl(String pid) {
		return STATS_URL + "stats_log_property_view.php?agent_id=446&property_id=" + pid;
	}

	public static String getDetailActionLogUrl(String pid, String action) {
		return STATS_URL + "stats_log_property_action.php?agent_id=446&property_id=" + pid
				+ "&action=" + action;
	}

	/** sends the open-app stat; runs on the caller's thread */
	public static void logOnFirstPage(String url) {
		try {
			InputStream is = new HttpConnectionUtil().getInputStream(url.replace(" ", "%20"));
			if (is != null)
				is.close();
		} catch (IOException e) {
			Log.e("Constants", "stat not sent: " + e);
		}
	}

	/**
	 * lets (type "2", rent, and "3", student rent, or SR "2", which recently viewed keeps without a
	 * type) show a rent period
	 */
	public static boolean isRent(Item item) {
		return item != null && ("2".equals(item.getType()) || "3".equals(item.getType()) || "2".equals(item.getSR()));
	}

	/** the price with thousands commas, followed by the rent period for lets */
	public static String getPriceNeeded(Item item, String price, boolean isRent, Context context) {
		String text = getStandard(price).toString();
		if (!isRent)
			return text;
		String frequency = item.getLetRentFrequency();
		if ((frequency == null || frequency.length() == 0) && g_setting != null)
			frequency = "3".equals(item.getType()) ? g_setting.strrentFrequencyStudent
					: g_setting.strrentFrequency;
		if (frequency == null || frequency.length() == 0)
			return text;
		if (frequency.equalsIgnoreCase("per month"))
			frequency = context.getString(R.string.price_per_month);
		else if (frequency.equalsIgnoreCase("per week"))
			frequency = context.getString(R.string.price_per_week);
		else if (frequency.equalsIgnoreCase("per quarter"))
			frequency = context.getString(R.string.price_per_quater);
		else if (frequency.equalsIgnoreCase("per annum"))
			frequency = context.getString(R.string.price_per_annum);
		return text + " " + frequency;
	}

	/** inserts thousands commas into the whole part of a number: "1250000" gives "1,250,000" */
	public static StringBuffer getStandard(String value) {
		StringBuffer result = new StringBuffer(value == null ? "" : value.trim());
		int end = 0;
		while (end < result.length() && Character.isDigit(result.charAt(end)))
			end++;
		for (int i = end - 3; i > 0; i -= 3)
			result.insert(i, ',');
		return result;
	}

	/** the e-mail address of the branch whose name is the property's office, else the feedback address */
	public static String getEmailAddressByOffice(String office, Context context) {
		if (branchlist != null && office != null) {
			for (BranchInfo branch : branchlist) {
				if (office.equalsIgnoreCase(branch.getname()))
					return branch.getemail();
			}
		}
		return TO == null ? "" : TO;
	}

	public static String getHI_FRIENDS(Context context) {
		return context.getString(R.string.email_hello);
	}

	public static float dp2px(int dp) {
		return dp * fDensity;
	}

	/**
	 * The flyout menu: one entry per screen that the settings turn on, with ids 1001 to 1019 as
	 * HomePagger.openFlyoutItem reads them, then the custom entries with ids 2000 + their index.
	 */
	public static ArrayList<FlyoutModel> createArrayList(Context context) {
		ArrayList<FlyoutModel> list = new ArrayList<FlyoutModel>();
		String[] names = context.getResources().getStringArray(R.array.flyout_names);
		String[] icons = SettingData.flyout_icons;
		SettingData s = g_setting;
		add(list, names, 1001, icons[0], true);
		add(list, names, 1002, icons[1], true);
		add(list, names, 1003, icons[2], true);
		add(list, names, 1004, icons[3], true);
		add(list, names, 1005, icons[4], true);
		add(list, names, 1006, icons[5], "1".equals(s.strInclAboutUs));
		add(list, names, 1007, icons[6], "1".equals(s.strInclNews));
		add(list, names, 1008, icons[7], "1".equals(s.strInclTestimonials));
		add(list, names, 1009, icons[8], "1".equals(s.strInclFacebook));
		add(list, names, 1010, icons[9], "1".equals(s.strInclTwitter));
		add(list, names, 1011, icons[10], true);
		add(list, names, 1012, icons[14], true);
		add(list, names, 1013, icons[15], "1".equals(s.strInclAppSharing));
		add(list, names, 1014, icons[11], "1".equals(s.strInclWebsite));
		add(list, names, 1016, icons[13], s.strPoweredBy != null && s.strPoweredBy.length() > 0);
		add(list, names, 1017, icons[12], "1".equals(s.strInclVendorLogin));
		add(list, names, 1018, "", "1".equals(s.includeRateApp));
		add(list, names, 1019, icons[16], "1".equals(s.strInclRepairForm));
		if (SettingData.floutCustomdata != null) {
			for (int i = 0; i < SettingData.floutCustomdata.size(); i++)
				list.add(new FlyoutModel(2000 + i, SettingData.floutCustomdata.get(i).getButtonLabel(), ""));
		}
		return list;
	}

	private static void add(ArrayList<FlyoutModel> list, String[] names, int id, String icon, boolean on) {
		if (on)
			list.add(new FlyoutModel(id, names[id - 1001], icon));
	}
}

/*
 * Fetches XML feeds over the app's HTTP helper and turns them into bean objects for app settings,
 * property listings, content pages, adverts, branches, locations, the vendor login link, viewing
 * responses and notifications. Each fetch method follows the same path: it asks the stored
 * connection for an InputStream, walks it with an Android XmlPullParser event loop, and fills
 * beans field by field as matching start tags arrive. Some tags write into static fields
 * (SettingData.floutCustomdata, News.arr_image, AdvertInfo and Constants fields), so those values
 * are shared by every caller and replaced on each parse. Methods return null, an empty value or an
 * empty list when the stream is null, depending on the method.
 */
package com.zentezo.xmlparser;

import android.graphics.Color;
import android.util.Log;
import android.util.Xml;

import com.android.Notification.NotificationModelClass;
import com.zentezo.bean.AdverContainer;
import com.zentezo.bean.AdvertInfo;
import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.Content;
import com.zentezo.bean.Item;
import com.zentezo.bean.Items;
import com.zentezo.bean.LocationData;
import com.zentezo.bean.News;
import com.zentezo.bean.SettingData;
import com.zentezo.bean.Testimonial;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPareser {
	public static Hashtable<Character, Integer> hexTable = null;

	/**
	 * Every fetch method gets its stream from this helper through getInputStream(url), and skips
	 * parsing when that stream is null.
	 */
	private HttpConnectionUtil conn;

	public XmlPareser(HttpConnectionUtil conn) {

		this.conn = conn;

	}

	/**
	 * Drops the first character when the length is odd and returns even-length input unchanged;
	 * for example "#1A2B3C" (7 characters) becomes "1A2B3C", while "1A2B3C" comes back as is. A
	 * null argument yields an empty string.
	 */
	public static String filterColorString(String strColor) {
		String retStrColor = "";
		if (strColor != null)
			if (strColor.length() % 2 != 0) {
				retStrColor = strColor.substring(1);
			} else {
				retStrColor = strColor;
			}

		return retStrColor;
	}

	// ---------------------method used to parse the app settings feed--------------------------------------
	public SettingData getSettingData() throws IOException,
			XmlPullParserException {

		// The settings feed address is fixed, so this method always reads the same feed.
		String ENDPOINT = "https://www.app-feed.example/feed/app_property_settings.php?agent_id=446";

		InputStream is = conn.getInputStream(ENDPOINT);

		SettingData settingData = null;

		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");

			int type = parser.getEventType();

			// A SettingData is created only once a stream exists; when the connection returns
			// null, the method returns null.
			settingData = new SettingData();
			SettingData flyoutOption = null;
			while (type != XmlPullParser.END_DOCUMENT) {

				// Only START_TAG events are handled. Every tag is checked against each name in
				// turn rather than through else-if, so a tag matches at most the one block with
				// its name.
				switch (type) {
				case XmlPullParser.START_TAG:

					String tag = parser.getName();
					if ("agent_id".equals(tag)) {
						// nextText returns the element's text and leaves the parser on that
						// element's END_TAG, so the parser.next() at the bottom of the loop moves
						// past the element. If an element holds child elements, nextText throws
						// XmlPullParserException.
						settingData.strAgentId = parser.nextText();
					}

					if ("date_created".equals(tag)) {
						settingData.strDateCreated = parser.nextText();
					}

					if ("date_updated".equals(tag)) {
						settingData.strDateUpdated = parser.nextText();
					}

					if ("app_icon_name".equals(tag)) {
						settingData.strAppIconName = parser.nextText();
					}
					if ("app_name".equals(tag)) {
						settingData.strAppName = parser.nextText();
					}
					// This is reset for each tag. Every colour block below follows one rule: a
					// non-empty value is given a leading "#" when it lacks one, then passed to
					// Color.parseColor. For example "ff0000" becomes "#ff0000". An empty value
					// falls back to a fixed default, and a value parseColor cannot read throws
					// IllegalArgumentException out of this method.
					String colorValue = null;
					if ("text_page_color".equals(tag)) {

						colorValue = parser.nextText();

						if (colorValue != null && colorValue.length() > 0) {
							if (colorValue.contains("#")) {
								settingData.nTextPageColor = Color
										.parseColor(colorValue);
							} else {
								settingData.nTextPageColor = Color
										.parseColor("#" + colorValue);
							}
						} else
							settingData.nTextPageColor = Color
									.parseColor("#1aed28");

					}

					if ("footer_color".equals(tag)) {

						colorValue = parser.nextText();
						if (colorValue != null && colorValue.length() > 0) {
							// The raw string is kept alongside the parsed int, but only when the
							// feed supplied a value. The default branch sets just the int.
							settingData.strFooterColor = colorValue;
							if (colorValue.contains("#")) {
								settingData.nFooterColor = Color
										.parseColor(colorValue);

							} else {
								settingData.nFooterColor = Color
										.parseColor("#" + colorValue);
							}
						} else
							settingData.nFooterColor = Color
									.parseColor("#000000");

					}

					if ("footer_text_color".equals(tag)) {

						colorValue = parser.nextText();

						if (colorValue != null && colorValue.length() > 0) {
							settingData.strFooterTextColor = colorValue;
							if (colorValue.contains("#")) {
								settingData.nFooterTextColor = Color
										.parseColor(colorValue);

							} else {
								settingData.nFooterTextColor = Color
										.parseColor("#" + colorValue);
							}

						} else
							settingData.nFooterTextColor = Color
									.parseColor("#ffffff");
					}

					if ("header_color".equals(tag)) {

						colorValue = parser.nextText();
						if (colorValue != null && colorValue.length() > 0) {
							settingData.strHeaderColor = colorValue;
							if (colorValue.contains("#")) {
								settingData.nHeaderColor = Color
										.parseColor(colorValue);
							} else {
								settingData.nHeaderColor = Color
										.parseColor("#" + colorValue);

							}
						} else
							settingData.nHeaderColor = Color
									.parseColor("#029491");

					}

					if ("header_text_color".equals(tag)) {
						colorValue = parser.nextText();

						if (colorValue != null && colorValue.length() > 0) {
							settingData.strHeaderTextColor = colorValue;
							if (colorValue.contains("#")) {
								settingData.nHeaderTextColor = Color
										.parseColor(colorValue);

							} else {
								settingData.nHeaderTextColor = Color
										.parseColor("#" + colorValue);
							}

						} else
							settingData.nHeaderTextColor = Color
									.parseColor("#FFFFFF");

					}

					if ("bg_color".equals(tag)) {
						colorValue = parser.nextText();
						
						if (colorValue != null && colorValue.length() > 0) {
							if (colorValue.contains("#")) {
								settingData.nBgColor = Color
										.parseColor(colorValue);
							} else {

								settingData.nBgColor = Color
										.parseColor("#" + colorValue);
							}

						} else
							settingData.nBgColor = Color
									.parseColor("#ffffff");
					}
					
					
					if ("flyout_menu_text_color".equals(tag)) 
					{
						colorValue = parser.nextText();
						if (colorValue != null && colorValue.length() > 0) {
							
							if (colorValue.contains("#")) {
								settingData.nflyoutTextColor = Color
										.parseColor(colorValue);
							} else {

								settingData.nflyoutTextColor = Color
										.parseColor("#" + colorValue);
							}

						} else
							settingData.nflyoutTextColor = Color
									.parseColor("#ffffff");
					}
					
					
					if ("flyout_menu_bg_color".equals(tag)) {
						colorValue = parser.nextText();
						
						if (colorValue != null && colorValue.length() > 0) {
							if (colorValue.contains("#")) {
								settingData.nflyoutBgColor = Color
										.parseColor(colorValue);
							} else {

								settingData.nflyoutBgColor = Color
										.parseColor("#" + colorValue);
							}

						} else
							settingData.nflyoutBgColor = Color
									.parseColor("#ffffff");
					}

					if ("buttons_color".equals(tag)) {
						
						// Every "#" is stripped before the set is stored; for example "#ff0000"
						// becomes "ff0000". An empty tag leaves any earlier value in place.
						String buttonsColor = parser.nextText();
						if (buttonsColor != null && buttonsColor.length() > 0) {
							
							settingData.strButtonsColorSet = buttonsColor
									.replace("#", "");
						}

						// This runs even when the tag was empty, so a set stored by an earlier
						// buttons_color tag is converted again by getBottonColor.
						if (settingData.strButtonsColorSet != null) {
							settingData.strButtonColor = settingData
									.getBottonColor(settingData.strButtonsColorSet);
							Log.e("Constants.g_setting.strButtonColor",
									settingData.strButtonColor + "");
						}
					}

					if ("incl_website".equals(tag)) {
						settingData.strInclWebsite = parser.nextText();
					}
					if ("agent_web_site".equals(tag)) {
						settingData.strAgentWebSite = parser.nextText();
					}

					if ("feedback_email_address".equals(tag)) {
						settingData.strFeedbackEmailAddress = parser.nextText();
					}

					if ("powered_by".equals(tag)) {
						settingData.strPoweredBy = parser.nextText();
					}
					if ("incl_radio_stream".equals(tag)) {
						settingData.strInclRadioStream = parser.nextText();
					}
					if ("radio_url".equals(tag)) {
						settingData.strRadioUrl = parser.nextText();
					}
					if ("incl_property_sales".equals(tag)) {
						settingData.strInclPropertySales = parser.nextText();
					}
					if ("incl_property_rent".equals(tag)) {
						settingData.strInclPropertyRent = parser.nextText();
					}
					if ("rent_frequency".equals(tag)) {
						settingData.strrentFrequency = parser.nextText();
					}
					if ("incl_property_openhouse".equals(tag)) {
						settingData.strInclPropertyOpenHouse = parser
								.nextText();
					}
					if ("incl_property_rent_student".equals(tag)) {
						settingData.strInclPropertystudentRent = parser
								.nextText();
					}
					if ("rent_frequency_student".equals(tag)) {
						settingData.strrentFrequencyStudent = parser.nextText();
					}
					if ("incl_app_sharing".equals(tag)) {
						settingData.strInclAppSharing = parser.nextText();
					}
					if ("incl_property_sharing".equals(tag)) {
						settingData.strInclPropertySharing = parser.nextText();
					}
					if ("incl_stats".equals(tag)) {
						settingData.strInclStats = parser.nextText();
					}
					if ("incl_about_us".equals(tag)) {
						settingData.strInclAboutUs = parser.nextText();
					}
					if ("incl_testimonials".equals(tag)) {
						settingData.strInclTestimonials = parser.nextText();
					}

					if ("incl_news".equals(tag)) {
						settingData.strInclNews = parser.nextText();
					}
					if ("incl_facebook".equals(tag)) {
						settingData.strInclFacebook = parser.nextText();
					}
					if ("facebook_link".equals(tag)) {
						settingData.strFacebookLink = parser.nextText();
					}
					if ("incl_twitter".equals(tag)) {
						settingData.strInclTwitter = parser.nextText();
					}
					if ("twitter_link".equals(tag)) {
						settingData.strTwitterLink = parser.nextText();
					}
					if ("incl_vendorlogin".equals(tag)) {
						settingData.strInclVendorLogin = parser.nextText();
					}
					if ("vendorlogin_link".equals(tag)) {
						settingData.strVendorLoginLink = parser.nextText();
					}
					if ("version_android".equals(tag)) {
						settingData.strVersionAndroid = parser.nextText();
					}
					if ("copyright_name".equals(tag)) {
						settingData.strCopyRightName = parser.nextText();
					}
					if ("icon_img_url".equals(tag)) {
						settingData.strIconImgUrl = parser.nextText();
					}
					if ("logo_img_url".equals(tag)) {
						settingData.strLogoImgUrl = parser.nextText();
					}
					if ("splash_iphone_android_url".equals(tag)) {
						settingData.strSplashIphoneAndroidUrl = parser
								.nextText();
					}
					if ("icon_img".equals(tag)) {
						settingData.strIconImg = parser.nextText();
					}
					if ("logo_img".equals(tag)) {
						settingData.strLogoImg = parser.nextText();
					}
					if ("splash_iphone_android_img".equals(tag)) {
						settingData.strSplashIphoneAndroidImg = parser
								.nextText();
					}

					// Each flyout_menu opens a new option object and appends it to the static list
					// at once. The button_label and button_url tags that follow write into this
					// most recent option, so they rely on a flyout_menu having opened first.
					if ("flyout_menu".equals(tag)) {
						flyoutOption = new SettingData();
						SettingData.floutCustomdata.add(flyoutOption);
					}
					if ("button_label".equals(tag)) {
						flyoutOption.setButtonLabel(parser.nextText());
					}
					if ("button_url".equals(tag)) {
						flyoutOption.setButtonUrl(parser.nextText());
					}

					if ("flyout_menu_custom_options".equals(tag)) {
						// This replaces the static list on each parse. Options added after this
						// tag go into the new list, and the list is shared with every other reader
						// of SettingData.floutCustomdata.
						SettingData.floutCustomdata = new ArrayList<SettingData>();
					}

					if ("app_url_android".equals(tag)) {
						settingData.appUrlAndroid = parser.nextText();
					}
					if ("incl_rate_app".equals(tag)) {
						settingData.includeRateApp = parser.nextText();
					}
					if ("incl_tenantfeesinfo".equals(tag)) {
						settingData.strInclTenantFeeInfo = parser.nextText();
					}

					if ("tenantfeesinfo_link".equals(tag)) {
						settingData.strTenantFeeInfoLink = parser.nextText();
					}

					if ("text_tenantfeesinfo".equals(tag)) {
						settingData.strTenantFeeInfoText = parser.nextText();
					}
					if ("incl_repairform".equals(tag)) {
						settingData.strInclRepairForm = parser.nextText();
					}
					if ("repairform_email_address".equals(tag)) {
						settingData.strRepareFormEmail = parser.nextText();
					}

					// These sharing credentials go into static Constants fields rather than the
					// returned SettingData, so they take effect process-wide as soon as they are
					// parsed.
					if ("app_sharing_facebook_appid".equals(tag)) {
						Constants.FACEBOOK_APPID = parser.nextText();
					}
					if ("app_sharing_facebook_appsecret"
							.equals(tag)) {
						Constants.FACEBOOK_APPSECRETKEY = parser.nextText();
					}
					if ("app_sharing_twitter_consumerkey"
							.equals(tag)) {
						Constants.CONSUMER_KEY = parser.nextText();
					}
					if ("app_sharing_twitter_consumersecret"
							.equals(tag)) {
						Constants.CONSUMER_SECRET = parser.nextText();
					}

				}
				type = parser.next();
			}
			is.close();
			// The logged list is the static one, which may still hold options from an earlier
			// parse if no flyout_menu_custom_options tag was present.
			Log.e("flout custom list size..", ""+SettingData.floutCustomdata.size());
		}
		return settingData;
	}

	// --------------------method used to parser item
	// data--------------------------------------------
	public Items getItems(String path, String isWhat) throws IOException,
			XmlPullParserException {

		// Parses a listings feed at the given URL into an Items whose Item entries are all tagged
		// with the caller's isWhat value. The method returns null if the stream is null.
		String ENDPOINT = path;
		InputStream is = conn.getInputStream(ENDPOINT);
		Log.e("PATH", path + "");
		Items items = null;
		Item item = null;
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");

			int type = parser.getEventType();
			ArrayList<Item> list = null;

			while (type != XmlPullParser.END_DOCUMENT) {

				switch (type) {
				// Items and its list are created at START_DOCUMENT, the parser's first event, so
				// they exist before any tag is handled.
				case XmlPullParser.START_DOCUMENT:

					items = new Items();
					list = new ArrayList<Item>();

					break;
				case XmlPullParser.START_TAG:

					String tag = parser.getName();

					// The count is read by position, as attribute index 0, not by attribute name.
					if ("entries".equals(tag)) {
						// number of properties is the first attribute
						items.setNrofprops(parser.getAttributeValue(0));
					}

					// An Item is appended to the list as soon as its entry tag opens. The field
					// tags below then fill the most recent Item in place, so each field tag relies
					// on an entry having opened before it.
					if ("entry".equals(tag)) {
						item = new Item();
						item.setType(isWhat);
						list.add(item);
					}

					if ("PID".equals(tag)) {
						item.setPID(parser.nextText());
					}

					if ("SR".equals(tag)) {
						item.setSR(parser.nextText());
					}
					if ("PRIORITY".equals(tag)) {
						item.setPRIORITY(parser.nextText());
					}

					if ("A2".equals(tag)) {
						String strAddress = parser.nextText();
						item.setA2(strAddress);
					}

					if ("property_number".equals(tag)) {
						item.setProperty_number(parser.nextText());
					}

					if ("A3".equals(tag)) {
						String strAddress = parser.nextText();
						item.setA3(strAddress);
					}

					if ("TN".equals(tag)) {
						item.setTN(parser.nextText());
					}

					if ("PC".equals(tag)) {
						item.setPC(parser.nextText());
					}

					if ("PC_Short".equals(tag)) {
						item.setPC_Short(parser.nextText());
					}

					if ("BD".equals(tag)) {
						item.setBD(parser.nextText());
					}

					if ("BT".equals(tag)) {
						item.setBT(parser.nextText());
					}

					if ("PT".equals(tag)) {
						item.setPT(parser.nextText());
					}

					// for setting age of particular property
					if ("property_age".equals(tag)) {
						item.setProperty_age(parser.nextText());
					}

					// for setting style of particular property
					if ("property_style".equals(tag)) {
						item.setProperty_style(parser.nextText());
					}

					// for setting type name of particular property
					if ("property_type_name".equals(tag)) {
						item.setProperty_type_name(parser.nextText());
					}

					if ("DS".equals(tag)) {
						item.setDS(parser.nextText());
					}

					if ("PR".equals(tag)) {
						item.setPR(parser.nextText());
					}

					// for setting price text of particular property
					if ("PRICE_TEXT".equals(tag)) {
						item.setPriceText(parser.nextText());
					}

					if ("nrofpics".equals(tag)) {
						item.setNrofpics(parser.nextText());
					}

					if ("floorplans".equals(tag)) {
						item.setFloorplans(parser.nextText());

					}

					if ("epc".equals(tag)) {
						item.setEpc(parser.nextText());
					}

					if ("CUR".equals(tag)) {
						item.setCUR(parser.nextText());
					}

					if ("office".equals(tag)) {
						item.setOffice(parser.nextText());
					}

					if ("country".equals(tag)) {
						item.setCountry(parser.nextText());
					}

					if ("status".equals(tag)) {
						item.setStatus(parser.nextText());
					}

					if ("latitude".equals(tag)) {
						item.setLatitude(parser.nextText());
					}

					if ("longitude".equals(tag)) {
						item.setLongitude(parser.nextText());
					}

					if ("LET_RENT_FREQUENCY".equals(tag)) {
						item.setLetRentFrequency(parser.nextText());
					}

					if ("tenant_fee_exempt".equals(tag)) {
						item.setExempt(parser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:

					break;
				}

				type = parser.next();
			}

			// The list is attached only after the whole document has been read.
			items.setItemList(list);
			is.close();

		}
		return items;

	}

	// ---------------------------- method used to read a stream into a
	// string----------------------------------------------------
	public String convertinputStreamToString(InputStream inputStream)
			throws IOException {
		// Reads the stream line by line as UTF-8 and appends "\n" after every line. Line endings
		// therefore come out as "\n" and the result always ends with one; for example "a\r\nb"
		// becomes "a\nb\n". A null stream yields "".
		if (inputStream != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream, "UTF-8"));
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} finally {
				// The finally block closes the caller's stream even when reading fails, so callers
				// must not reuse it afterwards.
				inputStream.close();
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	// ---------------------------------- method used to get content
	// data--------------------------------------------------
	public Content getContent() throws IOException, XmlPullParserException {

		// Fetches the content feed and parses it into a Content holding about-us text, news and
		// testimonials. Pressroom images go into the static News.arr_image list.
		String ENDPOINT = "http://www.app-feed.example/feed/content.php?agent_id=446";

		InputStream is = conn.getInputStream(ENDPOINT);
		Log.v("DEV is about url", is + "---"+ENDPOINT);
		// The whole feed is read into memory and logged first. It is then wrapped again in a byte
		// stream for the parser, so a null stream turns into an empty document rather than being
		// skipped.
		String feedText = convertinputStreamToString(is);
			
		Log.v("DEV is String: ", feedText);

		InputStream feedStream = new ByteArrayInputStream(feedText.getBytes());
		
		Log.v("DEV is String: ", feedText);
		Content content = null;
		
		if (feedStream != null) {
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser detect the encoding itself. getBytes() encodes with
			// the platform default charset.
			parser.setInput(feedStream, null);

			int type = parser.getEventType();
			
			Log.v("DEV parser ", ""+parser);
			News news = null;
			Testimonial testimonial = null;
			ArrayList<News> newsList = null;
			ArrayList<Testimonial> testimonialList = null;
			// 1 = inside a news entry, 2 = inside a testimonial
			int entryKind = 0;
			News pressroomImage=null;
			// The static image list is replaced on every call, so earlier pressroom images are
			// discarded before this parse starts.
			News.arr_image= new ArrayList<News>();
			while (type != XmlPullParser.END_DOCUMENT) {

				switch (type) {
				case XmlPullParser.START_DOCUMENT:

					// Both lists are attached to Content before they are filled, so the entries
					// added later appear in the returned object without a final set call.
					content = new Content();
					newsList = new ArrayList<News>();
					content.setNews(newsList);
					testimonialList = new ArrayList<Testimonial>();
					content.setTestimonaials(testimonialList);

					break;

				case XmlPullParser.START_TAG:

					String tag = parser.getName();
					if ("about_us".equals(tag)) {
						content.setAboutUs(parser.nextText());
					}

					if ("about_us_image_url".equals(tag)) {
						content.setAboutUsImageUrl(parser.nextText());
					}

					if ("about_us_image".equals(tag)) {

						content.setAboutUsImageName(parser.nextText());
					}

					if ("news".equals(tag)) {
						entryKind = 1;
						news = new News();
						newsList.add(news);
					}

					else if ("testimonial".equals(tag)) {
						entryKind = 2;
						testimonial = new Testimonial();
						testimonialList.add(testimonial);
					}

					if ("submitted_by".equals(tag)) {
						testimonial.setSubmitted_by(parser.nextText());
					}

					if ("content".equals(tag)) {
						if (entryKind == 2) {
							testimonial.setContent(parser.nextText());
						} else if (entryKind == 1) {
							news.setContent(parser.nextText());
						}
					}

					if ("date".equals(tag)) {
						if (entryKind == 2) {
							testimonial.setDate(parser.nextText());
						} else if (entryKind == 1) {
							news.setDate(parser.nextText());
						}

					}

					// The type, title, link and image tags always go to the latest news entry,
					// whatever entryKind says, so they rely on a news tag having opened first.
					if ("type".equals(tag)) {
						news.setType((parser.nextText()));
					}

					if ("title".equals(tag)) {
						news.setTitle((parser.nextText()));
					}

					if ("link".equals(tag)) {
						news.setLink((parser.nextText()));
					}
					
					if ("image_url".equals(tag)) {
						// This writes into the latest pressroom entry, so it relies on a pressroom
						// tag having come earlier in the feed.
						pressroomImage.setImageurl((parser.nextText()));
					}

					if ("image".equals(tag)) {
						news.setImagename((parser.nextText()));
					}
					
					 if ("pressroom".equals(tag)) {
					
					pressroomImage = new News();
					News.arr_image.add(pressroomImage);
					
					}

			break;
			case XmlPullParser.END_TAG:

			break;
			}

			type = parser.next();
			} feedStream.close(); }



	// This returns null only when the parser never reported START_DOCUMENT.
	return content;
	}
		

				public ArrayList<AdvertInfo> getAdvertInfo()
						throws IOException,
						XmlPullParserException {

		// Parses the adverts feed into a list of adverts whose sca_active is "1". The method
		// returns null when the stream is null.
		String ENDPOINT = "http://www.app-feed.example/feed/adverts.php?agent_id=446&type=Android";

		InputStream is = conn.getInputStream(ENDPOINT);

		AdvertInfo advertInfo = null;

		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");

			ArrayList<AdvertInfo> arrayAdvertInfo = null;
			int type = parser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {

				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					arrayAdvertInfo = new ArrayList<AdvertInfo>();

					break;
				case XmlPullParser.START_TAG:

					String tag = parser.getName();
					if ("sc_include_adverts".equals(tag)) {
						// Feed-wide advert settings are stored in static AdvertInfo fields rather
						// than in the returned list.
						AdvertInfo.sc_include_adverts = parser.nextText();
					}


					if ("images_url".equals(tag)) {
						AdvertInfo.images_url = parser.nextText();
					}

					// Only plain advert tags start a new entry in this method. Field tags write
					// into the latest entry.
					if ("advert".equals(tag)) {
						advertInfo = new AdvertInfo();
						arrayAdvertInfo.add(advertInfo);
					}

					if ("sca_id".equals(tag)) {
						advertInfo.setsca_id(parser.nextText());
					}

					if ("agent_id".equals(tag)) {
						advertInfo.setagent_id(parser.nextText());
					}

					if ("sca_type".equals(tag)) {
						advertInfo.setsca_type(parser.nextText());
					}

					if ("sca_title".equals(tag)) {
						advertInfo.setsca_title(parser.nextText());
					}

					if ("sca_image".equals(tag)) {
						advertInfo.setsca_image(parser.nextText());
						// The static advertImg always ends up holding the image of the last advert
						// parsed, including adverts later removed as inactive.
						AdvertInfo.advertImg = advertInfo.getsca_image();
					}

					if ("sca_url".equals(tag)) {
						advertInfo.setsca_url(parser.nextText());
					}

					if ("sca_sortorder".equals(tag)) {
						advertInfo.setsca_sortorder(parser.nextText());
					}

					if ("sca_active".equals(tag)) {
						String val = parser.nextText();
						// inactive adverts are dropped from the list
						if (val.equals("1")) {
							advertInfo.setsca_active(val);
						} else {
							arrayAdvertInfo.remove(advertInfo);
						}

					}

					if ("sca_timestamp".equals(tag)) {
						advertInfo.setsca_timestamp(parser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:

					break;
				}
				type = parser.next();
			}
			is.close();
			return arrayAdvertInfo;
		}
		return null;
	}
	
	public AdverContainer getGenAdvertInfo()
			throws IOException,
			XmlPullParserException {

		// Reads the same adverts feed as getAdvertInfo but sorts the adverts into general,
		// mortgage-calculator and flyout lists in an AdverContainer. Inactive adverts are kept
		// here.
		String ENDPOINT = "http://www.app-feed.example/feed/adverts.php?agent_id=446&type=Android";

		InputStream is = conn.getInputStream(ENDPOINT);

		AdvertInfo advertInfo = null;

		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");

			ArrayList<AdvertInfo> arrayGenAdvertInfo = null;
			ArrayList<AdvertInfo> arrayMortAdv = null;
			ArrayList<AdvertInfo> arrayFlyAdv = null;
			AdverContainer container =null;
			int type = parser.getEventType();

			// general, mortgage calculator and flyout menu adverts go to separate lists
			while (type != XmlPullParser.END_DOCUMENT) {

				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					container = new AdverContainer();
					arrayGenAdvertInfo = new ArrayList<AdvertInfo>();
					arrayMortAdv = new ArrayList<AdvertInfo>();
					arrayFlyAdv= new ArrayList<AdvertInfo>();
					break;
				case XmlPullParser.START_TAG:

					String tag = parser.getName();
					if ("sc_include_adverts".equals(tag)) {
						AdvertInfo.sc_include_adverts = parser.nextText();
					}


					if ("images_url".equals(tag)) {
						AdvertInfo.images_url = parser.nextText();
					}

					// The three opening tags are exclusive. Whichever opened last receives all the
					// following sca_* fields, so fields always go to the most recent advert of any
					// kind.
					if ("advert".equals(tag)) {
						advertInfo = new AdvertInfo();
						arrayGenAdvertInfo.add(advertInfo);
					}
					else if("advert_for_mortgage_calculator".equals(tag))
					{
						advertInfo = new AdvertInfo();
						arrayMortAdv.add(advertInfo);
						
					}
					else if("advert_for_flyout_menu".equals(tag))
					{
						advertInfo = new AdvertInfo();
						arrayFlyAdv.add(advertInfo);
						
					}
					

					if ("sca_id".equals(tag)) {
						advertInfo.setsca_id(parser.nextText());
					}

					if ("agent_id".equals(tag)) {
						advertInfo.setagent_id(parser.nextText());
					}

					if ("sca_type".equals(tag)) {
						advertInfo.setsca_type(parser.nextText());
					}

					if ("sca_title".equals(tag)) {
						advertInfo.setsca_title(parser.nextText());
					}

					if ("sca_image".equals(tag)) {
						advertInfo.setsca_image(parser.nextText());
						AdvertInfo.advertImg = advertInfo.getsca_image();
					}

					if ("sca_url".equals(tag)) {
						advertInfo.setsca_url(parser.nextText());
					}

					if ("sca_sortorder".equals(tag)) {
						advertInfo.setsca_sortorder(parser.nextText());
					}

					if ("sca_active".equals(tag)) {
						String val = parser.nextText();
						// The active flag is stored as given, without filtering, unlike
						// getAdvertInfo.
						advertInfo.setsca_active(val);
					}

					if ("sca_timestamp".equals(tag)) {
						advertInfo.setsca_timestamp(parser.nextText());
					}

					break;
				case XmlPullParser.END_TAG:

					break;
				}
				type = parser.next();
			}
			
			// The container and its lists come from START_DOCUMENT and are linked only after the
			// loop ends.
			container.setFlyout_advert(arrayFlyAdv);
			container.setGen_advert(arrayGenAdvertInfo);
			container.setMortgage_advert(arrayMortAdv);
			is.close();
			return container;
		}
		return null;
	}

	

	
	public ArrayList<BranchInfo> getBranches()
			throws IOException,
			XmlPullParserException {

		// Parses the branch feed into a list of BranchInfo. The method returns null when the
		// stream is null.
		String ENDPOINT = "http://www.app-feed.example/feed/branches_details.php?agent_id=446";

		InputStream is = conn.getInputStream(ENDPOINT);

		BranchInfo branchinfo = null;

		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");

			ArrayList<BranchInfo> arraybranchinfo = null;
			int type = parser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {

				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					arraybranchinfo = new ArrayList<BranchInfo>();

					break;
				case XmlPullParser.START_TAG:

					String tag = parser.getName();
					// Each branch tag appends a new BranchInfo at once, and the field tags below
					// fill the latest one.
					if ("branch".equals(tag)) {
						branchinfo = new BranchInfo();
						arraybranchinfo.add(branchinfo);
					}

					if ("id".equals(tag)) {
						branchinfo.setId(parser.nextText());
					}

					if ("name".equals(tag)) {
						branchinfo.setname(parser.nextText());
					}

					if ("latitude".equals(tag)) {

						// An empty coordinate is stored as "", so blank latitude or longitude
						// values reach the bean as empty strings.
						String hold = parser.nextText();
						if (hold.equals("") || hold == null)
							branchinfo.setlatitude("");
						else
							branchinfo.setlatitude(hold);

					}

					if ("longitude".equals(tag)) {
						String hold = parser.nextText();
						if (hold.equals("") || hold == null)
							branchinfo.setlongitude("");
						else
							branchinfo.setlongitude(hold);

					}

					if ("image".equals(tag)) {
						branchinfo.setimage(parser.nextText());
					}

					if ("fax".equals(tag)) {
						branchinfo.setfax(parser.nextText());
					}

					if ("telephone".equals(tag)) {
						branchinfo.settelephone(parser.nextText());
					}

					if ("email".equals(tag)) {
						branchinfo.setemail(parser.nextText());
					}

					if ("manager".equals(tag)) {
						branchinfo.setmanager(parser.nextText());
					}

					if ("address1".equals(tag)) {
						branchinfo.setaddress1(parser.nextText());
					}

					if ("address2".equals(tag)) {
						branchinfo.setaddress2(parser.nextText());
					}

					if ("town".equals(tag)) {
						branchinfo.settown(parser.nextText());
					}

					if ("county".equals(tag)) {
						branchinfo.setcounty(parser.nextText());
					}

					if ("postcode".equals(tag)) {
						branchinfo.setpostcode(parser.nextText());
					}

					if ("country".equals(tag)) {
						branchinfo.setcountry(parser.nextText());
					}

					if ("radius".equals(tag)) {
						branchinfo.setradius(parser.nextText());
					}

					if ("type".equals(tag)) {
						branchinfo.setType(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:

					break;
				}
				type = parser.next();
			}
			is.close();
			return arraybranchinfo;
		}
		return null;
	}

	public ArrayList<LocationData> getLocationDatas()
			throws IOException,
			XmlPullParserException {
		// The list is created up front, so a null stream yields an empty list rather than null,
		// unlike getBranches.
		ArrayList<LocationData> arrayLocation = new ArrayList<LocationData>();
		String ENDPOINT = "http://www.app-feed.example/feed/locations.php?agent_id=446";
		InputStream is = conn.getInputStream(ENDPOINT);
		Log.i("Location url", ENDPOINT);
		LocationData locationdata = null;
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					// Tag names are trimmed before comparison.
					String tag = parser.getName().trim();

					if ("location".equals(tag)) {
						locationdata = new LocationData();
						// The display_name attribute is looked up by name with no namespace. An
						// empty name leaves the bean's name unset.
						String locationName = parser.getAttributeValue(null,
								"display_name");

						if (!locationName.equals(""))
							locationdata.setLocationName(locationName);

						Log.e("Lication Name", locationName + "");
						// nextText is called after the attribute is read because it moves the
						// parser off the start tag. The location is appended even when both its
						// name and its text are empty.
						String strLocation = parser.nextText();

						if (!strLocation.equals("")) {
							locationdata.setLocationData(strLocation);
						}
						Log.e("Lication Data", strLocation + "");
						arrayLocation.add(locationdata);
					}

					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName().trim();
					break;
				}
				type = parser.next();
			}
			is.close();
		}
		return arrayLocation;
	}

	public String getVendorUrl() throws IOException, XmlPullParserException {
		// Stays null when the stream is null or no url tag appears. If the feed holds several url
		// tags, the last one wins.
		String link = null;
		final String ENDPOINT = "http://www.app-feed.example/feed/app_property_vendorlogin.php?agent_id=446";
		InputStream is = conn.getInputStream(ENDPOINT);
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int type = parser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("url".equals(tag)) 
					{
						link = parser.nextText();
					}

					break;
				}
				type = parser.next();
			}
			is.close();
		}

		return link;

	}

	/**
	 * Fetches the given URL and returns the text of its response element, or "" when the stream is
	 * null or there is no such element. With several response elements, the last one is returned.
	 */
	public String viewingRequest(String Path)
			throws IOException, XmlPullParserException {
		String responce = "";
		InputStream is = conn.getInputStream(Path);
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int type = parser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName().trim();
					if ("response".equals(tag)) {
						responce = parser.nextText();
						Log.e("In Xml parser ", responce);
					}
					break;
				}
				type = parser.next();
			}
			is.close();
		}
		return responce;
	}

	/**
	 * Parses notifications from the given URL into a list, which is empty rather than null when
	 * the stream is null.
	 */
	public ArrayList<NotificationModelClass> getNotificationData(String Path)
			throws IOException, XmlPullParserException {
		InputStream is = conn.getInputStream(Path);
		ArrayList<NotificationModelClass> notifications = new ArrayList<NotificationModelClass>();
		NotificationModelClass notification = null;
		if (is != null) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int type = parser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_TAG:
					String tag = parser.getName().trim();
					if ("notification".equals(tag)) {
						// A new notification is created on the opening tag. The message, date and
						// time tags fill it in, so they rely on a notification having opened
						// first.
						notification = new NotificationModelClass();
					}

					if ("message".equals(tag)) {
						notification.setNotification_message(parser.nextText());
					}
					if ("date".equals(tag)) {
						notification.setNotification_date(parser.nextText());
					}
					if ("time".equals(tag)) {
						notification.setNotification_time(parser.nextText());
					}

					break;

				case XmlPullParser.END_TAG:
					// a notification is added once its closing tag is reached
					String tag1 = parser.getName().trim();
					// A notification is added only when its END_TAG arrives, once all its fields
					// are set. For example, <notification><message>Hi</message></notification>
					// yields one entry with only its message filled.
					if ("notification".equals(tag1)) {
						notifications.add(notification);
					}
					break;
				}

				type = parser.next();
			}
			is.close();

		}

		return notifications;
	}
	
	public void getPriceData()
	{
		
		
	}
}

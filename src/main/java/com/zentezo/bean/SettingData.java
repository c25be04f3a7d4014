package com.zentezo.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Holds the app's settings: colours, feature flags, links and images.
 */
public class SettingData {
	/**
	 * Static, so one list is shared by every SettingData and outlives any single instance. It
	 * stays null until some caller assigns it.
	 */
	public static ArrayList<SettingData> floutCustomdata;

	/**
	 * Returns the six characters that come before the last character of the given string.
	 */
	public String getBottonColor(String colorSet) {
		// Needs a string of at least seven characters: a shorter one throws
		// StringIndexOutOfBoundsException and null throws NullPointerException. The last character
		// is always dropped. For example, "#1A2B3C;" (length 8) gives substring(1, 7) = "1A2B3C",
		// and a seven-character string gives its first six. No field is read, so every instance
		// returns the same result for the same input.
		return colorSet.substring(colorSet.length() - 7,
				(colorSet.length() - 1));
	}

	/**
	 * Public as well as wrapped by accessors, so callers may read or write it directly and bypass
	 * getButtonLabel and setButtonLabel.
	 */
	public String buttonLabel;

	/**
	 * Returns null until a value is set, because the field has no initialiser.
	 */
	public String getButtonLabel() {
		return buttonLabel;
	}

	/**
	 * Stores the reference as given, null included, with no checking.
	 */
	public void setButtonLabel(String buttonLabel) {
		this.buttonLabel = buttonLabel;
	}

	/**
	 * Like buttonLabel, this is public and reachable both directly and through the accessors
	 * below. It is null until set.
	 */
	public String buttonUrl;

	public String getButtonUrl() {
		return buttonUrl;
	}

	/**
	 * Stores the value as given. No URL syntax is checked here.
	 */
	public void setButtonUrl(String buttonUrl) {
		this.buttonUrl = buttonUrl;
	}

	/** company logo */
	public Bitmap bmpLogo;
	/**
	 * No array is allocated here, so this is null until assigned. Its length and the order of its
	 * images are set by whoever assigns it.
	 */
	public Bitmap arrayImages[];
	/** button color */
	public String strButtonColor;

	/**
	 * Held as a string, so no date format is enforced. The same applies to strDateUpdated.
	 */
	public String strDateCreated;

	/**
	 * about data
	 */
	public String strAboutData = null;

	/**
	 * date Updated
	 */
	public String strDateUpdated;

	/**
	 * company logo url without extension
	 */
	public String strLogoImgUrl;
	/**
	 * company logo extension
	 */
	public String strLogoImg;

	/**
	 * flyout background color
	 */
	public String strFlyoutBgColor;

	/**
	 * string flyout font color
	 */
	public String strFlyoutTextColor;

	/**
	 * Repare form EMail
	 */
	public String strRepareFormEmail;

	/**
	 * Agent Id
	 */
	public String strAgentId;

	/**
	 * radio stream URL
	 */
	public String strRadioUrl;

	/**
	 * Feedback Email Address
	 */
	public String strFeedbackEmailAddress;

	/**
	 * splash image
	 */
	public String strSplashIphoneAndroidImg;

	/**
	 * splash url
	 */
	public String strSplashIphoneAndroidUrl;

	/**
	 * icon image extension
	 */
	public String strIconImg;

	/**
	 * icon image url without extension
	 */
	public String strIconImgUrl;

	/**
	 * include radio stream
	 */
	public String strInclRadioStream;

	/**
	 * include website
	 */
	public String strInclWebsite;

	/**
	 * agent company website
	 */
	public String strAgentWebSite;

	/** if include appSharing */
	public String strInclAppSharing;

	/**
	 * app sharing URL
	 */
	public String appUrlAndroid;

	/** app version */
	public String strVersionAndroid;

	/** facebook link */
	public String strFacebookLink;

	/** if include facebook */
	public String strInclFacebook;

	/** if include twitter */
	public String strInclTwitter;

	/** twitter link */
	public String strTwitterLink;

	/**
	 * if include property sharing
	 */
	public String strInclPropertySharing;

	/** rate the App to include or not */
	public String includeRateApp;

	public String strCopyRightName;

	/**
	 * buttons color set
	 */
	public String strButtonsColorSet;

	/** if include about us */
	public String strInclAboutUs;

	/** if include repair form */
	public String strInclRepairForm;

	/** if include stats */
	public String strInclStats;

	/** if include testimonials */
	public String strInclTestimonials;

	/** if include property sales */
	public String strInclPropertySales;

	/** if include property rent */
	public String strInclPropertyRent;

	/** if include student rent */
	public String strInclPropertystudentRent;

	/** if include tenant fee info */
	public String strInclTenantFeeInfo;

	/** if include news */
	public String strInclNews;

	/** if include open house */
	public String strInclPropertyOpenHouse;

	/** if include vendor login */
	public String strInclVendorLogin;

	/** string rent Frequency*/
	public String strrentFrequency;

	/** string rent Student Frequency*/
	public String  strrentFrequencyStudent;

	/** string Tenant Fee Info Text*/
	public String strTenantFeeInfoText;

	/** string Tenant Fee Info Link*/
	public String strTenantFeeInfoLink;

	/** string Vendor Login Link*/
	public String strVendorLoginLink;

	/** Powered by name*/
	public String strPoweredBy;


	/**
	 * The int colour fields start at 0 and the string colour fields start at null. Nothing in this
	 * class converts between them or keeps a pair such as nHeaderColor and strHeaderColor in step.
	 */
	public int nTextPageColor;

	/**
	 * A separate Bitmap from bmpLogo. Both stay null until assigned and are not derived from each
	 * other here.
	 */
	public Bitmap iconLogo;

	public String strAppName;

	public String strAppIconName;

	/** int HeaderColor  colour*/
	public int nHeaderColor;

	/** int flyout background color*/
	public int nflyoutBgColor;

	/** int flyout text color*/
	public int nflyoutTextColor;

	/** int text header color*/
	public int nHeaderTextColor;

	/**  int background color*/
	public int nBgColor;

	/** int footer color*/
	public int nFooterColor;

	/** int footer text color*/
	public int nFooterTextColor;

	/** string header color*/
	public String strHeaderColor;

	/** string footer colour*/
	public String strFooterColor;

	/** string header text colour*/
	public String strHeaderTextColor;

	/** string footer text color*/
	public String strFooterTextColor;

	/**Advertisement image*/
	public  Bitmap advertImage;


	/** flyout icon names*/
	public static final String[] flyout_icons = new String[] {
			"search_properties_icon.png", // 1 search property
			"contactus_icon.png",  // 2 contact us
			"mortgagecalculator_icon.png",   // 3 mortgage calculator
			"saved_properties_icon.png",   // 4 saved properties
			"recent_searches_icon.png",    // 5 recent searches
			"about_us_icon.png",       // 6 about us
			"news_icon.png",            // 7 news
			"testimonials_icon.png",          // 8 testimonials
			"facebook_icon.png",              // 9 facebook
			"twitter_icon.png",               // 10 twitter
			"notifcations_icon.png",          // 11 notifications
		    "our_website_icon.png",      //12 website
			"vendor_login_icon.png",         //13 vendor login
			"powered_by_icon.png",          //14 powered by
			"about_this_app_icon.png",      //15 about this app
			"share_this_app_icon.png",		//16 share this app
			"repair_icon.png"
	};

	/** image names*/
	public static final String[] IMAGE_NAMES = new String[] {
		"AddContactBtn.png", "AddNoteBtn.png", "Advanced/bathroom.png",
		"Advanced/bedroom.png", "Advanced/date.png", "Advanced/endTime.png",
		"Advanced/HomeSize.png", "Advanced/house.png", "Advanced/LotSize.png",
		"Advanced/price.png", "Advanced/startTime.png", "btnZip.png",
		"buy-screen.png", "CallAgentBtn.png", "EmailAFriendBtn.png",
		"EmailAgent.png", "FavoriteBtn.png", "grayButton.png",
		"HomePage/advanceSearch.png", "HomePage/contactUsIndicator.png",
		"HomePage/favorites.png", "HomePage/info.png",
		"HomePage/panelEff1.png", "HomePage/panelEff2.png",
		"HomePage/recentSearch.png", "Info/closeBtn.png",
		"Info/roundRectBtn.png", "noteback.png", "noteBtn.png", "pin.png",
		"radio.png", "result_btn.png", "result_btn1.png",
		"Android/screen3-bot.png",
		"Segment/leftArrow.png", "Segment/panelEff3.png",
		"Segment/pauseRadio.png", "Segment/rightArrow.png",
		"Segment/sort.png", "Android/startRadio.png", "ShareBtn.png",
		"star.png", "TakeMeThereBtn.png", "searchBtnBg.png",
		"V3/android/header_background.png", "Android/footer_background.png",
		"Android/left_rect_btn.png", "Android/left_rect_btn_focus.png",
		"Android/middle_rect_btn.png", "Android/middle_rect_btn_focus.png",
		"Android/right_rect_btn.png", "Android/right_rect_btn_focus.png",
		"Android/headset_rect_btn.png", "Android/speaker_rect_btn.png",
		"Android/delete_up.png", "Android/Icon_Arrow_Left.png",
		"Android/back_long_up.png", "V3/android/rect_short_up.png",
		"Android/rect_short_up.png",
		"Android/left_rect_btn.png", "Android/middle_rect_btn.png",
		"Android/right_rect_btn.png", "Android/rect_long_up.png",
		"Android/middle_rect_btn.png",
		"V3/iPhone/property_detail/CallAgentBtn.png",
		"EmailAFriendBtn.png", "EmailAgent.png",
		"V3/iPhone/property_detail/epcBtn.png", "FavoriteBtn.png",
		"V3/iPhone/property_detail/FavoriteUKBtn.png",
		"V3/iPhone/property_detail/FloorplanBtn.png",
		"V3/iPhone/property_detail/RequestViewingBtn.png",
		"V3/iPhone/property_detail/ShareBtn.png",
		"V3/iPhone/property_detail/TakeMeThereBtn.png", "AddContactBtn.png",
		"AddNoteBtn.png",
		"Android/rect_short_up.png",
		"Android/round_rect_btn_up.png", "result_btn.png",
		"V3/iPhone/property_detail/EmailAgent.png",
		"slider_bg.png", "slider_btn.png", "slider_left.png",
		"slider_right.png",
		"Android/Icon_Arrow.png", "Android/selected_option.png",
		"Android/max_price_selected.png", "Android/longBtn.png",
		"Android/dot_deselected.png",
		// flyout
		"Android/save_properties_icon.png",
		"Android/notification_icon.png",
		"Android/contact_us_icon.png",
		"Android/mortgage_calculator_icon.png",
		"Android/search_result_bg.png",
		// branch_contact_details
		"V3/iPhone/branch_contact_details/Btn_AddToContacts.png",
		"V3/iPhone/branch_contact_details/Btn_FindUs.png",
		"V3/iPhone/branch_contact_details/Btn_GetDirections.png",
		"V3/iPhone/branch_contact_details/Btn_OurWebsite.png",
		"V3/iPhone/branch_contact_details/Btn_Share.png",
		"V3/iPhone/branch_contact_details/Btn_ViewRentResults.png",
		"V3/iPhone/branch_contact_details/Btn_ViewSalesResults.png",
		"V3/iPhone/branch_contact_details/Btn_EmailUs.png",
		"V3/iPhone/branch_contact_details/Btn_AddToContacts_2.png",
		"V3/iPhone/branch_contact_details/Btn_FindUs_2.png",
		"V3/iPhone/branch_contact_details/Btn_GetDirections_2.png",
		"V3/iPhone/branch_contact_details/Btn_OurWebsite_2.png",
		"V3/iPhone/branch_contact_details/Btn_Share_2.png",
		"V3/iPhone/branch_contact_details/Btn_ViewRentResults_2.png",
		"V3/iPhone/branch_contact_details/Btn_ViewSalesResults_2.png",
		"V3/iPhone/branch_contact_details/Btn_EmailUs_2.png",
		/********** square property************/
		"Android/dot_selected.png",
		"Android/prop_blank_btn.png",
		"Android/call_agent.png",
		"Android/email_agent.png",
		"Android/epc.png",
		"Android/favourites.png",
		"Android/floorplan.png",
		"Android/request_veiwing.png",
		"Android/prop_share.png",
		"Android/takemethere.png",
		/********** square branch************/
		"Android/cont_blank_btn.png",
		"Android/directions.png",
		"Android/email_us.png",
		"Android/find_us.png",
		"Android/lettings.png",
		"Android/our_website.png",
		"Android/sales.png",
		"Android/cont_share.png",
		"Android/to_contacts.png",
	};

	/** image name indexes*/
	public static final  int[] IMAGE_FIRST_INDEX = new int[] {
		33, 55, 58, 59, 60, 63,
		77, 84, 85, 86, 87, 88,
		89, 90, 91, 92, 93, 110,
		111, 112, 113, 114, 115, 116,
		117, 118, 119, 121, 122, 123,
		124, 125, 126, 127, 128

	};

}

package com.android.PopPromo;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * One pop-up promotion of the promo feed, with its button image once downloaded. Every field is
 * text and stays null until xmlParserPromo sets it. An instance is also used to carry the feed's
 * images_url. The three static lists are process-wide: each promodataLoading replaces promoModel
 * and img_url, and Main keeps the returned list in full_data.
 */
public class PromoModel {

	/** The promos of the last parse, in feed order; HomePagger and Popuppromo pick one by index. */
	public static ArrayList<PromoModel> promoModel;
	/** One entry per images_url element of the last parse. */
	public static ArrayList<PromoModel> img_url;
	/** What Main stored from the last promodataLoading; null or empty means no promo to show. */
	public static ArrayList<PromoModel> full_data;

	private String id = null;
	private String title = null;
	private String button_text = null;
	private String button_link = null;
	private String button_image = null;
	private String start_date = null;
	private String end_date = null;
	private String sort_order = null;
	private String time_interval = null;
	private String postcode = null;
	private String country = null;
	private String longitude = null;
	private String latitude = null;
	private String radius = null;
	private String message = null;
	private String images_url = null;
	private Drawable image = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getButton_text() {
		return button_text;
	}

	public void setButton_text(String button_text) {
		this.button_text = button_text;
	}

	public String getButton_link() {
		return button_link;
	}

	public void setButton_link(String button_link) {
		this.button_link = button_link;
	}

	public String getButton_image() {
		return button_image;
	}

	public void setButton_image(String button_image) {
		this.button_image = button_image;
	}

	public String getStart_date() {
		return start_date;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public String getSort_order() {
		return sort_order;
	}

	public void setSort_order(String sort_order) {
		this.sort_order = sort_order;
	}

	public String getTime_interval() {
		return time_interval;
	}

	public void setTime_interval(String time_interval) {
		this.time_interval = time_interval;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getRadius() {
		return radius;
	}

	public void setRadius(String radius) {
		this.radius = radius;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getImages_url() {
		return images_url;
	}

	public void setImages_url(String images_url) {
		this.images_url = images_url;
	}

	/**
	 * The button image, or null when it was not downloaded or did not decode.
	 */
	public Drawable getImage() {
		return image;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}
}

/*
 * Holds one log entry's chosen values: goal, type, location and its recent name, min and max
 * price, bd, a tick flag and an int id. When built with a Context, it also loads option lists from
 * string-array resources into static arrays shared by every instance. The Context constructor runs
 * initLogs straight away. The no-argument constructor leaves the resources null and the static
 * arrays untouched.
 */
package com.zentezo.bean;

import android.content.Context;
import android.content.res.Resources;

import com.drasadex.apps.R;

import java.io.Serializable;

public class BrowserLog implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uniqueId;
	private String goal;
	private String bd;
	private boolean tick;
	private String type;
	private String location;
	private String locationRecentName;
	public static final String OFFICETAG = "office";
	private String maxPrice;
	private String minPrice;
	private int id;

	/**
	 * Kept as strings to match minPrice and maxPrice, which are stored as strings too.
	 */
	public static final String MIN_PRICE_VALUE = "0";
	public static final String MAX_PRICE_VALUE = "100000000";

	/**
	 * Transient, so both are null after deserialization. Only the Context constructor sets them.
	 */
	private transient Context _context;
	private transient Resources _resources;
	/**
	 * Static arrays are shared by all instances and are never serialized, transient or not. The
	 * ones loaded by initLogs are overwritten on each Context construction.
	 */
	public static String[] TYPE;
	public static String[] LOCATION = null;
	public static transient String[] MINPRICE;
	public static transient String[] MAXPRICE;
	public static transient String[] BEDROOMS;
	public static transient String[] MINPRICE_RENT;
	public static transient String[] MAXPRICE_RENT;
	public static transient String[] MAXPRICE_STUDENT_RENT;
	public static String[] GOAL;

	public BrowserLog() {

	}

	public BrowserLog(Context mContext) {
		_context = mContext;
		_resources = _context.getResources();
		initLogs();
	}

	/**
	 * Needs _resources to be set. Calling it on an instance made with the no-argument constructor
	 * throws NullPointerException.
	 */
	public void initLogs() {
		initGoal();
		initTypes();
		initMaxPrice();
		initMaxPriceRent();
		initMinPrice();
		initMinPriceRent();
		initBedrooms();
	}

	private void initGoal() {
		GOAL = _resources.getStringArray(R.array.log_goals);
	}

	private void initTypes() {
		TYPE = _resources.getStringArray(R.array.log_types);
	}

	private void initMaxPrice() {
	}

	private void initMaxPriceRent() {
	}

	private void initMinPrice() {
		MINPRICE = _resources.getStringArray(R.array.log_min_price);
	}

	private void initMinPriceRent() {
		MINPRICE_RENT = _resources.getStringArray(R.array.log_min_price_rent);
	}

	private void initBedrooms() {
		BEDROOMS = _resources.getStringArray(R.array.log_bedrooms);
	}

	public String getLocationRecentName() {
		return locationRecentName;
	}

	public void setLocationRecentName(String locationRecentName) {
		this.locationRecentName = locationRecentName;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getGoal() {
		return goal;
	}

	public void setGoal(String goal) {
		this.goal = goal;
	}

	public String getBd() {
		return bd;
	}

	public void setBd(String bd) {
		this.bd = bd;
	}

	public boolean isTick() {
		return tick;
	}

	public void setTick(boolean tick) {
		this.tick = tick;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(String maxPrice) {
		this.maxPrice = maxPrice;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}

/*
 * Holds one advert's fields as strings plus an optional Bitmap, along with four static strings
 * shared by every instance. Each setter stores its value unchanged except setsca_url, which adds a
 * scheme when none is present.
 */
package com.zentezo.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class AdvertInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so a single value is shared by all instances, and it is not written when an instance
	 * is serialized.
	 */
	public static String sc_include_adverts = null;
	public static String images_url = null;
	public static String advertImgUrl = null;
	public static String advertImg = null;
	private String sca_url = null;
	private String sca_id = null;
	private String agent_id = null;
	private String sca_type = null;
	private String sca_title = null;
	private String sca_image = null;
	private String sca_sortorder = null;
	private String sca_active = null;
	private String sca_timestamp = null;
	/**
	 * Null until setBmpImage stores one; it is held apart from the string fields, which carry no
	 * image data.
	 */
	private Bitmap bmpImage = null;

	public Bitmap getBmpImage() {
		return bmpImage;
	}

	public void setBmpImage(Bitmap bmpImage) {
		this.bmpImage = bmpImage;
	}

	public String getsca_id() {
		return this.sca_id;
	}

	public void setsca_id(String val) {
		this.sca_id = val;
	}

	public String getagent_id() {
		return this.agent_id;
	}

	public void setagent_id(String val) {
		this.agent_id = val;
	}

	public String getsca_type() {
		return this.sca_type;
	}

	public void setsca_type(String val) {
		this.sca_type = val;
	}

	public String getsca_title() {
		return this.sca_title;
	}

	public void setsca_title(String val) {
		this.sca_title = val;
	}

	public String getsca_image() {
		return this.sca_image;
	}

	public void setsca_image(String val) {
		this.sca_image = val;
	}

	public String getsca_url() {
		return this.sca_url;
	}

	/**
	 * Sets the advert URL, prefixing "http://" when no scheme is given.
	 */
	public void setsca_url(String val) {
		if ((null != val) && (!val.contains("http://")) && (!val.contains("https://")))
			val = "http://" + val;
		this.sca_url = val;
	}

	public String getsca_sortorder() {
		return this.sca_sortorder;
	}

	public void setsca_sortorder(String val) {
		this.sca_sortorder = val;
	}

	public String getsca_active() {
		return this.sca_active;
	}

	public void setsca_active(String val) {
		this.sca_active = val;
	}

	public String getsca_timestamp() {
		return this.sca_timestamp;
	}

	public void setsca_timestamp(String val) {
		this.sca_timestamp = val;
	}
}

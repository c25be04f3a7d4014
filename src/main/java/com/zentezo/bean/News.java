package com.zentezo.bean;

import java.util.ArrayList;

/**
 * One news entry of the content feed. The same class also carries a pressroom entry's image base
 * URL: XmlPareser.getContent puts those in the static arr_image list, and screens build a news
 * image address as {@code arr_image.get(0).getImageurl() + "&file=" + getImagename()}. Fields stay
 * null until set.
 */
public class News {

	/**
	 * Shared by every caller and replaced by each content parse.
	 */
	public static ArrayList<News> arr_image;

	private String title = null;
	private String content = null;
	private String date = null;
	private String type = null;
	private String link = null;
	private String imagename = null;
	private String imageurl = null;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImagename() {
		return imagename;
	}

	public void setImagename(String imagename) {
		this.imagename = imagename;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
}

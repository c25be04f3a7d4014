/*
 * Collects testimonial and news lists together with about text, its image URL and its image name.
 * Everything is stored and returned by reference, with no checks.
 */
package com.zentezo.bean;

import java.util.ArrayList;

public class Content {
	private ArrayList<Testimonial> testimonaials;
	/**
	 * Two separate News lists are kept, and setting one leaves the other as it was. Each getter
	 * returns null until its setter has run.
	 */
	private ArrayList<News> news;
	private String aboutUs;
	private String aboutUsImageUrl;
	private String aboutUsImageName;
	private ArrayList<News> news_imageurl;

	public String getAboutUs() {
		return aboutUs;
	}

	public String getAboutUsImageUrl() {
		return aboutUsImageUrl;
	}

	public ArrayList<News> getNews_imageurl() {
		return news_imageurl;
	}

	public void setNews_imageurl(ArrayList<News> news_imageurl) {
		this.news_imageurl = news_imageurl;
	}

	public void setAboutUsImageUrl(String aboutUsImageUrl) {
		this.aboutUsImageUrl = aboutUsImageUrl;
	}

	public String getAboutUsImageName() {
		return aboutUsImageName;
	}

	public void setAboutUsImageName(String aboutUsImageName) {
		this.aboutUsImageName = aboutUsImageName;
	}

	public void setAboutUs(String aboutUs) {
		this.aboutUs = aboutUs;
	}

	public ArrayList<Testimonial> getTestimonaials() {
		return testimonaials;
	}

	public void setTestimonaials(ArrayList<Testimonial> testimonaials) {
		this.testimonaials = testimonaials;
	}

	public ArrayList<News> getNews() {
		return news;
	}

	public void setNews(ArrayList<News> news) {
		this.news = news;
	}
}

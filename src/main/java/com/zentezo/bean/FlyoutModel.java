package com.zentezo.bean;

import android.graphics.Bitmap;

/**
 * One row of the flyout menu: the id HomePagger switches on (1001-1019 for the built-in entries,
 * 2000+i for custom ones), the label, the icon's file name on the feed host and the icon once
 * loaded. The icon stays null until Main sets it, and an empty image name means no icon.
 */
public class FlyoutModel {

	private int id;
	private String name = null;
	private String imageName = null;
	private Bitmap image = null;

	public FlyoutModel(int id, String name, String imageName) {
		this.id = id;
		this.name = name;
		this.imageName = imageName;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImageName() {
		return imageName;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
}

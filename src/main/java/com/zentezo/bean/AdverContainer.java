/*
 * Groups adverts into three lists, each stored and returned by reference and replaced whole
 * through its own setter, so changes made through a returned list show in this container.
 */
package com.zentezo.bean;

import java.util.ArrayList;

public class AdverContainer {
	/**
	 * Each list stays null until its setter runs; the getters never substitute an empty list.
	 */
	private ArrayList<AdvertInfo> gen_advert;

	private ArrayList<AdvertInfo> flyout_advert;

	private ArrayList<AdvertInfo> mortgage_advert;

	public ArrayList<AdvertInfo> getGen_advert() {
		return gen_advert;
	}

	public void setGen_advert(ArrayList<AdvertInfo> gen_advert) {
		this.gen_advert = gen_advert;
	}

	public ArrayList<AdvertInfo> getFlyout_advert() {
		return flyout_advert;
	}

	public void setFlyout_advert(ArrayList<AdvertInfo> flyout_advert) {
		this.flyout_advert = flyout_advert;
	}

	public ArrayList<AdvertInfo> getMortgage_advert() {
		return mortgage_advert;
	}

	public void setMortgage_advert(ArrayList<AdvertInfo> mortgage_advert) {
		this.mortgage_advert = mortgage_advert;
	}
}

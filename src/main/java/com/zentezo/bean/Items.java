/*
 * Wraps a list of Item objects and a count kept as text.
 */
package com.zentezo.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Items implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<Item> itemList;
	/**
	 * Static, so setNrofprops on any instance changes the value seen by every Items and by the
	 * static getter.
	 */
	private static String nrofprops = null;
	
	public static String getNrofprops() {
		return nrofprops;
	}

	public void setNrofprops(String nrofprops) {
		Items.nrofprops = nrofprops;
	}
	public ArrayList<Item> getItemList() {
		// A null list yields a fresh empty list that is not stored, so adding to it leaves this
		// Items unchanged.
		return itemList == null ? new ArrayList<Item>() : itemList;
	}

	public void setItemList(ArrayList<Item> itemList) {
		this.itemList = itemList;
	}

}

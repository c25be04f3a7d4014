/*
 * An empty screen on BasicUI; it calls setFullScreen before super.onCreate, and its three setup
 * hooks do nothing.
 */
package com.zentezo.ui.search;

import android.os.Bundle;

import com.zentezo.ui.basic.BasicUI;

public class NearMe extends BasicUI {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.setFullScreen();
    	super.onCreate(savedInstanceState);
    }
	
	@Override
	public void initViews() {
	}

	@Override
	public void setListener() {
	}

	@Override
	public void initData() {
	}
}

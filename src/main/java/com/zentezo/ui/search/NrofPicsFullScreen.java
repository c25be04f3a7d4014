/*
 * Shows the pictures held in Constants.itemDetails as a full-screen landscape Gallery, one
 * screen-sized image per page, opening on the item's selectedPos. onCreate runs initViews,
 * initData and setListener in that order, because initData and the listeners use the views found
 * by initViews, and the listeners use the bitmapList that initData sets. Selecting a page updates
 * an "n/total" counter. Tapping a page writes its position back to selectedPos on the shared
 * ItemDetails and closes the screen, so the caller can read which picture was chosen. While
 * resumed, the activity keeps the receiver br registered for action act.
 */
package com.zentezo.ui.search;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicUI;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.util.ArrayList;

public class NrofPicsFullScreen extends BasicUI {
	private Gallery nrofBigPicGallery;
	private ItemDetails m_itemDetails = null;
	/**
	 * Display size is read once in initData, and every gallery cell is sized to it so each picture
	 * fills the visible area.
	 */
	private int screenHeight, screenWidth;
	private TextView txt_close, txt_page;
	/**
	 * Refers to m_itemDetails.bitmapList; entries may be null, and getView draws the logo bitmap
	 * in their place.
	 */
	private ArrayList<Bitmap> bitmapList;
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("start","start");
		// Stores the result of isApplicationBroughtToBackground in the shared HomePagger flag, and
		// onPause does the same, so the flag is refreshed on each resume and pause of this screen.
		HomePagger.promo_foreground_status=isApplicationBroughtToBackground();
    	
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(act);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

		// Registered here and unregistered in onPause, so each resume is paired with exactly one
		// pause-time unregister.
		registerReceiver(br, intentFilter);
		super.onResume();
		
	}


	@Override
	protected void onPause() {
		super.onPause();
		HomePagger.promo_foreground_status=isApplicationBroughtToBackground();
		
		Log.e("unregister","successfully");
		 unregisterReceiver(br); //Broadcast receiver
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setFullScreen();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.nrof_pics_fullscreen);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initViews();
		initData();
		
		setListener();
	}

	@Override
	public void initData() {
		m_itemDetails = com.zentezo.constants.Constants.itemDetails;
		WindowManager wm = getWindowManager();
		screenHeight = wm.getDefaultDisplay().getHeight();
		screenWidth = wm.getDefaultDisplay().getWidth();
		// Must be assigned before the adapter is created, since getCount and getView read this
		// field.
		bitmapList = m_itemDetails.bitmapList;
		BaseAdapter adapter = new ImageAdapter(this);
		nrofBigPicGallery.setAdapter(adapter);
		// Opens on the picture chosen before this screen started, e.g. selectedPos 2 shows the
		// third bitmap.
		nrofBigPicGallery.setSelection(m_itemDetails.selectedPos);
		
		txt_close.setBackgroundColor(Constants.g_setting.nHeaderColor);
		// Alpha 75 out of 255 leaves the header-colored label backgrounds mostly transparent, so
		// the picture shows through behind them.
		txt_close.getBackground().setAlpha(75);
		txt_close.setTextColor(Constants.g_setting.nHeaderTextColor);
		
		txt_page.setBackgroundColor(Constants.g_setting.nHeaderColor);
		txt_page.getBackground().setAlpha(75);
		txt_page.setTextColor(Constants.g_setting.nHeaderTextColor);
		// The counter is made visible only for two or more pictures; with a single picture it
		// keeps the visibility set by the layout.
		if(bitmapList.size()>1)
		{
			txt_page.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initViews() {
		nrofBigPicGallery = (Gallery) findViewById(R.id.nrof_big_pic_gallery);
		txt_close = (TextView) findViewById(R.id.text_close);
		txt_page = (TextView) findViewById(R.id.text_page);
	}

	@Override
	public void setListener() {
		nrofBigPicGallery.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if(bitmapList.size()>1)
						{
							// Gallery positions start at 0, so position 0 of 5 pictures shows
							// "1/5".
							int pos=position+1;
							txt_page.setText(String.valueOf(pos)+"/"+bitmapList.size());
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		
		nrofBigPicGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hands the tapped position back through the shared ItemDetails before closing.
				m_itemDetails.selectedPos = position;
				finish();
			}
		});
	}

	/**
	 * Serves one full-screen ImageView per bitmap; getItem and getItemId both simply return the
	 * position.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return bitmapList.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View view, ViewGroup arg2) {
			ImageView imageView;
			// Only a newly created cell gets a drawable; a recycled view is returned unchanged,
			// keeping the drawable it was built with.
			if (view == null) {
				imageView = new ImageView(context);
				if(bitmapList.get(pos) != null)
				{
					Drawable d1 = new BitmapDrawable(bitmapList.get(pos));
					imageView.setBackgroundDrawable(d1);
				}
				else
				{
					Drawable d1 = new BitmapDrawable(com.zentezo.constants.Constants.g_setting.bmpLogo);
					imageView.setBackgroundDrawable(d1);
				}
				imageView.setLayoutParams(new Gallery.LayoutParams(
						screenWidth, screenHeight)); // Image layout is set to
														// same as visible area
			} else {
				imageView = (ImageView) view;
			}
			return imageView;
		}
	}

}

/*
 * Shows one branch office on a screen with a map and contact actions. The branch is picked by the
 * name in the "OFFICE" intent extra from the shared Constants.branchlist. The office's coordinates
 * come from the branch record, or else from geocoding its postcode, or else from fixed fallback
 * values. onCreate must run initViews, initData, setListener and initMap in that order, because
 * each step reads fields the one before it set. Markers for the office and, when known, the
 * device's location share one focus listener that fills and places a pop-up bubble. The buttons
 * place a call, open the email screen, save the branch as a phone contact, or switch the map
 * between the office alone and both positions.
 */
package com.zentezo.ui.office;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.Office;
import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicMapUI;
import com.zentezo.ui.search.MailToFriends;
import com.zentezo.util.ImageUtil;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields are filled by initViews, initData and initMap in turn; the listeners below read them only
 * after onCreate has set them.
 */
public class OfficeDetails extends  BasicMapUI {
	private TextView txtTitle, txtAddress;  
	private Button btnCall, btnEmail, back_button,btnAddContact, btnRental, btnSales,
	  btnShowMe;
	private BranchInfo branchinfo = null;
	/**
	 * When true, the next Show Me press zooms out to fit both the office and the device position;
	 * it flips after every press.
	 */
	public boolean bShowMe = true;
	private ImageView logo; 
	private Office ouroffice;
	private BrowserLog browserLog;
	
	private View popView;
	private MyMapView mapView;
	private MapController mapController;
	/**
	 * Set when the zoom-out hid a visible pop-up, so that the return to the office view shows the
	 * pop-up again.
	 */
	public boolean flag_map = false;
	/**
	 * Kept so the focus listener can tell the current-location marker apart from the office
	 * marker.
	 */
	private OverlayItem localItem;
	
	/**
	 * Coordinates as text: they start at the fallback values in initData and are replaced by
	 * branch or geocoded values.
	 */
	private String lat;
	private String lng;
	
	private RelativeLayout backgroundColor,title_bar;
	private LinearLayout   base_background;	
	
	/**
	 * Single-line form of the branch address; only its length is used, to choose between a
	 * one-line and a two-line display.
	 */
	private String office_add = null;
	/**
	 * Contact values read by the add-contact action; a null value means that detail row is left
	 * out of the contact.
	 */
	String displayName = null;
	String mobileNumber = null;
	String homeNumber = null;
	String workNumber = null;
	String emailID = null;
	String company = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.office_details);
		browserLog=new BrowserLog(this);
		// initData writes into txtTitle and txtAddress, so the views must be looked up first.
		this.initViews();
		initData();
		// an unknown office closes the screen
		if (branchinfo == null)
			return;
		setListener();
		// initMap reads ouroffice, which only initData creates.
		initMap();

	}
	@Override
	public void initMap(){
		// Inflated with no parent; it is attached to the map further down with
		// MapView.LayoutParams, which the focus listener later changes to move it.
		popView = getLayoutInflater().inflate(R.layout.map_pop_view, null);
		mapView.setBuiltInZoomControls(false);
		mapView.displayZoomControls(false);
		mapController = mapView.getController();
		mapController.setZoom(16); 
		mapView.setTraffic(false);     
		mapView.setSatellite(false);   
		mapView.setStreetView(false);
		 
		// my_location may be null, and then no current-location marker is added.
		my_location = getLocation();
	    
		if(my_location!=null){
			double lat = my_location.getLatitude(), lng = my_location.getLongitude();
			// GeoPoint takes whole microdegrees; for example 51.5424123 * 1E6 = 51542412.3, which
			// the cast cuts to 51542412.
			GeoPoint geoPoint = new GeoPoint((int)(lat*1E6), (int)(lng*1E6));    
			localItem = new OverlayItem(geoPoint, getResources().getString(R.string.current_location), "");
			Drawable drawable = this.getResources().getDrawable(R.drawable.mylocation);    
			// Each marker sits in its own overlay, and all of them share onFocusChangeListener, so
			// a tap on either one drives the same pop-up.
			CustomItemizedOverlay citem = new CustomItemizedOverlay(drawable);
			citem.setOnFocusChangeListener(onFocusChangeListener);
			localItem.setMarker(drawable);
			citem.addOverlay(localItem);
			mapView.getOverlays().add(citem);
		}
		
		Drawable d = this.getResources().getDrawable(R.drawable.gps);    
		CustomItemizedOverlay citem = new CustomItemizedOverlay(d);   
		citem.setOnFocusChangeListener(onFocusChangeListener);
		
		double lat=0,lng=0;
		// Any parse failure gives (0, 0). If lat fails, lng is never parsed and stays 0. If lng
		// fails, lat is reset to 0. A null coordinate also lands here, as an exception from
		// getNormalNumberStr.
		try{
		lat=Double.parseDouble(getNormalNumberStr(ouroffice.getLat()));
		lng=Double.parseDouble(getNormalNumberStr(ouroffice.getLng()));
		}catch(Exception e){
			lat=0;
		}
		
		GeoPoint t = new GeoPoint((int)(lat*1E6), (int)(lng*1E6));
		
		// branchinfo is always set here, because onCreate returns before initMap when it is null,
		// so the two-line branch address becomes the title.
		String markerTitle = ouroffice.getAddress();
		if(branchinfo!=null){
			markerTitle = branchinfo.getaddress1() + ", " + branchinfo.getaddress2() + "\n" 
					+ branchinfo.gettown() + ", " + branchinfo.getpostcode();
		}
		// The phone number is the snippet, which the focus listener shows under the title.
		OverlayItem item_ = new OverlayItem(t, markerTitle, ouroffice.getPhone());
		item_.setMarker(d);
		citem.addOverlay(item_);
		mapController.setCenter(t);
		mapView.getOverlays().add(citem);
		// The pop-up is added hidden and stays hidden until a marker gains focus.
		mapView.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
		mapView.invalidate(); 
	}
	@Override
	public void initViews() {
		backgroundColor = (RelativeLayout) findViewById(R.id.RelativeLayout01);
		base_background = (LinearLayout) findViewById(R.id.base_background);
		logo = (ImageView) findViewById(R.id.ImageView01_barton);
		txtTitle = (TextView) findViewById(R.id.office_name);
		title_bar = (RelativeLayout) findViewById(R.id.title_bar_rl);
		txtAddress = (TextView) findViewById(R.id.office_address_txt);
		txtAddress.setTextSize(10);
		btnCall = (Button) findViewById(R.id.btn_call);
		btnEmail = (Button) findViewById(R.id.btn_email);
		btnAddContact = (Button) findViewById(R.id.btn_addcontact);
		btnRental = (Button) findViewById(R.id.btn_rental);
		btnSales =(Button) findViewById(R.id.btn_sales);
		mapView = (MyMapView)findViewById(R.id.office_mapview);                     
		btnShowMe = (Button)findViewById(R.id.btn_show_me);
		back_button = (Button) findViewById(R.id.ouroffice_btn);
		// The back button is hidden only when there is exactly one branch; a null list or several
		// branches leave it visible.
		if(Constants.branchlist != null && Constants.branchlist.size()==1)
			back_button.setVisibility(View.INVISIBLE);
		else back_button.setVisibility(View.VISIBLE);
		
		// Without a loaded g_setting the views keep their layout styling. The call, email,
		// add-contact, sales, rental and Show Me buttons and the address box all share the image
		// at index 33.
		if(Constants.g_setting !=null){
			logo.setImageDrawable(new BitmapDrawable(Constants.g_setting.bmpLogo));
			backgroundColor.setBackgroundColor(Constants.g_setting.nBgColor);
			base_background.setBackgroundColor(Constants.g_setting.nBgColor);
			txtTitle.setTextColor(Constants.g_setting.nHeaderTextColor);
			title_bar.setBackgroundDrawable(new BitmapDrawable( Constants.g_setting.arrayImages[44] ));
			
			btnCall.setBackgroundDrawable(new BitmapDrawable( Constants.g_setting.arrayImages[33] ));
			btnEmail.setBackgroundDrawable(new BitmapDrawable( Constants.g_setting.arrayImages[33] ));
			btnAddContact.setBackgroundDrawable(new BitmapDrawable( Constants.g_setting.arrayImages[33]));
			btnSales.setBackgroundDrawable(new BitmapDrawable( Constants.g_setting.arrayImages[33]));
			btnRental.setBackgroundDrawable(new BitmapDrawable( Constants.g_setting.arrayImages[33]));
			btnShowMe.setBackgroundDrawable(new BitmapDrawable( Constants.g_setting.arrayImages[33]));
			txtAddress.setBackgroundDrawable(new BitmapDrawable( Constants.g_setting.arrayImages[33]));
			
			back_button.setTextColor(Constants.g_setting.nHeaderTextColor);
			back_button.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
		}
	}

	@Override
	public void setListener() {
		// Every button except Show Me shares ourOfficeListener, which tells them apart by view id.
		btnCall.setOnClickListener(ourOfficeListener);
		btnEmail.setOnClickListener(ourOfficeListener);
		back_button.setOnClickListener(ourOfficeListener);
		btnAddContact.setOnClickListener(ourOfficeListener);
		btnRental.setOnClickListener(ourOfficeListener);
		btnSales.setOnClickListener(ourOfficeListener);
		btnShowMe.setOnClickListener(showMeOnMap);
	}   

	public View.OnClickListener showMeOnMap = new View.OnClickListener(){
		@Override
		public void onClick(View v) {    
			// Does nothing until initMap has created mapController.
			if(mapController != null){
				if(bShowMe){
					double lat=0,lng=0;
					try{
					lat=Double.parseDouble(getNormalNumberStr(ouroffice.getLat()));
					lng=Double.parseDouble(getNormalNumberStr(ouroffice.getLng()));
					}catch(Exception e){
						lat=0;
					}
					double currentlat = 0, currentlng = 0;
					// With no device location, the span and centre are computed against (0, 0).
					if(my_location != null){
						currentlat = my_location.getLatitude();
						currentlng = my_location.getLongitude();
					}
					double minLat, minLng, maxLat, maxLng;
					// Example: office 51.54/-1.90 and device 51.50/-1.80 give a latitude span of
					// 0.04 (40000 microdegrees) and a longitude span of 0.10 (100000).
					if(lat > currentlat){ minLat = currentlat; maxLat = lat; }
					else{ minLat = lat; maxLat = currentlat; }
					if(lng > currentlng){ minLng = currentlng; maxLng = lng; }
					else{ minLng = lng; maxLng = currentlng; }
					
					mapController.zoomToSpan((int)(1e6 * (maxLat - minLat)),
							(int)(1e6 * (maxLng - minLng)));    
					// The sum is taken in microdegrees before halving; for the latitudes above,
					// (51.54 + 51.50) * 1e6 = 103040000, halved to 51520000. Sums of up to 360e6
					// fit in an int.
					mapController.animateTo(new GeoPoint((int)((maxLat + minLat) * 1e6) / 2, (int)((maxLng + minLng) * 1e6) / 2));  
					mapView.setSatellite(false);			
					btnShowMe.setText(getResources().getString(R.string.contact_us_map_hide_me));                    
					// A pop-up would point at a spot off the zoomed-out view, so it is hidden, and
					// flag_map records that it should come back.
					if(popView.getVisibility() == View.VISIBLE){

						popView.setVisibility(View.GONE);
						flag_map = true;
					}
				} 
				else{     
					// Returns to the office alone at the same zoom initMap uses, re-parsing the
					// coordinates the same way.
					mapController.setZoom(16);
					double lat=0,lng=0;
					try{
					lat=Double.parseDouble(getNormalNumberStr(ouroffice.getLat()));
					lng=Double.parseDouble(getNormalNumberStr(ouroffice.getLng()));
					}catch(Exception e){
						lat=0;
					}
					GeoPoint t = new GeoPoint((int)(lat*1E6), (int)(lng*1E6));
					mapController.animateTo(t);
					mapView.setSatellite(false);				
					btnShowMe.setText(getResources().getString(R.string.contact_us_map_show_me));
					if(flag_map){

						popView.setVisibility(View.VISIBLE);
						flag_map = false;
					}
				}
				// Flipped only when the map exists, so the button label and the action keep
				// alternating together.
				bShowMe = !bShowMe;
			}        
		}
	};      
	
	private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = 
		new ItemizedOverlay.OnFocusChangeListener() {
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			// The bubble is hidden on every focus change, so losing focus (newFocus null) just
			// closes it.
			if(popView != null)
			{
				popView.setVisibility(View.GONE);
			}
			if (newFocus != null) {
				newFocus.setMarker(null);
		        // The cast holds because initMap added popView with MapView.LayoutParams; setting
		        // point anchors the bubble to the focused marker.
		        MapView.LayoutParams mapLayoutParams = (MapView.LayoutParams) popView.getLayoutParams(); 
		        mapLayoutParams.point = newFocus.getPoint();                          
		      	TextView title = ((TextView)popView.findViewById(R.id.map_bubbleTitle));
		        title.setText(newFocus.getTitle());          
		        TextView desc = ((TextView)popView.findViewById(R.id.map_bubbleText));        
		        ImageView floorImg = ((ImageView) popView.findViewById(R.id.map_bubbleIcon)); 
		        floorImg.setVisibility(View.VISIBLE);                
		        floorImg.setImageDrawable(getResources().getDrawable(R.drawable.icon));    
		        // Markers are matched by hashCode against localItem; the current-location bubble
		        // shows no icon.
		        if(localItem != null && newFocus.hashCode() == localItem.hashCode()){
		        	floorImg.setVisibility(View.GONE);            		        	
		        }                                  
		        // The current-location marker has an empty snippet, so its bubble shows the title
		        // alone, while the office bubble shows the phone number.
		        if(newFocus.getSnippet() == null || newFocus.getSnippet().length() == 0){
		        	desc.setVisibility(View.GONE);    	        	
		        } else{        	
			        desc.setVisibility(View.VISIBLE);
			        desc.setText(newFocus.getSnippet());
		        }  

		        mapView.setSatellite(false);
				// The changed point only takes effect once the layout params are handed back
				// through updateViewLayout.
				mapView.updateViewLayout(popView, mapLayoutParams);   				
				popView.setVisibility(View.VISIBLE);
			}
		}
	};
	
	
	
	@Override
	public void initData() {
		bShowMe = true;
		// The extra is matched against branch names with equals. The first match wins, and a
		// missing extra matches nothing.
		String office = this.getIntent().getStringExtra("OFFICE");
		try{
			boolean bExist = false;
			for(int i=0; i<Constants.branchlist.size(); i++){
				if(Constants.branchlist.get(i).getname().equals(office)){
					bExist = true;                      
					branchinfo = Constants.branchlist.get(i);
					break;             
				}  
			}
			if(!bExist){
				// branchinfo stays null after this, and onCreate checks that to stop before
				// setListener and initMap.
				this.onBackPressed();
				return;
			}
			ouroffice = new Office();
			// fallback coordinates when the branch has none and geocoding finds nothing
			lat = "51.5424123";
			lng = "-1.9050998"; 
			
			this.office_add = branchinfo.getaddress1() + ", " 
					+ branchinfo.getaddress2()
					+ branchinfo.gettown() + ", " + branchinfo.getpostcode();
			
			// A 1 to 50 character address is shown on one line. An empty or longer one is rebuilt
			// with a line break before the town.
			int length = this.office_add.length();
			if(length <= 50 && length != 0)
				this.txtAddress.setText(this.office_add);
			else {
				String address = branchinfo.getaddress1() + ", " 
				+ branchinfo.getaddress2() + "\n"
				+ branchinfo.gettown() + ", " + branchinfo.getpostcode();
				this.txtAddress.setText(address);
			}
			txtTitle.setText(branchinfo.getname());
  
			// Name on its own line, then address1, with address2 and postcode added only when they
			// are not empty. This text travels inside ouroffice to the email screen.
			String officeAddress = 
				branchinfo.getname() + 	"\n" + branchinfo.getaddress1(); 
			if(!branchinfo.getaddress2().equals(""))
				officeAddress += ", " + branchinfo.getaddress2();
			if(!branchinfo.getpostcode().equals("")) 
				officeAddress += ", " + branchinfo.getpostcode();
			// Branch coordinates are used only when both are non-null, non-empty and not the text
			// "0.0" (Double.toString(0.0)); a value such as "0" still passes.
			if(branchinfo.getlatitude() != null && !branchinfo.getlatitude().equals("")
					 && !branchinfo.getlatitude().equals(Double.toString(0.0))
					 && branchinfo.getlongitude() != null && !branchinfo.getlongitude().equals("")
					 && !branchinfo.getlongitude().equals(Double.toString(0.0))){
				lat = branchinfo.getlatitude();   
				lng = branchinfo.getlongitude();       
			}else{
				Geocoder coder = new Geocoder(this);
				// When geocoding fails or returns no result, lat and lng keep the fallback values
				// set above.
				try {
					// Looks up the postcode alone and asks for at most one result.
					List<Address> foundGeocode = coder.getFromLocationName(branchinfo.getpostcode(), 1);  
					if(foundGeocode != null && foundGeocode.size() > 0){
						lat = Double.toString(foundGeocode.get(0).getLatitude());
						lng = Double.toString(foundGeocode.get(0).getLongitude());                   
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}		
			ouroffice.setLat(lat);   
			ouroffice.setLng(lng);
			ouroffice.setPhone(branchinfo.gettelephone());
			ouroffice.setAddress(officeAddress);
			ouroffice.setEmail(branchinfo.getemail()); 
			Bitmap office_image = BitmapFactory.decodeStream(this.getAssets().open("logo.png"));
			ImageUtil.getRoundedCornerBitmap(office_image); 
		}catch (IOException e) {
			e.printStackTrace();
		}
		
		// These feed the add-contact action; with no branch they stay null and those rows are
		// skipped.
		if(branchinfo!=null){
			displayName = branchinfo.getname();
			mobileNumber = branchinfo.gettelephone();
			emailID    = branchinfo.getemail();
		}
		
	}

	View.OnClickListener ourOfficeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_call:
				// Asks first, because ACTION_CALL dials straight away rather than opening the
				// dialler, and it needs the CALL_PHONE permission.
				AlertDialog.Builder dialog = new AlertDialog.Builder(OfficeDetails.this);
				dialog.setTitle(getResources().getString(R.string.alert));
				dialog.setMessage(getResources().getString(R.string.areyousure_call,ouroffice.getPhone()));
				dialog.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent call = new Intent(Intent.ACTION_CALL,Uri.parse("tel://" + ouroffice.getPhone()));
						startActivity(call);

					}
				});
				dialog.setNegativeButton(getResources().getString(R.string.no),null);
				dialog.show();
				break;
			case R.id.ouroffice_btn:
				OfficeDetails.this.onBackPressed();
				break;

			case R.id.btn_email:
				Intent mailTo = new Intent(OfficeDetails.this, MailToFriends.class);
				mailTo.putExtra("startEmailType", "startEmailByOfficeDetails");
				// The whole Office object is passed as an extra, so it has to be Serializable or
				// Parcelable for putExtra to accept it.
				mailTo.putExtra("extraEmailAddress", ouroffice);
				startActivity(mailTo);
				
				break;
				
			case R.id.btn_addcontact:
				
				// The raw contact insert must stay at index 0: every later row takes its raw
				// contact id from result 0 through withValueBackReference. The null account type
				// and name make the contact a device-only one.
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

				ops.add(ContentProviderOperation.newInsert(
				ContactsContract.RawContacts.CONTENT_URI)
				    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				    .build());
		// Each detail row is added only when its value is set. homeNumber and workNumber are never
		// assigned in this class.
		if(displayName!=null){
					ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,displayName)
						.build());
		}
		if(mobileNumber!=null){
				    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
							.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
							.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobileNumber)
							.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
				    .build());
		}
		if(homeNumber!=null){
					ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
			    		.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
			    		.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
			    		.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, homeNumber)
			    		.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
			    .build());
		    
		}
		if(workNumber!=null){
					ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
						    .withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, workNumber)
						    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
				    .build()); 
		}
       if(emailID!=null){
			    // Phone.RAW_CONTACT_ID names the same raw_contact_id column as the other rows, so
			    // the email row links to the same contact.
			    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				    	.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
				    	.withValue(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
				    	.withValue(ContactsContract.CommonDataKinds.Email.DATA, emailID)
				    	.withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
				    .build());  
       }


			try{


			// applyBatch runs every operation against the contacts provider; any exception is
			// logged and its message shown in a toast.
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);

			}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			
			// The dialog follows the try block, so it appears whether or not the batch succeeded.
			AlertDialog alertDialog = new AlertDialog.Builder(OfficeDetails.this).create();
			 alertDialog.setTitle(getResources().getString(R.string.contacts_added));
			 alertDialog.setMessage(getResources().getString(R.string.conact_successfully_added));
			 alertDialog.setButton(OfficeDetails.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
			    	 
			      }
			   });
			 alertDialog.show();
			 break;

			default: 
				break;
			}
			
		}
	};
	
	public String getNormalNumberStr(String tobeTurned){
		// Strips spaces, tabs and commas, then trims. " 51.54 , " becomes "51.54", while "51,5424"
		// becomes "515424". A null argument throws, which every caller here catches.
		return tobeTurned.replace(" ", "").replace("\t", "").replace(",", "").trim();
    }
	               
	@Override
	protected void onPause() {
		super.onPause();
		// The receiver is unregistered here to pair with its registration in onResume, so it is
		// only registered while the screen is in the foreground.
		Log.e("unregister", "successfully");
		HomePagger.promo_foreground_status=isApplicationBroughtToBackground();
		unregisterReceiver(br);
	}  
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("start", "start");
		HomePagger.promo_foreground_status=isApplicationBroughtToBackground();  
		// Listens only for the action held in act, with the default category.
		IntentFilter filter = new IntentFilter();
		filter.addAction(act);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(br, filter);
	}

	/**
	 * Keeps its own item list. ItemizedOverlay reads that list through size and createItem
	 * whenever populate is called.
	 */
	class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		private Drawable marker = null;
		public CustomItemizedOverlay(Drawable defaultMarker) {
			super(defaultMarker);    
			marker = defaultMarker; 
		}
		public ArrayList<OverlayItem> getItems() {
			return items;
		}                                        
		public void setItems(ArrayList<OverlayItem> items) {
			this.items = items;
		}                                                                           
		public void addOverlay(OverlayItem item) {
			items.add(item);
			// populate has to follow each change to the list, or the overlay would not see the new
			// item.
			populate();
		}                               
		@Override 
		protected OverlayItem createItem(int i) {                
			return items.get(i);
		}  
		@Override
		public int size() {
			return items.size();
		}
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			// Sets the marker's bounds so that its bottom centre sits on the item's point; since
			// this runs after drawing, the bounds apply from the next draw.
			boundCenterBottom(marker);
		}
	}

	
}

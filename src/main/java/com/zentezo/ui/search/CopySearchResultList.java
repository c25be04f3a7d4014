/*
 * Shows property search results either as a list with optional adverts mixed in or as markers on a
 * map, loading further pages on request. On start the screen wires its views and listeners, reads
 * the search conditions from the launching intent, takes a last known position, and then shows a
 * progress dialog whose creation starts a ProgressThread. That thread builds the request URL for
 * the current m_nFrom/m_nTo window, parses the response, merges it into m_items and posts to
 * m_handlerResult. The handler runs on the main thread: it closes the dialog, rebuilds
 * m_listItems, refreshes the adapter and load-more texts, and places map markers. m_nFrom, m_nTo
 * and m_nSum hold the shared paging state, and each fetch round moves the window by PAGE_COUNT.
 */
package com.zentezo.ui.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.AdvertInfo;
import com.zentezo.bean.BrowserLog;
import com.zentezo.bean.Item;
import com.zentezo.bean.Items;
import com.zentezo.bean.ListResultItem;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.httpclient.AsyncImageLoader;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.about.PoweredBy;
import com.zentezo.ui.basic.BasicMapUI;
import com.zentezo.ui.office.EllipsisTextView;
import com.zentezo.util.ComputeDistance;
import com.zentezo.util.CustomInfoWindowAdapter;
import com.zentezo.xmlparser.XmlPareser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Overrides the initViews, setListener, initData and initMap hooks of BasicMapUI; onCreate calls
 * them in that order.
 */
public class CopySearchResultList extends BasicMapUI {

	private AsyncImageLoader asyncLoader;
	/**
	 * Filled only by the loader callback in getView, and only with drawables that hold a bitmap.
	 * getView checks this map before asking the loader, so a thumbnail seen once is rebound
	 * without a new load. Advert images are not stored here.
	 */
	private HashMap<String, Drawable> urlImageBinder;    
	/**
	 * Dialog id used with showDialog, onCreateDialog, dismissDialog and removeDialog; creating the
	 * dialog under this id is what starts a fetch round.
	 */
	final public static int PROGRESS_DIALOG = 0;

	/**
	 * Results of every page fetched so far. The first page replaces it and later pages append to
	 * its item list. ProgressThread writes it, and the main thread reads it after the handler
	 * message arrives.
	 */
	public Items m_items;
	/**
	 * Rows shown by ResultAdapter, rebuilt by initListArray after each fetch; each entry points
	 * either into m_items or into the advert list of Constants.container.
	 */
	public ArrayList<ListResultItem> m_listItems;
	public ResultAdapter m_adapter;
	
	public ListView m_listResults;
	public Button m_btnListResult;
	public Button m_btnMapResult;
	public Button m_btnSatellite;
	public Button m_btnNextMore;
	public RelativeLayout m_layoutMapMore;
	
	public ProgressDialog m_progressDialog;
	public boolean m_bIsSatellite = false;
	private Button searchButton = null;
	private RelativeLayout backButton = null;

	private AlertDialog.Builder dialog;
	
	/**
	 * Current position in degrees. Both values stay 0 until a fix arrives, and getView reads 0,0
	 * as no position. The near-me URL sends these values as they are.
	 */
	public double my_lat = 0;
	public double my_lng = 0;
	
	private BrowserLog browserLog = null;
	private String searchUrl = null;
	private String branchId= null;
	private int action= 0;
	/**
	 * Paging window sent as the from and to parameters. It starts at 0 and 25, and each round that
	 * fetches adds PAGE_COUNT to both, so after the first page m_nFrom is 25, which is the number
	 * of results requested so far.
	 */
	public int m_nFrom = 0;
	public int m_nTo = 25;
	public final int PAGE_COUNT = 25;
	/**
	 * Total result count taken from Items.getNrofprops() after a fetch; it stays 0 until one
	 * parses. Once it falls below m_nFrom, no further page is requested and the footer is removed.
	 */
	public int m_nSum = 0;
	
	/**
	 * true shows the list and false the map; displayResultMode applies it.
	 */
	public boolean m_bIsListResults = true;
	private GoogleMap map;
	private Marker marker;
	
	private Button showbtn;
	private TextView result_found_text;
	private View popView;
	private RelativeLayout titleBarBGColor;
	
	private Map<Integer,String> overlayMarkerMap;
	private Hashtable<String, String> markers;
	private OverlayItem localItem;
	private TextView footercounterText;
	/* Footer view for loading more results */
	private View footerView;
	private MapFragment mMapFragment;
	
	
	/**
	 * Order matters: initViews must find the views before setListener attaches to them and before
	 * initData, whose displayResultMode and first fetch touch them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.search_result_list_new);
		
		// cache of loaded list thumbnails by url
		urlImageBinder = new HashMap<String, Drawable>();
		
		initViews();
		setListener();
		initData();
		initMap();
	}
 
	
	@Override
	public void initViews() {
		// The fragment and its GoogleMap are kept so displayResultMode can hide or show the
		// fragment view and setUpClusterer can move the camera and add markers.
		mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		
		map = mMapFragment.getMap();
		
		showbtn = (Button)findViewById(R.id.searchshowbtn);
		result_found_text = (TextView)findViewById(R.id.result_found_text);
		
		/* Attaching footer view */
		footerView = getLayoutInflater().inflate(R.layout.searchfooterlayout, null);
		// The footer is inflated once here, but setListData attaches it to the list only when it
		// first creates the adapter.
		footercounterText = (TextView) footerView.findViewById(R.id.nextcountertextview);
		
		m_btnSatellite = (Button) findViewById(R.id.satellite_view_btn);
		m_btnNextMore = (Button) findViewById(R.id.next_more_btn);
		m_layoutMapMore = (RelativeLayout) findViewById(R.id.map_result_more_layout);
		
		titleBarBGColor = (RelativeLayout)findViewById(R.id.relativeLayout1);
		backButton = (RelativeLayout) findViewById(R.id.result_search_layout);
		searchButton = (Button) findViewById(R.id.result_search_btn);
		
		// Theming from the global settings sits inside a try so that a failure is only logged; the
		// list and tab buttons below are still looked up afterwards.
		try {
			if (Constants.g_setting != null)
			{
				// For back ground.
				titleBarBGColor.setBackgroundColor(Constants.g_setting.nHeaderColor);
				searchButton.setTextColor(Constants.g_setting.nHeaderTextColor);
				
				result_found_text.setTextColor(Constants.g_setting.nHeaderTextColor);
				
			}
				
			// The chosen arrayImages entries supply custom button backgrounds; an absent entry
			// keeps the layout's default background.
			if (Constants.g_setting.arrayImages != null && Constants.g_setting.arrayImages[55] != null)
				searchButton.setBackgroundDrawable( new BitmapDrawable(Constants.g_setting.arrayImages[55]));
			
					
			Bitmap[] arrayImages = Constants.g_setting.arrayImages;
			if (Constants.g_setting != null)
			{
				if (Constants.g_setting.arrayImages != null && 
						Constants.g_setting.arrayImages[33] != null)
				{
					showbtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));
					m_btnSatellite.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));
					m_btnNextMore.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[33]));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
		
		m_listResults = (ListView) findViewById(R.id.results_list);
		
		m_btnListResult = (Button) findViewById(R.id.listbutton);
		m_btnMapResult = (Button) findViewById(R.id.mapbutton2);
	}
	 
	@Override
	public void initData() {
		// initLocation runs first so my_lat and my_lng are set before a near-me URL is built.
		// initConditionData must come before getSearchUrl, which reads browserLog, action and
		// branchId. getResults starts the first fetch last, after the view mode has been applied.
		initLocation();
		initConditionData();
		getSearchUrl();
		displayResultMode();
		getResults();
	}
	
	
	/**
	 * showDialog calls onCreateDialog only while no dialog exists for this id. The handler removes
	 * the dialog after each round, so a call made after the previous round has reported creates a
	 * fresh dialog and with it a new ProgressThread.
	 */
	public void getResults(){
		showDialog(PROGRESS_DIALOG);
	}
	
	
	/**
	 * Runs one fetch round off the main thread and reports through m_handlerResult. It sends what
	 * 1 when the window is already past m_nSum, and what 0 after a fetch, whether or not that
	 * fetch gave items.
	 */
	public class ProgressThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Example: with m_nSum 60, the third round leaves m_nFrom at 75, so the next request
			// stops here and the handler only closes the dialog and removes the footer. On the
			// first round both values are 0, so the first fetch goes ahead.
			if(m_nSum < m_nFrom){
				m_handlerResult.sendEmptyMessage(1);
				return;
			}
			// The URL is rebuilt here so that it carries the current m_nFrom and m_nTo, not the
			// values from when initData ran.
			getSearchUrl();
			String strSearchUrl = searchUrl;
			
			Log.i("Old Url is :", strSearchUrl);
			
			Items items = null;
			HttpConnectionUtil conn = new HttpConnectionUtil();
			XmlPareser xmlPareser = new XmlPareser(conn);
			// An exception from the network or the parser leaves items null. The round still
			// advances the window and still reports what 0.
			try {
				items = xmlPareser.getItems(strSearchUrl, browserLog.getGoal());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// The first page replaces m_items, even with null, and the handler then shows nothing.
			// A later page appends to the existing list, or takes its place when no earlier page
			// gave results.
			if(m_nFrom == 0)
				m_items = items;
			else 
			{
				if(m_items == null)
				{
					if( items != null )
						m_items = items;
				}
				else if(items != null)
					m_items.getItemList().addAll(items.getItemList());
			}
			
			// The window moves by one page on every round that reaches this point, so a page that
			// failed is skipped rather than fetched again.
			m_nFrom += PAGE_COUNT;
			m_nTo += PAGE_COUNT;
			// The total is read from Items statically after parsing. If it is not a number, m_nSum
			// keeps its previous value.
			if(m_items != null){
				try {
					m_nSum = Integer.parseInt(Items.getNrofprops());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			m_handlerResult.sendEmptyMessage(0);
		}		
	}
	

	/**
	 * Besides building the spinner, which cannot be cancelled, this starts the fetch thread. Each
	 * fetch is therefore tied to the creation of this dialog, and the thread's message later
	 * dismisses and removes it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS_DIALOG:
			m_progressDialog = new ProgressDialog(this);
			m_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			m_progressDialog.setMessage(getResources().getString(R.string.loading));
			m_progressDialog.setCancelable(false);
			new ProgressThread().start();
			dialog = m_progressDialog;
			break;
		default:
		
			dialog = super.onCreateDialog(id);
			break;
		}
	    return dialog;
	}
	
	
	/**
	 * Created as a field while the activity is being constructed on the main thread, so
	 * handleMessage runs there and can change the list, map and footer directly.
	 */
	public Handler m_handlerResult = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Dismissing and then removing the dialog means the next showDialog goes through
			// onCreateDialog again, which is what starts the next thread.
			dismissDialog(PROGRESS_DIALOG);
			removeDialog(PROGRESS_DIALOG);
			if (msg.what == 0) {
				// A null m_items leaves the screen as it was apart from the closed dialog, and
				// this return also skips the footer check below.
				if( m_items == null)
					return;
				
				// initListArray must run before setListData, because the adapter reads
				// m_listItems. Markers are added only when at least one item exists.
				initListArray();
				setListData();
				
				if( m_items.getItemList().size() != 0 ){
					setUpClusterer();
				}
			}
			
			
				
			// This check runs for both message kinds. Example: once m_nSum 60 is below m_nFrom 75,
			// the next-more button is hidden and the footer is taken off the list.
			if (m_nSum < m_nFrom) {	
				m_btnNextMore.setVisibility(View.INVISIBLE);
				m_listResults.removeFooterView(footerView); 
			}
			
			
		}
	};
	
	/**
	 * Maps list positions to results and adverts. Adverts are mixed in only when the container
	 * holds a non-empty advert list and AdvertInfo.sc_include_adverts is "1"; otherwise each
	 * result gets one row, in order.
	 */
	public void initListArray(){
		
		m_listItems = new ArrayList<ListResultItem>();
		if (Constants.container.getGen_advert() != null && AdvertInfo.sc_include_adverts.equals("1") && Constants.container.getGen_advert().size() > 0 ) {
				int nSize = m_items.getItemList().size();
				// With 1 to 4 results, all results come first and advert 0 is added as the last
				// row.
				if (nSize > 0 && nSize < 5) {
					for(int i = 0; i < nSize; i++)
					{
						ListResultItem item = new ListResultItem();
						item.m_bIsAdvert = false;
						item.m_nIndex = i;
						m_listItems.add(item);
					}
					
					ListResultItem advert = new ListResultItem();
					advert.m_bIsAdvert = true;
					advert.m_nIndex = 0;
					m_listItems.add(advert);
				} else {
					// Any other size puts result 0 first, then inserts an advert before each
					// result whose index is a multiple of 4, cycling through the adverts with j
					// modulo their count. Example with 10 results and 2 adverts: 0, 1, 2, 3,
					// advert 0, 4, 5, 6, 7, advert 1, 8, 9; a third slot would reuse advert 0.
					int nAdvertSize = Constants.container.getGen_advert().size();
					int j = 0;
					ListResultItem firstItem = new ListResultItem();
					firstItem.m_bIsAdvert = false;
					firstItem.m_nIndex = 0;
					m_listItems.add(firstItem);
					for (int i =1; i<nSize; i++) {
						if (i % 4 == 0) {
							ListResultItem advert = new ListResultItem();
							advert.m_bIsAdvert = true;
							advert.m_nIndex = j;
							m_listItems.add(advert);
							j++;
							j %= nAdvertSize;
						}
						ListResultItem item = new ListResultItem();
						item.m_bIsAdvert = false;
						item.m_nIndex = i;
						m_listItems.add(item);
					}
				}
			}else{
				int nSize = m_items.getItemList().size();
				for(int i = 0; i < nSize; i++)
				{
					ListResultItem item = new ListResultItem();
					item.m_bIsAdvert = false;
					item.m_nIndex = i;
					m_listItems.add(item);
				}
			}
	}
	
	
	/**
	 * Updates the count header, creates the adapter on the first non-empty result set and sets the
	 * load-more texts. With no items it shows an alert whose OK button leaves the screen through
	 * onBackPressed.
	 */
	public void setListData(){
		
		if (m_items != null && m_items.getItemList() != null
				&& m_items.getItemList().size() >0 ) {
			
			String foundTxt = getResources().getString(R.string.found);
			// Shows m_nSum, the total reported by the server, not the number of rows loaded so
			// far.
			result_found_text.setText( String.format("%d "+foundTxt, m_nSum));
			
			// The adapter is created only once. Later pages reuse it and need only the
			// notifyDataSetChanged below, because the adapter reads m_listItems and m_items
			// directly.
			if(m_adapter == null){
				m_adapter = new ResultAdapter(getApplicationContext(), m_listResults);
				
				// The footer is added before setAdapter, which ListView requires on older platform
				// versions.
				m_listResults.addFooterView(footerView);
				footercounterText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						getSearchUrl();
						getResults();
					}
				});
				
				m_listResults.setAdapter(m_adapter);
			}
			
			// Example: m_nSum 60 and m_nFrom 25 leave 35 remaining, which is over 25, so the fixed
			// 25-more strings are used. After the next page m_nFrom is 50, and the remaining 10 is
			// put into the load strings. When m_nSum does not exceed m_nFrom, the previous texts
			// stay.
			if(m_nSum > m_nFrom){
				int remaining = m_nSum - m_nFrom;
				
				if(remaining > 25){
					footercounterText.setText(getResources().getString(R.string.load25more));
					m_btnNextMore.setText(getResources().getString(R.string.next25));
				}else{
					footercounterText.setText(getResources().getString(R.string.load, remaining));
					m_btnNextMore.setText(getResources().getString(R.string.next)+remaining);
				}
			}
			m_adapter.notifyDataSetChanged();
		}else{	
			// Reached when the merged result set holds no items; the dialog field is reused for
			// this alert.
			dialog = new AlertDialog.Builder(this);

			dialog.setTitle(getResources().getString(R.string.noSearchResult));
			dialog.setMessage(getResources().getString(R.string.search_result_wider));
			dialog.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							onBackPressed();
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}
	
	
	
	/*
	 * Builds map overlay items for the current results.
	 */
	public void setMapData(){
		if (m_items != null && m_items.getItemList() != null
				&& m_items.getItemList().size() >= 1) {
			
			Drawable pinIcon = this.getResources().getDrawable(R.drawable.gps);
			
		    ArrayList<Item> itemList = m_items.getItemList();
		    double maxLat, maxLong, minLat, minLong;
		    maxLat = 0;
		    maxLong = 0;
		    minLat = 0;
		    minLong = 0;
		    try
		    {
		    	maxLat = Double.parseDouble(itemList.get(0).getLatitude());
		    	maxLong = Double.parseDouble(itemList.get(0).getLongitude());
		    	minLat = maxLat;
		    	minLong = maxLong;
		    }
		    catch(Exception ex)
		    {
		    	
		    }
		    int nSize = itemList.size();
		    for(int i = 0; i < nSize; i++)
		    {
		    	double dLatitude = 0;
		    	double dLongitude = 0;
		    	try
		    	{
		    		dLatitude = Double.parseDouble(itemList.get(i).getLatitude());
		    		dLongitude = Double.parseDouble(itemList.get(i).getLongitude());
		    		
		    	}
		    	catch(Exception ex)
		    	{
		    		
		    	}
		    	
		    	
		    	if (dLatitude != 0) {
		    		if (dLatitude > maxLat) {
		    			maxLat = dLatitude;
		    		}
		    		if (dLatitude < minLat) {
		    			minLat = dLatitude;
		    		}
		    	}
		    	
		    	if (dLongitude != 0) {
		    		if (dLongitude > maxLong) {
		    			maxLong = dLongitude;
		    		}
		    		if (dLongitude < minLong) {
		    			minLong = dLongitude;
		    		}
		    	}

		    	String strAddress = itemList.get(i).getA2() + ", " + itemList.get(i).getPC();
		    	String strBedrooms = "";
		    	if(itemList.get(i).getProperty_style().equals("LAND")){
		    		strBedrooms = "Land";
		    	}else{
		    		if(!itemList.get(i).getProperty_age().equals("")){
		    			strBedrooms += itemList.get(i).getProperty_age() + ", ";
		    		}
		    		if(!itemList.get(i).getBD().equals("0")){
		    			if(itemList.get(i).getBD().equals("1"))
		    				strBedrooms +=  itemList.get(i).getBD() + " " + getResources().getString(R.string.bedroom);
		    			else
		    				strBedrooms +=  itemList.get(i).getBD() + " " + getResources().getString(R.string.bedrooms);
		    		}
		    		
		    	}
		    	
		    	if(dLatitude == 0 || dLongitude == 0)
		    		continue;
		    	GeoPoint point = new GeoPoint((int)(dLatitude * 1E6), (int)(dLongitude * 1E6));

		    	OverlayItem item;
		    	if(itemList.get(i).getPR() == null || itemList.get(i).getPR().equals("0") || itemList.get(i).getPR().equals(""))
		    		item = new OverlayItem(point, strAddress, "POA \n" + strBedrooms);
		    	else 
	    			item = new OverlayItem(point, strAddress, itemList.get(i).getCUR()+Constants.getPriceNeeded(itemList.get(i),itemList.get(i).getPR(),Constants.isRent(itemList.get(i)), this)+ "\n" + strBedrooms);
	    		
	    		overlayMarkerMap.put(item.hashCode(), Constants.getRequestUrl(itemList.get(i).getPID(),1,"thumb", ""));
		    	
		    		item.setMarker(pinIcon);
		    }
		}
	}
	
	/**
	 * Switches between list and map widgets according to m_bIsListResults. In map mode the
	 * next-more button appears only while m_nSum exceeds m_nFrom, meaning results remain to load;
	 * in list mode the footer does that job.
	 */
	public void displayResultMode(){
		if(m_bIsListResults){
			m_btnListResult.setBackgroundResource(R.drawable.result_unselected_btn);
			m_btnMapResult.setBackgroundResource(R.drawable.result_selected_btn);
			m_btnListResult.setTextColor(Color.BLACK);
			m_btnMapResult.setTextColor(Color.GRAY);
			
			m_layoutMapMore.setVisibility(View.GONE);
			showbtn.setVisibility(View.GONE);
			mMapFragment.getView().setVisibility(View.GONE);
			m_listResults.setVisibility(View.VISIBLE);
			m_btnNextMore.setVisibility(View.GONE);
			
		}else{
			m_btnListResult.setBackgroundResource(R.drawable.result_selected_btn);
			m_btnMapResult.setBackgroundResource(R.drawable.result_unselected_btn);
			
			m_layoutMapMore.setVisibility(View.VISIBLE);
			m_btnListResult.setTextColor(Color.GRAY);
			m_btnMapResult.setTextColor(Color.BLACK);
			
			showbtn.setVisibility(View.VISIBLE);
			mMapFragment.getView().setVisibility(View.VISIBLE);
			m_listResults.setVisibility(View.GONE);
			if(m_nSum > m_nFrom)
				m_btnNextMore.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Builds rows from m_listItems, which holds only indexes. Property data comes from m_items and
	 * advert data from Constants.container, so both must still hold every entry a row points to.
	 */
	public class ResultAdapter extends BaseAdapter{

		//store context variable.
		private Context mContext;
		//store AsycnimageLoader variable.
		private AsyncImageLoader asyncImageLoader = null;
		
		/**
		 * Set by getView for the row being built and read by imageUrl(), so imageUrl must only be
		 * called after getView has assigned it.
		 */
		private ListResultItem item = null;
		private Item propertyItem = null;
		private ListView listview;
		
		
		//create class initializer.
		public ResultAdapter(Context context,ListView listview){
			mContext = context;
			this.listview = listview;
			asyncImageLoader = new AsyncImageLoader();
			// The context is set on AsyncImageLoader through the class, so it is shared by all
			// loaders rather than held per adapter.
			AsyncImageLoader.context = mContext;
		}
		@Override
		public int getCount() {
			// The count covers results and adverts only; ListView adds the footer row on its own.
			return m_listItems.size();
		}
		@Override
		public Object getItem(int position) {
			return m_listItems.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * set row item content.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row from its layout, so every visibility and text below
			// is set on each path the row can take.
			item = m_listItems.get(position);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View rowView = null;
			
			if (item.m_bIsAdvert) {
			    Log.e("here ", "");
				rowView = inflater.inflate(R.layout.newadvert, null);
				
				String imageUrl = imageUrl();
				
				ImageView imageview = (ImageView) rowView.findViewById(R.id.newadvertposition);
				// The URL becomes the view's tag. The callback looks the view up by this tag in
				// the list, so a row that has scrolled away or been rebuilt with another URL
				// simply gets no update.
				imageview.setTag(imageUrl);
				// loadDrawable returns a drawable at once when one is already available; otherwise
				// the callback applies it later.
				Drawable _cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
					
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) listview.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null)
						{
							imageViewByTag.setBackgroundDrawable(imageDrawable);
						}
					}
				});
				if (_cachedImage != null)
				{
					
					imageview.setBackgroundDrawable(_cachedImage);
				}
			}
			else{
				
				
				rowView = inflater.inflate(R.layout.result_list_content, null);
				Log.e("data ", ""+ (boundRowCount++));
				
				String imageUrl = imageUrl();
				
				LinearLayout tenant_fee_layout = (LinearLayout) rowView.findViewById(R.id.tenant_fee_layout);
				
				ImageView imageview = (ImageView) rowView.findViewById(R.id.result_list_content_image);
				imageview.setTag(imageUrl);
				
				// A thumbnail already in urlImageBinder is bound directly without the loader.
				if(urlImageBinder.containsKey(imageUrl)){
				     imageview.setBackgroundDrawable(urlImageBinder.get(imageUrl));
				}else{
					Drawable _cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
						
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imageViewByTag = (ImageView) listview.findViewWithTag(imageUrl);
							if (imageViewByTag != null && imageDrawable != null)
							{
							    
								if(imageDrawable != null ){
									
										// Only a drawable with a bitmap is cached and shown.
										// Clearing the foreground image leaves the background
										// thumbnail visible, and a drawable without a bitmap gets
										// the white placeholder.
										Bitmap bm=((BitmapDrawable)imageDrawable).getBitmap();
										if(bm!=null){
											urlImageBinder.put(imageUrl, imageDrawable);
											imageViewByTag.setImageDrawable(null);
											imageViewByTag.setBackgroundDrawable(imageDrawable);
									   }else{
										   imageViewByTag.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_image));
									   }

									
								}
							}
						}
					});
					// While the load is pending, or when the returned drawable has no bitmap, the
					// row shows the white placeholder.
					if(_cachedImage==null){
						imageview.setBackgroundResource(R.drawable.white_image);
					}else{
						  Bitmap bm=((BitmapDrawable)_cachedImage).getBitmap();
						  if(bm==null){
						      imageview.setBackgroundResource(R.drawable.white_image);
						  }else{
							imageview.setImageDrawable(null);
						    imageview.setBackgroundDrawable(_cachedImage);
						  }
					}
				}
			    
				
				ImageView starView = (ImageView) rowView.findViewById(R.id.starView);
				
				// Looks up the result this row points to. isFavourite opens the database once for
				// each row that is bound.
				propertyItem = m_items.getItemList().get(item.m_nIndex);
				boolean flag = isFavourite(propertyItem.getPID());
				if (!flag)
				{
					starView.setVisibility(View.INVISIBLE);
				}
				else
				{
					starView.setVisibility(View.VISIBLE);
				}
				
				TextView textA2 = (TextView)rowView.findViewById(R.id.result_list_content_A2);
				TextView textBD = (TextView)rowView.findViewById(R.id.result_list_content_BD);
				TextView textBD2 = (TextView)rowView.findViewById(R.id.result_list_content_BD2);
				
				TextView textMiles = (TextView)rowView.findViewById(R.id.result_list_content_miles);
				TextView textPR = (TextView)rowView.findViewById(R.id.result_list_content_PR);
				TextView textPT = (TextView)rowView.findViewById(R.id.result_list_content_PT);
				
				LinearLayout tenantFee = (LinearLayout)rowView.findViewById(R.id.tenant_fee_btn);
				
				
				
				// The fee link and textBD2 replace textBD only when the item type is "2" or "3",
				// strInclTenantFeeInfo is "1" and getExempt() is "0". Every other combination
				// shows textBD and hides both fee views.
				if (propertyItem != null
						&& (propertyItem.getType().equals("2") || propertyItem
								.getType().equals("3"))) {
					if(Constants.g_setting!=null&&Constants.g_setting.strInclTenantFeeInfo!=null&&Constants.g_setting.strInclTenantFeeInfo.equals("1")){
						if(propertyItem.getExempt().equals("0")){
							tenant_fee_layout.setVisibility(View.VISIBLE);
							tenantFee.setVisibility(View.VISIBLE);
							
							textBD2.setVisibility(View.VISIBLE);
							textBD.setVisibility(View.GONE);
						}else{
							tenantFee.setVisibility(View.GONE);
							tenant_fee_layout.setVisibility(View.GONE);
							textBD.setVisibility(View.VISIBLE);
							textBD2.setVisibility(View.GONE);
						}
					}else{
						tenantFee.setVisibility(View.GONE);
						tenant_fee_layout.setVisibility(View.GONE);
						textBD.setVisibility(View.VISIBLE);
						textBD2.setVisibility(View.GONE);
					}
				} else {
					tenantFee.setVisibility(View.GONE);
					tenant_fee_layout.setVisibility(View.GONE);
					textBD.setVisibility(View.VISIBLE);
					textBD2.setVisibility(View.GONE);
				}
				
				if (tenantFee != null) {
					
					// The listener is attached even when the fee view is hidden; a tap opens the
					// fee screen.
					tenantFee.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showTenantFeeDetails();
						}
					});
				}
				
				
				// With settings present, text is black and turns to the header text colour while
				// pressed. Without settings both entries are 0, which is a fully transparent
				// colour.
				int textsColor = 0;
				if (Constants.g_setting != null)
					textsColor = Color.BLACK;

				int selectedTextsColor = 0;
				if (Constants.g_setting != null)
					selectedTextsColor = Constants.g_setting.nHeaderTextColor;

				ColorStateList textStateColor = new ColorStateList(
						new int[][] { new int[] { android.R.attr.state_pressed }, new int[] {} },
						new int[] { selectedTextsColor, textsColor });

				textA2.setTextColor(textStateColor);
				textBD.setTextColor(textStateColor);
				textBD2.setTextColor(textStateColor);
				textMiles.setTextColor(textStateColor);
				textPR.setTextColor(textStateColor);

				ColorDrawable _selColor = new ColorDrawable();
				if (Constants.g_setting != null)
					_selColor = new ColorDrawable(Constants.g_setting.nHeaderColor);
				else
					_selColor = new ColorDrawable(Color.BLACK);

				
				ColorDrawable _bgColor = new ColorDrawable();
				if (Constants.g_setting != null)
					_bgColor = new ColorDrawable(Color.WHITE);
				else
					_bgColor = new ColorDrawable(Color.BLACK);

				// States are matched in the order they are added. Pressed uses the header colour,
				// or black without settings; focused and default use white, or black without
				// settings. The empty state set goes last because it matches every state.
				StateListDrawable bgDrawable = new StateListDrawable();
				bgDrawable.addState(new int[] { android.R.attr.state_pressed }, _selColor);
				bgDrawable.addState(new int[] { android.R.attr.state_focused }, _bgColor);
				bgDrawable.addState(new int[] {}, _bgColor);

				rowView.setBackgroundDrawable(bgDrawable);
				
				
				
				// Status wording is applied only when getSR() is "2" or "1", and both branches map
				// statuses the same way. "Available" or an empty status gives a blank, "To Let"
				// and "Let" (exact case) give the let string, and the rest are compared ignoring
				// case. An unmatched status, or any other getSR() value, leaves textPT as the
				// layout defines it.
				String type = propertyItem.getStatus();
				if (propertyItem.getSR().equals("2")) {
					if ("Available".equals(type)||"".equals(type)) {
						textPT.setText("");
					} else if (type.equals("To Let")) {
						textPT.setText(getResources()
								.getString(
										R.string.property_status_let) + " ");
					} else if (type.equals("Let")) {
						textPT.setText(getResources()
								.getString(
										R.string.property_status_let) + " ");
					} else if (type.equalsIgnoreCase("On Market")) {
						textPT.setText(getString(R.string.property_status_on_market) + " ");
					} else if (type.equalsIgnoreCase("Under Offer")) {
						textPT.setText(getString(R.string.property_status_under_offer) + " ");
					} else if (type.equalsIgnoreCase("Under Negotiation")) {
						textPT.setText(getString(R.string.property_status_under_negotiation) + " ");
					} else if (type.equalsIgnoreCase("Sale Agreed")) {
						textPT.setText(getString(R.string.property_status_sale_agreed) + " ");
					} else if (type.equalsIgnoreCase("Sold STC")) {
						textPT.setText(getString(R.string.property_status_solid_stc) + " ");
					} else if (type.equalsIgnoreCase("Sold")) {
						textPT.setText(getString(R.string.property_status_solid) + " ");
					} else if (type.equalsIgnoreCase("Available To Let")) {
						textPT.setText(getString(R.string.property_status_available_to_let) + " ");
					} else if (type.equalsIgnoreCase("Let STC")) {
						textPT.setText(getString(R.string.property_status_let_stc) + " ");
					} else if (type.equalsIgnoreCase("Exchanged")) {
						textPT.setText(getString(R.string.property_status_exchanged) + " ");
					}
				} else if (propertyItem.getSR().equals("1")) {
					if ("Available".equals(type)||"".equals(type)) {
						textPT.setText("");
					} else if (type.equals("To Let")) {
						textPT.setText(getResources()
								.getString(
										R.string.property_status_let) + " ");
					} else if (type.equals("Let")) {
						textPT.setText(getResources()
								.getString(
										R.string.property_status_let) + " ");
					} else if (type.equalsIgnoreCase("On Market")) {
						textPT.setText(getString(R.string.property_status_on_market) + " ");
					} else if (type.equalsIgnoreCase("Under Offer")) {
						textPT.setText(getString(R.string.property_status_under_offer) + " ");
					} else if (type.equalsIgnoreCase("Under Negotiation")) {
						textPT.setText(getString(R.string.property_status_under_negotiation) + " ");
					} else if (type.equalsIgnoreCase("Sale Agreed")) {
						textPT.setText(getString(R.string.property_status_sale_agreed) + " ");
					} else if (type.equalsIgnoreCase("Sold STC")) {
						textPT.setText(getString(R.string.property_status_solid_stc) + " ");
					} else if (type.equalsIgnoreCase("Sold")) {
						textPT.setText(getString(R.string.property_status_solid) + " ");
					} else if (type.equalsIgnoreCase("Available To Let")) {
						textPT.setText(getString(R.string.property_status_available_to_let) + " ");
					} else if (type.equalsIgnoreCase("Let STC")) {
						textPT.setText(getString(R.string.property_status_let_stc) + " ");
					} else if (type.equalsIgnoreCase("Exchanged")) {
						textPT.setText(getString(R.string.property_status_exchanged) + " ");
					}
				}
				
				// Example: a non-"LAND" item with age "New" and getBD() "3" gives "New, 3 "
				// followed by the plural bedroom string, while "1" uses the singular string. A
				// "LAND" item gives "Land".
				String strBedrooms = "";
				if(propertyItem.getProperty_style().equals("LAND")){
					strBedrooms = "Land";
				}else{
					if(!propertyItem.getProperty_age().equals("")){
						strBedrooms += propertyItem.getProperty_age() + ", ";
					}
					if(!propertyItem.getBD().equals("0")){
						if(propertyItem.getBD().equals("1"))
		    				strBedrooms += propertyItem.getBD()+" "+getResources().getString(R.string.bedroom);
		    			else
		    				strBedrooms += propertyItem.getBD()+" "+getResources().getString(R.string.bedrooms);
					}
					
				}
				
				
				Log.e("propertyItem.getCUR()", propertyItem.getCUR());
				textBD.setText(strBedrooms);
				textBD2.setText(strBedrooms);
				// Both views are blanked when getBD() is empty or "0", which overrides the text
				// built above, "Land" included.
				if(propertyItem.getBD().equals("") || propertyItem.getBD().equals("0")){
					textBD.setText("");
					textBD2.setText("");
				}
				
				// getPR() of "0" shows POA. Otherwise the row shows the trimmed getCUR() followed
				// by Constants.getPriceNeeded, which is told through Constants.isRent whether the
				// item is a rental.
				if(propertyItem.getPR() != null && propertyItem.getPR().equals("0")){
					textPR.setText("POA");
				}else{
					textPR.setText(propertyItem.getCUR().trim()+ Constants.getPriceNeeded(propertyItem,propertyItem.getPR(),Constants.isRent(propertyItem), CopySearchResultList.this));
				}
				
				
				
				String strAddress = propertyItem.getStreetAddress();
		    	// Addresses longer than 60 characters are drawn at text size 10 to fit the row.
		    	if(strAddress.length() > 60)
		    		textA2.setTextSize(10);
				textA2.setText(strAddress);
				
				
				
				// 0,0 means no position yet, so no distance is shown. Once the location listener
				// fills in a position, the next redraw shows distances.
				if(my_lat == 0 && my_lng == 0)
					textMiles.setText("");
				else
				{
					String latStr = propertyItem.getLatitude();
					String lngStr = propertyItem.getLongitude();
					
					if(latStr == null || latStr.equals("") || lngStr == null || lngStr.equals(""))
						textMiles.setText("");
					else
					{
						try {
							double miles = ComputeDistance.GetDistance(my_lat, my_lng, Double.parseDouble(latStr), Double.parseDouble(lngStr));
							// A distance of 1000 or more hides the view. Whole values print
							// without a decimal part, so 3.0 shows as "3" and 2.5 as "2.5". A
							// coordinate that fails to parse clears the text.
							if(miles >= 1000)
								textMiles.setVisibility(View.INVISIBLE);
							else
							{
								textMiles.setVisibility(View.VISIBLE);
								if(miles == (long) miles)
									textMiles.setText(String.valueOf((long)miles)+ " " + getResources().getString(R.string.miles));
									
								else
									textMiles.setText(String.valueOf(miles)+ " " + getResources().getString(R.string.miles));
								
							}
						} catch (Exception ex) {
							textMiles.setText("");
						}
					}
				}
			}
			
			
			return rowView;
		}
		
		/**
		 * Reads the adapter's item field. For an advert it joins AdvertInfo.images_url with a file
		 * parameter naming the advert's image; for a result it asks Constants.getRequestUrl for
		 * the thumbnail of the item's PID.
		 */
		public String imageUrl(){			
			String imageUrl = "";
			if(item.m_bIsAdvert)
			{
				imageUrl = AdvertInfo.images_url + "&file=" + Constants.container.getGen_advert().get(item.m_nIndex).getsca_image();
			}
			else{
				imageUrl = Constants.getRequestUrl(m_items.getItemList().get(item.m_nIndex).getPID(),1,"thumb", "");
			}
			
			
			
			return imageUrl;
		}
	}
	
	

	/**
	 * Reads the search from the launching intent: the BrowserLog extra, a branch id, and an action
	 * code that defaults to 0. getSearchUrl dereferences browserLog, so the intent must carry it.
	 */
	private void initConditionData() {
		
		Intent intent = getIntent();
		browserLog = (BrowserLog) intent.getSerializableExtra("BrowserLog");
		
		branchId = intent.getStringExtra("BranchId");
		action = intent.getIntExtra("action",0);
	}
	
	
	/**
	 * Builds searchUrl for the current window. Actions 3 and 4 use a fixed feed with the goal and
	 * the branch, and 4 also asks for descending price order. Any other action builds the URL from
	 * the stored search conditions through Constants.getRequestUrl. Flags for excluded items and
	 * statistics are appended afterwards, and spaces become %20.
	 */
	public void getSearchUrl(){
		if (action == 3) {
			Log.e("in out action", "in out action");
			 searchUrl = "http://feeds.example/feed/p2gold_fromdb.php?agent_id=446&goal=" 
			+ browserLog.getGoal() + "&from=" + String.valueOf(m_nFrom)
			+ "&to=" + String.valueOf(m_nTo) + "&branch=" + branchId ;
		} else if(action == 4 ){
			Log.e("in lettings", "in lettings");
			searchUrl = "http://feeds.example/feed/p2gold_fromdb.php?agent_id=446&goal=" 
					+ browserLog.getGoal() + "&from=" + String.valueOf(m_nFrom)
					+ "&to=" + String.valueOf(m_nTo) + "&branch=" + branchId + "&sortprice=desc" ;
		}
		else {
			
			String location = browserLog.getLocation();
			// The first entry of BrowserLog.LOCATION is sent as an empty location value.
			if (browserLog.getLocation().equals(BrowserLog.LOCATION[0])) {
				location = "";
			}
			// "near me" searches use the current coordinates and the radius in miles from the label
			if(browserLog.getLocation().contains(getResources().getString(R.string.near_me)))
			{
				location = "byCoordinates";
				location += "&lat=" + my_lat;
				location += "&lon=" + my_lng;
				// The radius is the text between the first "(" and the next space, so for a label
				// ending in "(5 miles)" it is "5".
				int nMileStart = browserLog.getLocation().indexOf("(");
				int nMileEnd = browserLog.getLocation().indexOf(" ", nMileStart);
				location += "&radius=" + browserLog.getLocation().substring(nMileStart + 1, nMileEnd);
			}
			
			searchUrl = Constants.getRequestUrl(browserLog.getType(), browserLog.getBd(), browserLog.getGoal(),
					browserLog.getMaxPrice(), location, 
					String.valueOf(m_nFrom)
					, String.valueOf(m_nTo));
		}
			
			
		
		// These flags are appended after the window parameters, so they apply to every kind of
		// search built above.
		if(browserLog.isTick())
		{
			searchUrl += "&exclude=1";
		}
		if (Constants.g_setting.strInclStats.equals("1")) {
			searchUrl += "&source=Android";
		}
		if (searchUrl != null) {
			searchUrl = searchUrl.replaceAll(" ", "%20");
		}
		
		Log.e("searchUrl", searchUrl);
	}
	
	
	/**
	 * The show-me and satellite buttons share showHideListener, and the tab, back and next-more
	 * buttons share m_click; both listeners dispatch on the view id.
	 */
	@Override
	public void setListener() {
		showbtn.setOnClickListener(showHideListener);
		m_btnSatellite.setOnClickListener(showHideListener);
		m_btnListResult.setOnClickListener(m_click);
		m_btnMapResult.setOnClickListener(m_click);
		backButton.setOnClickListener(m_click);
		m_btnNextMore.setOnClickListener(m_click);
		m_listResults.setOnItemClickListener(m_onItemClickListener);
	}

	
		/**
		 * Opens TenentFeeDialogActivity; the fee link in each result row calls this.
		 */
		private void showTenantFeeDetails() {
			Intent intent = new Intent(this,TenentFeeDialogActivity.class);
			startActivity(intent);
		} 
		
	/**
	 * For the show-me button, the button's own label is the toggle state, switching between the
	 * show and hide strings. For the satellite button, the label likewise decides the map type.
	 */
	public View.OnClickListener showHideListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){ 

					case R.id.searchshowbtn:
						
						// The bounds always include every result marker. markerlist stays null
						// until addItems has run, and LatLngBounds.Builder.build() throws if no
						// point was included.
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
		                for (int i=0;markerlist!=null && i<markerlist.size();i++){
		                    builder.include(markerlist.get(i).getPosition());

		                }
		                // Show: adds a current-location marker, kept in myloc, and adds its point
		                // to the bounds. Without my_location the label still switches but the
		                // camera does not move.
		                if (showbtn.getText().toString().equals(getResources().getString(R.string.contact_us_map_show_me))) {
		                	showbtn.setText(getResources().getString(R.string.contact_us_map_hide_me));
		                	
		                	if (null == my_location) {

	                            break;
	                        } else {

	                            double maxLat = my_location.getLatitude();
	                            double minLat = my_location.getLatitude();
	                            double maxLon = my_location.getLongitude();
	                            double minLon = my_location.getLongitude();
	                            if (m_items != null) {

	                                if( m_items.getItemList() != null )
	                                {
	                                	for (int i = 0; i < m_items.getItemList().size(); i++) {
	                                		if (m_items.getItemList().get(i).getLatitude().equals("") || m_items.getItemList().get(i).getLongitude().equals("")) continue;
	    	                                double lat = new Double(m_items.getItemList().get(i).getLatitude()).doubleValue();
	    	                                double lon = new Double(m_items.getItemList().get(i).getLongitude()).doubleValue();


	    	                                if (maxLat < lat) {
	    	                                    maxLat = lat;
	    	                                }

	    	                                if (minLat > lat) {
	    	                                    minLat = lat;
	    	                                }

	    	                                if (maxLon < lon) {
	    	                                    maxLon = lon;
	    	                                }

	    	                                if (minLon > lon) {
	    	                                    minLon = lon;
	    	                                }
	    	                            }
	                                }

	                            } 
	                            LatLng mylatlng=new LatLng(my_location.getLatitude(), my_location.getLongitude());
	                            builder.include(mylatlng);
	                        	myloc=map.addMarker(new MarkerOptions()
	                    		.position(mylatlng)
	                    		.title(getResources().getString(R.string.current_location))
	                    		.icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));
	                        }
		                	
		                	
		                }
		                    
		                else{
		                	// Hide: removes the current-location marker and restores the show
		                	// label; the bounds then cover only the result markers.
		                	if (myloc != null) {
		                		myloc.remove();
		                	}
		                    showbtn.setText(getResources().getString(R.string.contact_us_map_show_me));
		                	if (null == my_location) {

		                        break;
		                    } else {

		                        double maxLat = my_location.getLatitude();
		                        double minLat = my_location.getLatitude();
		                        double maxLon = my_location.getLongitude();
		                        double minLon = my_location.getLongitude();
		                        if (m_items != null && m_items.getItemList() != null && !m_items.getItemList().get(0).getLatitude().equals("") && !m_items.getItemList().get(0).getLongitude().equals("")) {
		                        	
		                            maxLat = new Double(m_items.getItemList().get(0).getLatitude()).doubleValue();
		                            minLat = new Double(m_items.getItemList().get(0).getLatitude()).doubleValue();
		                            maxLon = new Double(m_items.getItemList().get(0).getLongitude()).doubleValue();
		                            minLon = new Double(m_items.getItemList().get(0).getLongitude()).doubleValue();

		                            for (int i = 0; i < m_items.getItemList().size(); i++) {
		                            	if (m_items.getItemList().get(i).getLatitude().equals("") || m_items.getItemList().get(i).getLongitude().equals("")) continue;
		                                double lat = new Double(m_items.getItemList().get(i).getLatitude()).doubleValue();
		                                double lon = new Double(m_items.getItemList().get(i).getLongitude()).doubleValue();


		                                if (maxLat < lat) {
		                                    maxLat = lat;
		                                }

		                                if (minLat > lat) {
		                                    minLat = lat;
		                                }

		                                if (maxLon < lon) {
		                                    maxLon = lon;
		                                }

		                                if (minLon > lon) {
		                                    minLon = lon;
		                                }
		                            }
		                        }

		                       
		                    }
		                }
		                // Hiding with no result marker leaves no point to fit, so the camera stays.
		                if ((markerlist == null || markerlist.isEmpty()) && showbtn.getText().toString().equals(getResources().getString(R.string.contact_us_map_show_me)))
		                	break;
		                // The camera first jumps to fit the bounds with 10 pixels of padding, then
		                // animates to 20 pixels of padding over 2000 ms.
		                LatLngBounds bounds = builder.build();
		                map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
		             // Animate camera after showing markers

		                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20), 2000, null);
							
						
						break;
					
					case R.id.satellite_view_btn:
						
						// While the label reads the satellite string, a tap switches the map to
						// satellite and the label to the standard string; the next tap switches
						// both back.
						if (m_btnSatellite.getText().toString().equals(getResources().getString(R.string.contact_us_map_satellite_view) )) {
							map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
							m_btnSatellite.setText(getResources().getString(R.string.contact_us_map_standard_view));
						}
						else{
							m_btnSatellite.setText(getResources().getString(R.string.contact_us_map_satellite_view));
							map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
						}
						break;
					default:
						break;
				}
			}
		};  
		/**
		 * The list and map buttons only flip m_bIsListResults and re-apply the mode. Next-more
		 * starts another fetch round, just as the list footer does.
		 */
		public View.OnClickListener m_click = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
					case R.id.listbutton:
						m_bIsListResults = true;
						displayResultMode();
						
						break;
					
					case R.id.result_search_layout:
						onBackPressed();
						break;
					
					case R.id.mapbutton2:
						m_bIsListResults = false;
						displayResultMode();
						break;
					case R.id.next_more_btn:
						getResults();
						break;
					
					default:
						break;
				}
			}
		};
	
		/**
		 * position indexes m_listItems, which matches the adapter order. An advert opens PoweredBy
		 * with the advert's title and url. A result opens ItemDetails with the item, the total
		 * from Items.getNrofprops() and the search log, and also publishes the item through
		 * Item.setNewItem. SINGLE_TOP with CLEAR_TOP reuses a matching screen already on the back
		 * stack instead of stacking another.
		 */
		public AdapterView.OnItemClickListener m_onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position,
					long id) {
				ListResultItem item = m_listItems.get(position);
				if (item.m_bIsAdvert) {
					//ad
					Log.e("now in advert click ", "ok");
					Intent intent = new Intent();
					intent.setClass(CopySearchResultList.this, PoweredBy.class);
					intent.putExtra("title",  Constants.container.getGen_advert().get(item.m_nIndex).getsca_title());
					intent.putExtra("back",  "Back");
					intent.putExtra("url",  Constants.container.getGen_advert().get(item.m_nIndex).getsca_url());
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
						
				}
				else
				{
					Log.e("now in property item click ", "ok");
					Intent intent = new Intent(CopySearchResultList.this, ItemDetails.class);
					intent.putExtra("action", 2);
					intent.putExtra("extraFloorplansEntity", m_items.getItemList().get(item.m_nIndex));
					Item.setNewItem(m_items.getItemList().get(item.m_nIndex));
					intent.putExtra("extraFloorplansCount", Items.getNrofprops());
					intent.putExtra("browserLog", browserLog);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				
			}
		};
		
		
	/**
	 * Only logs; markers are placed by setUpClusterer once results arrive.
	 */
	@Override
	public void initMap() {
		Log.i("", "Alex Sample");
	}
	
	
	
	/**
	 * Writes the marker title and snippet for one item into the strAddress and strBedrooms fields
	 * instead of returning them, so addItems must read them right after each call. The title joins
	 * getA2() and getPC() with a comma, and the info window click matches markers back to items by
	 * that same text. The snippet puts getCUR() and the price before a newline and the bedroom
	 * text.
	 */
	public void getMapData(Item itemProperty)
	{
		
		String strAddress = "";
		String strBedrooms = "";
		strAddress = itemProperty.getA2() + ", " + itemProperty.getPC();
		if(itemProperty.getProperty_style().equals("LAND")){
    		strBedrooms = "Land";
    	}else{
    		if(!itemProperty.getProperty_age().equals("")){
    			strBedrooms += itemProperty.getProperty_age() + ", ";
    		}
    		if(!itemProperty.getBD().equals("0")){
    			if(itemProperty.getBD().equals("1"))
    				strBedrooms +=  itemProperty.getBD() + " " + getResources().getString(R.string.bedroom);
    			else
    				strBedrooms +=  itemProperty.getBD() + " " + getResources().getString(R.string.bedrooms);
    		}
    		
    	}
		this.strAddress = strAddress;
		strBedrooms = itemProperty.getCUR()+Constants.getPriceNeeded(itemProperty,itemProperty.getPR(),Constants.isRent(itemProperty), this)+ "\n" + strBedrooms;
		this.strBedrooms = strBedrooms;
	}

	/**
	 * Scratch outputs of getMapData, overwritten for each item in turn.
	 */
	String strBedrooms = "";
	String strAddress = "";
	/**
	 * Rebuilt by addItems from the whole item list on each call.
	 */
	private ArrayList<Marker> markerlist=null;
	/**
	 * Current-location marker added by show-me and removed by hide.
	 */
	Marker myloc;
	/**
	 * The camera is centred on the first result with coordinates at zoom 10; with none, it stays.
	 */
	private void setUpClusterer() {
		for(Item first : m_items.getItemList()){
			if(first.getLatitude()!=null && first.getLongitude()!=null && !first.getLatitude().equals("") && !first.getLongitude().equals("")){
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(first.getLatitude()),Double.parseDouble(first.getLongitude())) , 10.0f));
				break;
			}
		}
		
		// The ClusterManager is registered for camera changes and marker clicks, while the markers
		// themselves are added directly with map.addMarker in addItems.
		try {
			mClusterManager = new ClusterManager<MyItem>(this, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.setOnCameraChangeListener(mClusterManager);
	    map.setOnMarkerClickListener(mClusterManager);
	    // Finds the first item whose getA2() + ", " + getPC() equals the marker title after
	    // trimming, and opens ItemDetails for it. Two items with the same text both open the first
	    // one, and no match does nothing.
	    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker arg0) {
				int index=0;
				String title=arg0.getTitle();
				String address="";
				ArrayList<Item> list=m_items.getItemList();
				for(int i=0;i<list.size();i++){
					address=list.get(i).getA2() + ", " + list.get(i).getPC();
					if(address.trim().equals(title.trim())){
						index=i;
						
					   	Intent intent = new Intent(CopySearchResultList.this, ItemDetails.class);
						intent.putExtra("action", 2);
						intent.putExtra("extraFloorplansEntity", m_items.getItemList().get(index));
						Item.setNewItem(m_items.getItemList().get(index));
						intent.putExtra("extraFloorplansCount", Items.getNrofprops());
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						return;
					}
				}
				
			}
		});

	    // Add a marker per result to the map.
	    addItems();
	}

	/**
	 * Adds a marker only for items with non-null, non-empty coordinates. Each marker gets its
	 * title and snippet from getMapData and is keyed in markers by marker id to the item's
	 * thumbnail URL.
	 */
	private void addItems() {
		
		ArrayList<Item>  list=m_items.getItemList();
		markerlist = new ArrayList<Marker>();
		markers = new Hashtable<String, String>();
		
		
		for(int i=0;i<list.size();i++){
			Item item=list.get(i);
			getMapData(list.get(i));
			if(item.getLatitude()!=null && item.getLongitude()!=null)
			{
			 if(!item.getLatitude().equals("") && !item.getLongitude().equals("")){
				 double lat=Double.parseDouble(item.getLatitude());
				 double lng=Double.parseDouble(item.getLongitude());
				 
				 String url = Constants.getRequestUrl(item.getPID(),1,"thumb", "");
				 
				 LatLng finallatlng=new LatLng(lat, lng);
				 Marker m=map.addMarker(new MarkerOptions()
	     		.position(finallatlng)
	     		.title(strAddress)
	     		.snippet(strBedrooms)
	     		.icon(BitmapDescriptorFactory.fromResource(R.drawable.gps)));
				 markerlist.add(m);
				 markers.put(m.getId(),url);
			      
			}
		  }
		}
		
		
        // The id-to-URL table goes to CustomInfoWindowAdapter together with the marker field, so
        // the info window can find the image for the marker it draws; it is set after all markers
        // exist.
        infoWindowAdapter=  new CustomInfoWindowAdapter(this, marker,markers);
        map.setInfoWindowAdapter(infoWindowAdapter);
	}
	public CustomInfoWindowAdapter infoWindowAdapter=null;
	ClusterManager<MyItem> mClusterManager;
	int boundRowCount=0;


	/**
	 * ClusterItem represents a marker on the map.
	 */
	public class MyItem implements ClusterItem {
	    private final LatLng mPosition;

	    public MyItem(double lat, double lng) {
	        mPosition = new LatLng(lat, lng);
	    }

	    @Override
	    public LatLng getPosition() {
	        return mPosition;
	    }
	}
	 
	
	
	
	/**
	 * Takes the last GPS fix, falling back to the last network fix, and copies it into my_lat and
	 * my_lng; with neither, both stay 0. Network updates are requested in both branches with a 10
	 * ms minimum interval and a 10 m minimum distance, and onDestroy removes them.
	 */
	private void initLocation() {
		
		LocationManager locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
	    my_location=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	    
	    
	    if(my_location==null){
	     my_location=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	     locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 10, locationListener);
	     if(my_location!=null){
	    	 my_lat = my_location.getLatitude();
	 		 my_lng = my_location.getLongitude();
	     }
	    }else{
	    	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10, 10, locationListener);	
	     	my_lat = my_location.getLatitude();
	     	my_lng = my_location.getLongitude();
	    }
	}
	
	
	
	
	/**
	 * Only onLocationChanged acts. It keeps my_location current, copying into a new Location the
	 * first time and updating in place afterwards, and refreshes my_lat and my_lng, which later
	 * URLs, distances and the show-me marker read. Rows already drawn keep their old distance
	 * until the adapter refreshes.
	 */
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.e("LOCATION", "onStatusChanged");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.e("LOCATION", "onProviderEnabled");

		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.e("LOCATION", "onProviderDisabled");

		}

		@Override
		public void onLocationChanged(Location location) {
			Log.e("LOCATION", "onLocationChanged");
			
			if (my_location == null) {
				my_location = new Location(location);
			} else {
				my_location.set(location);
			}
			my_lat = location.getLatitude();
			my_lng = location.getLongitude();
			 
		}
	};
	
	
	private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {

		@Override
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			
			if (popView != null) {
				popView.setVisibility(View.GONE);
			}
			if(newFocus != null){
				
				newFocus.setMarker(null);
				
				
				EllipsisTextView title = (EllipsisTextView) popView.findViewById(R.id.map_bubbleTitle);
        		String txt = newFocus.getTitle().trim();
        		if(txt.length() > 32)
        			txt = txt.substring(0, 32) + "...";
        		title.setText(txt);
        		title.setMaxLines(1);
        		title.setEllipsisText("...");
        		TextView desc = (TextView) popView.findViewById(R.id.map_bubbleText);
        		ImageView floorImg = (ImageView) popView.findViewById(R.id.map_bubbleIcon);
        		floorImg.setVisibility(View.VISIBLE);
        		
        		if (overlayMarkerMap.containsKey(newFocus.hashCode())) {
    				
    				final String url = overlayMarkerMap.get(newFocus.hashCode());
    				imageUrl = url;
    				floorImg.setTag(url);
    				
    				Drawable cachedImage = asyncLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
    					
    					@Override
    					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
    						
    						ImageView imageViewByTag = (ImageView) popView.findViewWithTag(url);
    						if (imageViewByTag != null && imageDrawable != null)
    						{
    							imageViewByTag.setVisibility(View.VISIBLE);
    							imageViewByTag.setBackgroundDrawable(imageDrawable);
    						}
    					}
      				});
    				
    				if (cachedImage != null) {
    					floorImg.setBackgroundDrawable(cachedImage);
    				} else {
    					floorImg.setBackgroundDrawable(new BitmapDrawable(
								Constants.g_setting.bmpLogo));
					}
    				
    			}
        		
        		if( localItem != null && newFocus.hashCode() == localItem.hashCode() )
        		{
        			floorImg.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.bmpLogo));
				}
        		
                
            	if(newFocus.getSnippet() == null || newFocus.getSnippet().length() == 0)
            	{
            		desc.setVisibility(View.GONE);
            	}
            	else
            	{
            		desc.setVisibility(View.VISIBLE);
            		desc.setText(newFocus.getSnippet());
            	}
            	
			}
			
		}
	};


	public String imageUrl = "";
	public View.OnClickListener goDetails = new View.OnClickListener() {
		public void onClick(View v) {
			
			ArrayList<Item> itemList = m_items.getItemList();
			if(itemList != null && itemList.size() >= 1){
				int nSize = itemList.size();
				for(int i = 0; i < nSize; i++)
				{
					Item item = itemList.get(i);
					String url = Constants.getRequestUrl(item.getPID(),1,"thumb", "");
					if(url.equals(imageUrl))
			    	{
						Intent intent = new Intent(CopySearchResultList.this, ItemDetails.class);
						intent.putExtra("action", 2);
						intent.putExtra("extraFloorplansEntity", m_items.getItemList().get(i));
						Item.setNewItem(m_items.getItemList().get(i));
						intent.putExtra("extraFloorplansCount", Items.getNrofprops());
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						
						return;
			    	}
				}
			}
			
		}
	};

	/**
	 * Opens the database, looks up the id and closes it on each call. Because getView calls this
	 * for every row it binds, a favourite changed elsewhere shows after the list redraws.
	 */
	public boolean isFavourite(String pid) {
		Dao dao = new Dao(this);
		dao.open();
		boolean flag = dao.get(pid);
		dao.close();
		return flag;
	}

	
	/**
	 * Unregisters br, paired with its registration in onResume, so the receiver is active only
	 * while the screen is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("unregister", "successfully");
		
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		unregisterReceiver(br);
	}
	
	
	/**
	 * Refreshing the adapter on return redraws the rows, so favourite stars reflect changes made
	 * in the detail screen. br is then registered for action act with the default category.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i("start", "start");
		if (m_adapter != null) {
			m_adapter.notifyDataSetChanged();
		}
		
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		IntentFilter filter = new IntentFilter();
		filter.addAction(act);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(br, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location updates that initLocation requested end with the screen.
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}
	
	private Drawable getResizedDrawableFromDrawable(Drawable _cachedImage) {
		
		Bitmap bitmap = ((BitmapDrawable) _cachedImage).getBitmap();
		
		// Get current dimensions
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Set new dimensions
		int newWH=dpToPx(120);
	
		// Calculate scale
		float scaleWidth = ((float) newWH) / width;
		float scaleHeight = ((float) newWH) / height;

		
		float scale=0.0f;
		if(scaleWidth<=scaleHeight)
			scale=scaleWidth;
		else
			scale=scaleHeight;
		// Create Matrix for post scaling
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		// Scale bitmap
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);

		// Create a Drawable and return
		Drawable mScaledDrawable = new BitmapDrawable(scaledBitmap);
		return mScaledDrawable;
	}
	

	
	private int dpToPx(int dp)
	{
	    float density = getApplicationContext().getResources().getDisplayMetrics().density;
	    int px = Math.round(dp*density);
	    return px;
	}
	
	
}

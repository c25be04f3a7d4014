/*
 * Shows property items, a single item, an office or a branch on a Google Map, with the mode chosen
 * by the startMapType intent extra. onCreate looks up the views, wires the buttons and reads the
 * intent through initData. It then runs initMap at once or, for a search-result list, only after a
 * worker thread sees position_complete reach 1 and posts to mHandler. initMap adds Maps markers,
 * filling strAddress and strBedrooms through getMapData just before each one, and also builds
 * com.google.android.maps overlay items whose focus listener fills popView; items without
 * coordinates are looked up on worker threads and placed back on the main thread. The show button
 * toggles a current-location marker and fits the camera using itemLocation and locationlist, which
 * initMap and earlier presses leave behind.
 */
package com.zentezo.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.EntityList;
import com.zentezo.bean.Item;
import com.zentezo.bean.Office;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.AsyncImageLoader;
import com.zentezo.ui.basic.BasicMapUI;
import com.zentezo.ui.search.ItemDetails;
import com.zentezo.util.CustomInfoWindowAdapter;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Each instance shows one mode, fixed by startType once initData has read it, and most methods
 * branch on that string.
 */
public class CustomGoogleMap extends BasicMapUI implements View.OnClickListener {

    private MapFragment mapFragment;

    /**
     * Built in initMap from this activity and the markers table, then set as the map's info window
     * adapter.
     */
    public CustomInfoWindowAdapter infoWindowAdapter;

    private com.google.android.gms.maps.GoogleMap map;
    private Button satellitebtn;
    private Button showbtn;
    private Button listbutton;
    private Button mapbutton;
    private RelativeLayout backbtn;
    private TextView header;
    private String startType;
    private Office office;
    private BranchInfo branchinfo;
    private ArrayList<Item> itemList;
    private EntityList entityList;
    private AsyncImageLoader asyncLoader;
    /**
     * Keyed by an overlay item's hashCode and holding that item's thumbnail URL; onFocusChanged
     * looks it up with the focused item's hashCode to load the bubble image.
     */
    private Map<Integer, String> overlayMarkerMap;
    private RelativeLayout layoutRelative;
    private OverlayItem localItem;
    private Button back;

    private Item itemExtra;

    public Marker marker;

    /**
     * Maps each Maps marker id to its item's thumbnail URL; this is the table handed to
     * CustomInfoWindowAdapter in initMap.
     */
    public Hashtable<String, String> markers;

    /**
     * Static, so it outlives the activity. onCreate's waiting thread polls it every 100 ms and
     * lets the search-result map start only once it equals 1; this class only reads it.
     */
    public static int position_complete = 0;
    /**
     * Created in a field initializer while the activity is built, so the no-argument Handler binds
     * to the main thread's looper and handleMessage runs where views may be touched.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0: {
                // Message 0 is sent only by onCreate's polling thread; the dialog is hidden before
                // initMap starts adding markers.
                progressDialog.hide();
                initMap();
            }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Resetting the flag makes the next opening of this screen take its header from
        // map_header_btn_title rather than map_back_btn_title, as initViews chooses.
        ItemDetails.title_flag = 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        double my_lat = 0.0;
        double my_lng = 0.0;

        double item_lat = 0.0;
        double item_lng = 0.0;

        if (my_location != null) {
            my_lat = my_location.getLatitude();
            my_lat = my_location.getLatitude();
            my_lng = my_location.getLongitude();
            my_lng = my_location.getLongitude();
        }

        if (startType != null) {
            if (startType.equals("startMapBySearchResultList") || startType.equals("startMapByFavourity")) {
                if (itemList != null && itemList.size() != 0) {
                    // Bounds are seeded from item 0 so that min and max start at a real point. An
                    // item whose coordinates are missing or not numbers leaves them unfinished;
                    // nothing reads them.
                    try {
                        double max_lat = new Double(itemList.get(0).getLatitude());
                        double min_lat = new Double(itemList.get(0).getLatitude());
                        double max_lng = new Double(itemList.get(0).getLongitude());
                        double min_lng = new Double(itemList.get(0).getLongitude());
                        for (int i = 0; i < itemList.size(); i++) {
                            // new Double(String) parses like Double.parseDouble, so a null
                            // coordinate throws NullPointerException and text such as a blank
                            // string throws NumberFormatException; both are caught below and end
                            // the loop early.
                            double item_lat2 = new Double(itemList.get(i).getLatitude());
                            double item_lng2 = new Double(itemList.get(i).getLongitude());
                            // get bound
                            if (max_lat < item_lat2) {
                                max_lat = item_lat2;
                            }
                            if (min_lat > item_lat2) {
                                min_lat = item_lat2;
                            }
                            if (max_lng < item_lng2) {
                                max_lng = item_lng2;
                            }
                            if (min_lng > item_lng2) {
                                min_lng = item_lng2;
                            }
                        }
                    } catch (NumberFormatException | NullPointerException e) {
                    }
                }
            } else if (startType.equals("startMapByItemDetails")) {
                if (itemExtra != null) {
                    // Nothing catches a parse failure on this path, so the item-details item must
                    // carry numeric coordinates; initMap's item-details branch has the same
                    // requirement.
                    item_lat = new Double(itemExtra.getLatitude());
                    item_lng = new Double(itemExtra.getLongitude());

                    // GeoPoint takes whole microdegrees, so a latitude of 51.5074 becomes
                    // 51507400; the cast truncates toward zero.
                    GeoPoint item_point = new GeoPoint((int) (item_lat * 1000000), (int) (item_lng * 1000000));
                }
            } else if (startType.equals("startMapByOfficeDetails")) {
                // An office without coordinates gets them once initMap has looked its address up.
                if (office != null && office.getLat() != null) {
                    // Reached only when the office already has a latitude; its longitude is parsed
                    // without its own null check.
                    double office_lat = new Double(office.getLat());
                    double office_lng = new Double(office.getLng());
                }
            }
        }
    }

    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Must come before setContentView, or requesting the window feature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map);

        // initViews must run first because setListener and initData use the buttons and header it
        // looks up, and initData may overwrite the header title that initViews set.
        initViews();
        setListener();
        initData();
        // startType is dereferenced here, so the intent must carry the startMapType extra.
        if (startType.equals("startMapBySearchResultList")) {
            // The dialog stays up while the worker thread below waits, and mHandler hides it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.show();
            // wait until the item positions are ready before drawing the map
            new Thread() {

                @Override
                public void run() {
                    // Busy-waits with 100 ms sleeps; an interrupt is swallowed and the loop keeps
                    // waiting, so the thread ends only when position_complete becomes 1.
                    while (position_complete != 1) {
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                    // Hands control back to the main thread, because initMap touches the map and
                    // views.
                    mHandler.sendEmptyMessage(0);
                }

            }.start();
        } else {
            // Every other mode draws at once, with no wait for list positions.
            initMap();
        }
    }

    /**
     * Reads the start mode and its payload from the intent, and adjusts buttons and header per
     * mode; the extra keys differ by mode, with extraFloorplansEntity reused for item, office and
     * branch.
     */
    public void initData() {
        asyncLoader = new AsyncImageLoader();
        // Starts empty; initMap and its UI-thread runnables fill it as overlay items are created.
        overlayMarkerMap = new HashMap<Integer, String>();
        Intent intent = getIntent();
        startType = intent.getStringExtra("startMapType");
        if (startType != null) {
            if (startType.equals("startMapBySearchResultList")) {
                // Both list modes need extraEntityList, because its item list drives initMap, the
                // show button and goDetails.
                entityList = (EntityList) intent.getSerializableExtra("extraEntityList");
                itemList = entityList.getItemList();
                // Only the two list modes give the back button a listener; in the other modes it
                // does nothing when pressed.
                back.setOnClickListener(backToHomeClick);
            } else if (startType.equals("startMapByItemDetails")) {
                // Overrides the title initViews took from the extras; the branch mode does the
                // same with its own string.
                header.setText(getResources().getString(R.string.map));
                // Item details and branch show a single place, so the list and map toggle buttons
                // are hidden.
                listbutton.setVisibility(View.GONE);
                mapbutton.setVisibility(View.GONE);
                itemExtra = (Item) intent.getSerializableExtra("extraFloorplansEntity");
            } else if (startType.equals("startMapByFavourity")) {

                back.setOnClickListener(backToHomeClick);

                entityList = (EntityList) intent.getSerializableExtra("extraEntityList");
                itemList = entityList.getItemList();
            } else if (startType.equals("startMapByOfficeDetails")) {
                office = (Office) intent.getSerializableExtra("extraFloorplansEntity");
            } else if (startType.equals("startMapByBranch")) {
                listbutton.setVisibility(View.GONE);
                mapbutton.setVisibility(View.GONE);
                header.setText(getResources().getString(R.string.find_us));
                try {
                    // On a failed cast the exception is only printed and branchinfo stays null,
                    // which initMap's branch code then dereferences.
                    branchinfo = (BranchInfo) intent.getSerializableExtra("extraFloorplansEntity");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The views are looked up whether or not Constants.g_setting is loaded; only its colours and
     * images wait for it.
     */
    public void initViews() {
        // The marker table and locationlist are created here so they exist before initMap and the
        // show button add to them.
        markers = new Hashtable<String, String>();
        locationlist = new ArrayList<LatLng>();
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.custom_map);
        // map is used unguarded from here on, so the layout must contain a MapFragment with id
        // custom_map.
        map = mapFragment.getMap();
        // The built-in location layer stays off; the show button draws its own current-location
        // marker instead.
        map.setMyLocationEnabled(false);
        backbtn = (RelativeLayout) findViewById(R.id.back_layout);

        layoutRelative = (RelativeLayout) findViewById(R.id.relativeLayout5);
        header = (TextView) findViewById(R.id.favourites);
        listbutton = (Button) findViewById(R.id.listbutton);
        mapbutton = (Button) findViewById(R.id.mapbutton);
        back = (Button) findViewById(R.id.backbtn);

        // Header colours come from Constants.g_setting only when it is loaded; otherwise the
        // layout's own colours stay.
        if (Constants.g_setting != null)
        {
            {
                back.setTextColor(Constants.g_setting.nHeaderTextColor);
                layoutRelative.setBackgroundColor(Constants.g_setting.nHeaderColor);
            }
        }

        if (Constants.g_setting != null)
        {
            if (Constants.g_setting.arrayImages != null)
            {
                if (Constants.g_setting.arrayImages[55] != null)
                {
                    back.setBackgroundDrawable(new BitmapDrawable(
                            Constants.g_setting.arrayImages[55]));
                }
            }
        }

        Bundle mBundle = getIntent().getExtras();
        // getExtras is dereferenced, so the intent must carry extras; the title key depends on
        // whether ItemDetails set title_flag to 1.
        if (ItemDetails.title_flag == 1) {
            header.setText(mBundle.getString("map_back_btn_title"));
        } else {
            header.setText(mBundle.getString("map_header_btn_title"));
        }

        showbtn = (Button) findViewById(R.id.showbtn);

        if (Constants.g_setting != null && Constants.g_setting.arrayImages != null
                && Constants.g_setting.arrayImages[33] != null)
        {
            // The show and satellite buttons share the same image slot from the settings array.
            showbtn.setBackgroundDrawable(new BitmapDrawable(
                    Constants.g_setting.arrayImages[33]));
        }
        // Read once here so the show button has a value even before initMap reads it again.
        my_location = getLocation();

        satellitebtn = (Button) findViewById(R.id.satellitebtn);

        if (Constants.g_setting != null && Constants.g_setting.arrayImages != null
                && Constants.g_setting.arrayImages[33] != null)
        {
            satellitebtn.setBackgroundDrawable(new BitmapDrawable(
                    Constants.g_setting.arrayImages[33]));
        }
    }

    /**
     * listbutton goes back, backbtn layout presses back, and mapbutton gets no listener; the back
     * button is wired only in initData.
     */
    public void setListener() {
        satellitebtn.setOnClickListener(click);
        showbtn.setOnClickListener(click);
        listbutton.setOnClickListener(click);
        backbtn.setOnClickListener(backLayoutClick);
    }

    /**
     * Configures the map, then creates markers and overlay items for the current mode; the list
     * modes and the office mode finish asynchronously, so their markers appear after this returns.
     */
    public void initMap()
    {
        map.setTrafficEnabled(false);
        map.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);

        // The adapter is given the markers table before any marker exists; entries are added to
        // that table as markers are placed.
        infoWindowAdapter = new CustomInfoWindowAdapter(this, marker, markers);

        map.setInfoWindowAdapter(infoWindowAdapter);

        final LayoutInflater mInflater = getLayoutInflater();
        // The bubble view used by the overlay focus listener; a click on it opens item details
        // through goDetails.
        popView = mInflater.inflate(R.layout.map_pop_view, null);
        popView.setOnClickListener(goDetails);

        // Without a fix, lat and lng keep their previous values, 0 on first run, so myloc becomes
        // 0,0.
        my_location = getLocation();

        if (my_location != null)
        {
            lat = my_location.getLatitude();
            lng = my_location.getLongitude();
        }

        myloc = new LatLng(lat, lng);

        Drawable markerIcon;

        markerIcon = getResources().getDrawable(R.drawable.gps);
        // Every overlay item in every mode shares this gps drawable as its marker.
        CustomItemizedOverlay citem = new CustomItemizedOverlay(markerIcon);

        // Focus changes on these overlay items fill and place popView.
        citem.setOnFocusChangeListener(onFocusChangeListener);

        if (startType.equals("startMapBySearchResultList")) {

            // A loaded global list replaces the list from the intent; the rest of the activity
            // then uses it too.
            if (Constants.itemlist != null)
            {
                itemList = Constants.itemlist;
            }

            // The addresses are looked up off the main thread; each item is then placed on the
            // main thread, in list order.
            new Thread(new Runnable() {
                public void run() {
                    // itemList is read from this worker thread while the main thread may read it
                    // too; each item's work is queued to the main thread before the next starts.
                    for (int i = 0; i < itemList.size(); i++) {
                        double adress_lat = 0;
                        double adress_lng = 0;
                        try {
                            adress_lat = Double.parseDouble(itemList.get(i).getLatitude());
                            adress_lng = Double.parseDouble(itemList.get(i).getLongitude());
                        } catch (Exception e) {
                        }
                        // A zero in either coordinate, or a parse failure that leaves the zeros,
                        // triggers the lookup; a latitude of 0 with a longitude of 12.3 is looked
                        // up too.
                        if (adress_lat == 0 || adress_lng == 0) {
                            // look up the coordinates from the address
                            StringBuilder responseBuilder = new StringBuilder();
                            try {
                                // Only spaces are escaped, as %20; every other character of the
                                // address goes into the query as it is.
                                URL url = new URL("http://maps.google.com/maps/geo?" + "q="
                                        + itemList.get(i).getA2().replaceAll(" ", "%20") + "&output=csv");

                                // openStream does the network call on this worker thread, which
                                // keeps it off the main thread.
                                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));

                                String inputLine;

                                while ((inputLine = in.readLine()) != null) {
                                    responseBuilder.append(inputLine);
                                    // Each response line is split on commas, and fields 2 and 3 are
                                    // read as latitude and longitude. When there are several lines,
                                    // the last one wins. A line with fewer than four fields, or
                                    // with a field that isn't a number, counts as a failed lookup.
                                    String[] val = inputLine.split(",");
                                    adress_lat = Double.parseDouble(getNormalNumberStr(val[2]));
                                    adress_lng = Double.parseDouble(getNormalNumberStr(val[3]));
                                }
                                in.close();

                            } catch (MalformedURLException e) {
                                e.printStackTrace();

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();

                            } catch (IOException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                // On an IOException or a line without a position the item is placed
                                // at 0,0. After the other two caught exceptions, the coordinates
                                // keep whatever values were parsed before the failure.
                                adress_lat = 0.0;
                                adress_lng = 0.0;
                                e.printStackTrace();
                            }
                        }
                        // Both position types come from the same numbers: the GeoPoint in
                        // truncated microdegrees for the overlay, the LatLng in degrees for the
                        // Maps marker.
                        final GeoPoint adress_point = new GeoPoint((int) (adress_lat * 1000000), (int) (adress_lng * 1000000));
                        final LatLng adress_location = new LatLng(adress_lat, adress_lng);
                        // Copied into final locals because the runnable can't capture the changing
                        // loop index.
                        final Item item = itemList.get(i);

                        runOnUiThread(new Runnable() {
                            public void run() {
                                OverlayItem overlayItem;
                                String geoTitle = item.getA2();
                                String geoDesp = "";
                                // Builds the overlay snippet: "Land" for land, otherwise age and
                                // bedrooms; age "New" with BD "3" gives "New, 3 Bedrooms", while
                                // an empty age with BD "0" leaves it empty.
                                if (item.getProperty_style().equals("LAND")) {
                                    geoDesp = "Land";
                                } else {
                                    if (!item.getProperty_age().equals("")) {
                                        geoDesp += item.getProperty_age() + ", ";
                                    }

                                    if (!item.getBD().equals("0")) {
                                        geoDesp += item.getBD() + " Bedrooms";
                                    }

                                }

                                // A price is shown only when PR is non-null, not "0" and not
                                // empty; otherwise the snippet starts with "POA".
                                if ((item.getPR() != null && !item.getPR().equals("0") && !item
                                        .getPR().equals("")))
                                {
                                    overlayItem = new OverlayItem(adress_point, geoTitle, item.getCUR()+Constants.getPriceNeeded(item, item.getPR(), Constants.isRent(item), CustomGoogleMap.this)
                                            + "\n" + geoDesp);
                                } else {
                                    overlayItem = new OverlayItem(adress_point, geoTitle, "POA" + "\n" + geoDesp);

                                }

                                // The thumbnail URL is built from the item's PID; goDetails later
                                // finds the item again by rebuilding and comparing this URL.
                                String imageUrl = Constants.getRequestUrl(item.getPID(), 1, "thumb", "");
                                // The overlay item's hashCode is the key that onFocusChanged uses
                                // to find this URL.
                                overlayMarkerMap.put(overlayItem.hashCode(), imageUrl);

                                overlayItem.setMarker(markerIcon);

                                citem.addOverlay(overlayItem);

                                // The Maps marker, at the stored or looked-up coordinates, with the
                                // thumbnail registered for the info window adapter.
                                getMapData(item);
                                Marker itemMarker = map.addMarker(new MarkerOptions()
                                        .position(adress_location)
                                        .title(strAddress)
                                        .snippet(strBedrooms)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps)));
                                // Lets the info window adapter reach the thumbnail URL through the
                                // marker id.
                                markers.put(itemMarker.getId(), imageUrl);

                                if (itemList != null)
                                {
                                    // An item whose coordinates are missing or not numbers leaves
                                    // the bounds unfinished; nothing reads them.
                                    if (itemList.size() != 0)
                                    {
                                        try
                                        {
                                            double max_lat = new Double(itemList.get(0).getLatitude());
                                            double min_lat = new Double(itemList.get(0).getLatitude());
                                            double max_lng = new Double(itemList.get(0).getLongitude());
                                            double min_lng = new Double(itemList.get(0).getLongitude());

                                            // loop result set to get min max of lat and lng
                                            for (int j = 0; j < itemList.size(); j++)
                                            {
                                                double item_lat = new Double(itemList.get(j).getLatitude()).doubleValue();
                                                double item_lng = new Double(itemList.get(j).getLongitude()).doubleValue();

                                                if (item_lat != 0.0 && item_lng != 0.0)
                                                {
                                                    // get bound
                                                    if (max_lat < item_lat)
                                                    {
                                                        max_lat = item_lat;
                                                    }
                                                    if (min_lat > item_lat)
                                                    {
                                                        min_lat = item_lat;
                                                    }
                                                    if (max_lng < item_lng)
                                                    {
                                                        max_lng = item_lng;
                                                    }
                                                    if (min_lng > item_lng)
                                                    {
                                                        min_lng = item_lng;
                                                    }

                                                }
                                            }
                                        }
                                        catch (NumberFormatException | NullPointerException e)
                                        {
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }).start();
        }
        else if (startType.equals("startMapByItemDetails")) {

            // Parse failures are not caught here, so the item must carry numeric coordinates.
            itemlat = Double.parseDouble(itemExtra.getLatitude());
            itemlng = Double.parseDouble(itemExtra.getLongitude());

            itemLocation = new LatLng(itemlat, itemlng);

            getMapData(itemExtra);

            String imageUrl1 = Constants.getRequestUrl(itemExtra.getPID(), 1, "thumb", "");

            // Centres on the item at zoom level 15 before the marker is added.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(itemLocation, 15));

            Marker itemMarker = map.addMarker(new MarkerOptions()
                    .position(itemLocation)
                    .title(strAddress)
                    .snippet(strBedrooms)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps)));

            // Registers the thumbnail URL for this marker id, as the list modes do.
            markers.put(itemMarker.getId(), imageUrl1);

            double item_lat1 = new Double(itemExtra.getLatitude());
            double item_lng1 = new Double(itemExtra.getLongitude());
            GeoPoint item_point1 = new GeoPoint((int) (item_lat1 * 1000000), (int) (item_lng1 * 1000000));

            OverlayItem overlayItem;
            String geoTitle = itemExtra.getA2();
            String geoDesp = "";
            if (itemExtra.getProperty_style().equals("LAND")) {
                geoDesp = "Land";
            } else {
                if (!itemExtra.getProperty_age().equals("")) {
                    geoDesp += itemExtra.getProperty_age() + ", ";
                }

                if (!itemExtra.getBD().equals("0")) {
                    geoDesp += itemExtra.getBD() + " Bedrooms";
                }

            }

            // Same price rule as the list mode: a usable PR gives CUR plus the formatted price,
            // otherwise "POA".
            if ((itemExtra.getPR() != null && !itemExtra.getPR().equals("0") && !itemExtra.getPR().equals(""))) {
                overlayItem = new OverlayItem(item_point1, geoTitle, itemExtra.getCUR()+Constants.getPriceNeeded(itemExtra, itemExtra.getPR(),
                        Constants.isRent(itemExtra), CustomGoogleMap.this)
                        + "\n" + geoDesp);

            } else {
                overlayItem = new OverlayItem(item_point1, geoTitle, "POA" + "\n" + geoDesp);

            }

            String imageUrl = Constants.getRequestUrl(itemExtra.getPID(), 1, "thumb", "");
            // Registered so that focusing this overlay item loads its thumbnail into popView.
            overlayMarkerMap.put(overlayItem.hashCode(), imageUrl);

            overlayItem.setMarker(markerIcon);
            citem.addOverlay(overlayItem);

        } else if (startType.equals("startMapByOfficeDetails")) {

            // The office is always geocoded from its address, whatever coordinates it already
            // carries, off the main thread. It then gets a Maps marker and an overlay item, with
            // no camera move.
            String geocodeUrl =
                    "http://maps.google.com/maps/geo?" + "q=" + office.getAddress().replaceAll(" ", "%20")
                            + "&output=csv";

            new Thread(new Runnable() {
                public void run() {
                    double adress_lat = 0.0;
                    double adress_lng = 0.0;
                    StringBuilder responseBuilder = new StringBuilder();
                    try {
                        // geocodeUrl is effectively final, which lets this worker thread read it.
                        URL url = new URL(geocodeUrl);
                        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
                        String inputLine;
                        while ((inputLine = in.readLine()) != null) {
                            responseBuilder.append(inputLine);
                            String[] val = inputLine.split(",");
                            adress_lat = Double.parseDouble(getNormalNumberStr(val[2]));
                            adress_lng = Double.parseDouble(getNormalNumberStr(val[3]));
                        }
                        in.close();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();

                    } catch (IOException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
                        adress_lat = 0.0;
                        adress_lng = 0.0;
                        e.printStackTrace();
                    }

                    // The result is written back to the office as text, such as "0.0" after a
                    // failed lookup, and the show button parses it again from there.
                    office.setLat(adress_lat + "");
                    office.setLng(adress_lng + "");
                    // After a failed lookup the office point, marker and overlay item all sit at
                    // 0,0.
                    final GeoPoint office_point1 = new GeoPoint((int) (adress_lat * 1000000), (int) (adress_lng * 1000000));
                    final LatLng office_location = new LatLng(adress_lat, adress_lng);

                    runOnUiThread(new Runnable() {
                        public void run() {
                            // itemLocation is set on the main thread, so the show button, which
                            // also runs there, sees either null or the finished location.
                            itemLocation = office_location;
                            map.addMarker(new MarkerOptions()
                                    .position(itemLocation)
                                    .title(office.getAddress())
                                    .snippet(office.getPhone())
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps)));

                            OverlayItem overlayItems = new OverlayItem(office_point1, office.getAddress(), office.getPhone());
                            overlayItems.setMarker(markerIcon);

                            citem.addOverlay(overlayItems);
                        }
                    });
                }
            }).start();

        }

        else if (startType.equals("startMapByBranch")) {

            double adress_lat_branch = 0.0;
            double adress_lng_branch = 0.0;

            // Coordinates count only when both are non-null, non-empty and not exactly "0"; "0.0"
            // passes this check and is placed at that value. A branch that fails it gets no marker
            // and leaves itemLocation null.
            if (branchinfo.getlatitude() != null
                    && !branchinfo.getlatitude().equals("")
                    && !branchinfo.getlatitude().equals("0")
                    && branchinfo.getlongitude() != null
                    && !branchinfo.getlongitude().equals("")
                    && !branchinfo.getlongitude().equals("0"))
            {

                // getNormalNumberStr strips spaces, tabs and commas first, so " 51.5 " parses as
                // 51.5.
                adress_lat_branch = Double.parseDouble(getNormalNumberStr(branchinfo.getlatitude()));
                adress_lng_branch = Double.parseDouble(getNormalNumberStr(branchinfo.getlongitude()));
                itemLocation = new LatLng(adress_lat_branch, adress_lng_branch);

                // The marker snippet is the first address line and the postcode on two lines; the
                // phone number goes to the overlay item instead.
                String snippet = branchinfo.getaddress1() + "\n" + branchinfo.getpostcode();

                map.addMarker(new MarkerOptions()
                        .position(itemLocation)
                        .title(branchinfo.getname())
                        .snippet(snippet)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps)));

                // Animated at zoom level 12, wider than the item-details view.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(itemLocation, 12));

                GeoPoint office_point_branch = new GeoPoint((int) (adress_lat_branch * 1000000), (int) (adress_lng_branch * 1000000));

                OverlayItem overlayItem_branch = new OverlayItem(office_point_branch, branchinfo.getaddress1(), branchinfo.gettelephone());

                overlayItem_branch.setMarker(markerIcon);

                citem.addOverlay(overlayItem_branch);
            }

        }
        else if (startType.equals("startMapByFavourity")) {
            // The addresses are looked up off the main thread; each item is then placed on the
            // main thread, in list order.
            new Thread(new Runnable() {
                public void run() {
                    // Works like the search-list loop: stored coordinates are used, and missing or
                    // zero ones are looked up from the address.
                    for (int i = 0; i < itemList.size(); i++) {
                        double adress_lat = 0;
                        double adress_lng = 0;
                        try {
                            adress_lat = Double.parseDouble(itemList.get(i).getLatitude());
                            adress_lng = Double.parseDouble(itemList.get(i).getLongitude());
                        } catch (Exception e) {
                        }
                        // Same rule as the search list: a zero or unparseable coordinate triggers
                        // the lookup.
                        if (adress_lat == 0 || adress_lng == 0) {
                            // look up the coordinates from the address
                            StringBuilder responseBuilder = new StringBuilder();
                            try {
                                URL url = new URL("http://maps.google.com/maps/geo?" + "q="
                                        + itemList.get(i).getA2().replaceAll(" ", "%20") + "&output=csv");

                                BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));

                                String inputLine;

                                while ((inputLine = in.readLine()) != null) {
                                    responseBuilder.append(inputLine);
                                    String[] val = inputLine.split(",");
                                    adress_lat = Double.parseDouble(getNormalNumberStr(val[2]));
                                    adress_lng = Double.parseDouble(getNormalNumberStr(val[3]));
                                }
                                in.close();

                            } catch (MalformedURLException e) {
                                e.printStackTrace();

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();

                            } catch (IOException | ArrayIndexOutOfBoundsException | NumberFormatException e) {
                                adress_lat = 0.0;
                                adress_lng = 0.0;
                                e.printStackTrace();
                            }
                        }
                        final GeoPoint adress_point = new GeoPoint((int) (adress_lat * 1000000), (int) (adress_lng * 1000000));
                        final LatLng adress_location = new LatLng(adress_lat, adress_lng);
                        final Item item = itemList.get(i);

                        runOnUiThread(new Runnable() {
                            public void run() {
                                OverlayItem overlayItem;

                                // The Maps marker uses the item's stored coordinates or, without
                                // them, the looked-up ones, like the overlay item.
                                itemlat = adress_location.latitude;
                                itemlng = adress_location.longitude;

                                itemLocation = new LatLng(itemlat, itemlng);

                                getMapData(item);

                                // Each item moves the camera to itself at zoom 10, so the camera
                                // ends on the last item of the list.
                                map.moveCamera(CameraUpdateFactory.newLatLngZoom(itemLocation, 10));

                                String imageUrl1 = Constants.getRequestUrl(item.getPID(), 1, "thumb", "");

                                Marker itemMarker = map.addMarker(new MarkerOptions()
                                        .position(itemLocation)
                                        .title(strAddress)
                                        .snippet(strBedrooms)
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gps)));

                                markers.put(itemMarker.getId(), imageUrl1);

                                // Set again for every item, each time to an equivalent listener
                                // that searches the whole list, so the last one in place behaves
                                // like the first.
                                map.setOnInfoWindowClickListener(
                                        new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {
                                            @Override
                                            public void onInfoWindowClick(Marker marker) {

                                                String markerTitle = marker.getTitle();

                                                // open the details of the item whose address matches the marker
                                                // title
                                                for (int i = 0; i < itemList.size(); i = i + 1) {

                                                    String itemAddress = itemList.get(i).getA2();

                                                    // Matching is by trimmed address text; the first
                                                    // item whose getA2 equals the marker title opens,
                                                    // and a title that matches no item opens nothing.
                                                    if (itemAddress.trim().equals(markerTitle.trim()))
                                                    {
                                                        Intent intent = new Intent();
                                                        intent.setClass(CustomGoogleMap.this, ItemDetails.class);
                                                        intent.putExtra("action", 2);
                                                        intent.putExtra("extraFloorplansEntity", itemList.get(i));
                                                        Item.setNewItem(itemList.get(i));
                                                        // CLEAR_TOP with SINGLE_TOP reuses an ItemDetails
                                                        // already in the task and closes the activities
                                                        // above it, rather than stacking another copy.
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                        CustomGoogleMap.this.startActivity(intent);

                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                );

                                String geoDesp = "";
                                if (item.getProperty_style().equals("LAND")) {
                                    geoDesp = "Land";
                                } else {
                                    if (!item.getProperty_age().equals("")) {
                                        geoDesp += item.getProperty_age() + ", ";
                                    }

                                    if (!item.getBD().equals("0")) {
                                        geoDesp += item.getBD() + " Bedrooms";
                                    }

                                    // Unlike the other modes, the style is appended here; a flat
                                    // with age "New", BD "2" and style "FLAT" gives "New, 2
                                    // Bedrooms, FLAT".
                                    if (!item.getProperty_style().equals("")) {
                                        geoDesp += ", " + item.getProperty_style();
                                    }
                                }

                                if ((item.getPR() != null && !item.getPR().equals("0") && !item
                                        .getPR().equals(""))) {
                                    // The title is strAddress, which getMapData filled just above
                                    // for this item.
                                    overlayItem = new OverlayItem(adress_point, strAddress, item.getCUR()+
                                            ""+ Constants.getPriceNeeded(item, item.getPR(),
                                            Constants.isRent(item), CustomGoogleMap.this) + "\n" + geoDesp);

                                } else {
                                    overlayItem = new OverlayItem(adress_point, strAddress, "POA"
                                            + "\n" + geoDesp);

                                }

                                String imageUrl = Constants.getRequestUrl(item.getPID(), 1, "thumb", "");
                                // Registered for focus lookups, as in the other list mode.
                                overlayMarkerMap.put(overlayItem.hashCode(), imageUrl);

                                overlayItem.setMarker(markerIcon);

                                citem.addOverlay(overlayItem);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Removes spaces, tabs and commas anywhere in the text, rather than turning commas into
     * points, so "1,234.5" becomes "1234.5"; a null argument throws.
     */
    private String getNormalNumberStr(String tobeTurned) {
        return tobeTurned.replace(" ", "").replace("\t", "").replace(",", "").trim();
    }

    /**
     * The activity's own listener is empty; the buttons use the click, backLayoutClick and
     * backToHomeClick fields instead.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the com.google.android.maps overlay items that initMap creates; ItemizedOverlay reads
     * them back through size and createItem.
     */
    class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {
        private ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
        private Drawable marker = null;

        public CustomItemizedOverlay(Drawable defaultMarker) {
            super(defaultMarker);
            // The same drawable is kept so draw can anchor it.
            marker = defaultMarker;
        }

        public ArrayList<OverlayItem> getItems() {
            return items;
        }

        public void setItems(ArrayList<OverlayItem> items) {
            // Replaces the list without calling populate, so the overlay's cached items match the
            // new list only after the next addOverlay.
            this.items = items;
        }

        public void addOverlay(OverlayItem overlay) {
            items.add(overlay);
            // populate must follow each change, because ItemizedOverlay caches the items it reads
            // through size and createItem.
            this.populate();
        }

        protected OverlayItem createItem(int i) {
            return (items.get(i));
        }

        public int size() {
            return (items.size());
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            super.draw(canvas, mapView, shadow);
            // Anchors the default marker so its bottom centre sits on the item's point.
            boundCenterBottom(marker);
        }
    }

    /**
     * Fills the shared strAddress and strBedrooms fields for one item; each caller reads them
     * right after, on the main thread, as the next marker's title and snippet.
     */
    public void getMapData(Item item)
    {
        String geoDesp = "";

        if (item.getProperty_style().equals("LAND"))
        {
            geoDesp = "Land";
        }
        else
        {
            if (!item.getProperty_age().equals(""))
            {
                geoDesp += item.getProperty_age() + ", ";
            }

            if (!item.getBD().equals("0"))
            {
                // BD "1" takes the singular string; BD "3" with age "New" gives "New, 3 " followed
                // by the plural string.
                if (item.getBD().equals("1"))
                {
                    geoDesp += item.getBD() + " " + getResources().getString(
                            R.string.bedroom);
                }
                else
                {
                    geoDesp += item.getBD() + " " + getResources().getString(
                            R.string.bedrooms);
                }
            }

        }
        strAddress = item.getStreetAddress();

        // The snippet is the price line, then the description; unlike the overlay snippets there
        // is no "POA" case here.
        strBedrooms = item.getCUR()+Constants.getPriceNeeded(item, item.getPR(),
                Constants.isRent(item), this) + "\n" + geoDesp;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the map button's text colour whenever the screen returns.
        mapbutton.setTextColor(Color.BLACK);
        Log.i("start", "start");

        // Stores the superclass's background check in a static that HomePagger reads.
        HomePagger.promo_foreground_status = isApplicationBroughtToBackground();

        IntentFilter filter = new IntentFilter();
        filter.addAction(act);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered here and unregistered in onPause, so each foreground visit holds the receiver
        // exactly once; unregistering a receiver that isn't registered throws.
        registerReceiver(br, filter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("unregister", "successfully");

        HomePagger.promo_foreground_status = isApplicationBroughtToBackground();

        // Pairs with the registration in onResume.
        unregisterReceiver(br);

    }

    /**
     * Handles the header's back layout; any other view id is ignored.
     */
    private View.OnClickListener backLayoutClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.back_layout:
                onBackPressed();

                break;

            }
        }
    };

    private View.OnClickListener backToHomeClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            // Only the backbtn id reacts; this listener is attached in the two list modes.
            case R.id.backbtn:

                finish();
                // CLEAR_TOP closes the activities above an existing HomePagger in the task,
                // returning to it instead of adding another.
                Intent intent = new Intent(CustomGoogleMap.this, HomePagger.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                break;

            }
        }
    };

    private View.OnClickListener click = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.satellitebtn:
                // The label names the mode the next press switches to; pressing while it reads the
                // satellite string switches to satellite and relabels the button for standard
                // view.
                if (satellitebtn.getText().toString().equals(getResources().getString(R.string.contact_us_map_satellite_view)))
                {
                    satellitebtn.setText(getResources().getString(R.string.contact_us_map_standard_view));
                    map.setMapType(
                            com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE);
                }
                else
                {
                    satellitebtn.setText(getResources().getString(R.string.contact_us_map_satellite_view));
                    map.setMapType(
                            com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);

                }
                break;

            case R.id.showbtn:

                // A new builder on each press, so bounds never carry over from an earlier press.
                final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                LatLngBounds listBounds = null;

                // The label toggles between "show me" and "hide me". The show branch adds
                // myLocationMarker, and the hide branch removes it, so the two presses stay paired.
                if (showbtn.getText().toString().equals(getResources().getString(R.string.contact_us_map_show_me)))
                {

                    // myloc is the position initMap captured, 0,0 when there was no fix; the
                    // marker is added even then.
                    myLocationMarker = map.addMarker(new MarkerOptions()
                            .position(myloc)
                            .title(getResources().getString(R.string.current_location))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation)));

                    showbtn.setText(getResources().getString(R.string.contact_us_map_hide_me));

                    if (my_location != null)
                    {
                        double my_lat = my_location.getLatitude();
                        my_lat = my_location.getLatitude();
                        double my_lng = my_location.getLongitude();
                        my_lng = my_location.getLongitude();

                        // The camera is fitted only when a location fix exists. With a fix, the
                        // bounds include the current location and every item with stored
                        // coordinates, or the single item, branch or office.
                        if (startType.equals("startMapBySearchResultList")
                                || startType.equals("startMapByFavourity"))
                        {
                            boundsBuilder.include(myloc);

                            if (itemList != null)
                            {
                                for (int i = 0; i < itemList.size(); i++)
                                {
                                    Item item = itemList.get(i);

                                    // An item without stored coordinates is left out.
                                    try
                                    {
                                        itemlat = Double.parseDouble(item.getLatitude());
                                        itemlng = Double.parseDouble(item.getLongitude());
                                    }
                                    catch (NumberFormatException | NullPointerException e)
                                    {
                                        continue;
                                    }

                                    itemLocation = new LatLng(itemlat, itemlng);

                                    // locationlist only grows, because each press appends every
                                    // item again.
                                    locationlist.add(itemLocation);

                                    boundsBuilder.include(itemLocation);
                                }
                            }

                            // With a fix, the bounds always hold at least myloc, so build has a
                            // point to work with even when no item has coordinates.
                            listBounds = boundsBuilder.build();

                        }
                        else
                        {
                            if (startType.equals("startMapByItemDetails"))
                            {
                                boundsBuilder.include(myloc);

                                // itemLocation was set by initMap for this mode, so both the user
                                // and the item are framed.
                                boundsBuilder.include(itemLocation);
                                listBounds = boundsBuilder.build();
                            }
                            else if (startType.equals("startMapByBranch"))
                            {
                                // These locals shadow the itemlat and itemlng fields; the values
                                // assigned to them below are not read.
                                double itemlat = 0.0;
                                double itemlng = 0.0;

                                boundsBuilder.include(myloc);

                                // initMap leaves itemLocation unset for a branch without
                                // coordinates; the bounds then hold the current location alone.
                                if (itemLocation != null)
                                {
                                    itemlat = new Double(branchinfo.getlatitude()).doubleValue();
                                    itemlng = new Double(branchinfo.getlongitude()).doubleValue();

                                    boundsBuilder.include(itemLocation);
                                }
                                listBounds = boundsBuilder.build();
                            }
                            else if (startType.equals("startMapByOfficeDetails"))
                            {
                                // Locals only; the office point comes from itemLocation.
                                double address2_lat = 0.0;
                                double address2_lng = 0.0;

                                boundsBuilder.include(myloc);

                                // itemLocation is set once initMap has looked the office up.
                                if (itemLocation != null)
                                {
                                    address2_lat = new Double(office.getLat()).doubleValue();
                                    address2_lng = new Double(office.getLng()).doubleValue();

                                    boundsBuilder.include(itemLocation);
                                }
                                listBounds = boundsBuilder.build();
                            }
                        }

                        // The camera jumps to the bounds with 40 pixels of padding, then the
                        // animation to the same bounds runs for 2000 ms.
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(listBounds, 40));
                        map.animateCamera(CameraUpdateFactory.newLatLngBounds(listBounds, 40), 2000, null);
                    }
                }

                else
                {

                    myLocationMarker.remove();

                    showbtn.setText(getResources().getString(R.string.contact_us_map_show_me));

                    if (my_location != null)
                    {
                        double my_lat = my_location.getLatitude();
                        my_lat = my_location.getLatitude();
                        double my_lng = my_location.getLongitude();
                        my_lng = my_location.getLongitude();

                        // Hiding frames only the items, without the current location, and with 80
                        // pixels of padding.
                        if (startType.equals("startMapBySearchResultList")
                                || startType.equals("startMapByFavourity"))
                        {

                            if (itemList != null)
                            {
                                for (int i = 0; i < itemList.size(); i++)
                                {
                                    Item item = itemList.get(i);

                                    try
                                    {
                                        itemlat = Double.parseDouble(item.getLatitude());
                                        itemlng = Double.parseDouble(item.getLongitude());
                                    }
                                    catch (NumberFormatException | NullPointerException e)
                                    {
                                        continue;
                                    }

                                    itemLocation = new LatLng(itemlat, itemlng);

                                    locationlist.add(itemLocation);

                                }

                                // Duplicates in locationlist don't change the box: after one show
                                // and one hide press each item is listed twice but spans the same
                                // area.
                                for (int j = 0; j < locationlist.size(); j++)

                                    boundsBuilder.include(locationlist.get(j));

                            }
                            // With no item that has stored coordinates the camera stays.
                            if (locationlist.size() != 0)
                                listBounds = boundsBuilder.build();

                        }
                        else
                        {
                            if (startType.equals("startMapByItemDetails"))
                            {
                                // A single point; the camera frames the item alone.
                                boundsBuilder.include(itemLocation);
                                listBounds = boundsBuilder.build();
                            }
                            else if (startType.equals("startMapByBranch"))
                            {

                                double itemlat = 0.0;
                                double itemlng = 0.0;

                                // A branch without coordinates leaves the camera where it is.
                                if (itemLocation != null)
                                {
                                    itemlat = new Double(branchinfo.getlatitude()).doubleValue();
                                    itemlng = new Double(branchinfo.getlongitude()).doubleValue();

                                    boundsBuilder.include(itemLocation);
                                    listBounds = boundsBuilder.build();
                                }
                            }
                            else if (startType.equals("startMapByOfficeDetails"))
                            {
                                double address2_lat = 0.0;
                                double address2_lng = 0.0;

                                // So does an office that is still being looked up.
                                if (itemLocation != null)
                                {
                                    address2_lat = new Double(office.getLat()).doubleValue();
                                    address2_lng = new Double(office.getLng()).doubleValue();

                                    boundsBuilder.include(itemLocation);
                                    listBounds = boundsBuilder.build();
                                }
                            }
                        }

                        // Null when no bounds were built, for instance a list with no stored
                        // coordinates, so the camera stays put.
                        if (listBounds != null)
                            map.animateCamera(CameraUpdateFactory.newLatLngBounds(listBounds, 80), 2000, null);
                    }
                }
                break;

            case R.id.listbutton:

                // The list button leaves the map the same way the back key does and clears the
                // title flag.
                onBackPressed();
                ItemDetails.title_flag = 0;
                break;

            }
        }

    };

    /**
     * The thumbnail URL of the last focused overlay item that had one; goDetails uses it to find
     * which item to open.
     */
    public String imageUrl = "";
    @SuppressWarnings("deprecation")
    private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {

        @SuppressWarnings("deprecation")
        public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {

            if (popView != null) {
                popView.setVisibility(View.GONE);
            }
            if (newFocus != null) {

                // Clears the focused item's marker drawable while its bubble is shown.
                newFocus.setMarker(null);

                // The bubble's layout params must be MapView.LayoutParams; the offsets shift it 4
                // pixels left and 35 pixels up from the item's point.
                MapView.LayoutParams mapParams = (MapView.LayoutParams) popView.getLayoutParams();
                mapParams.point = newFocus.getPoint();
                mapParams.y = -35;
                // to fix position for layout

                mapParams.x = -4;

                TextView title = (TextView) popView.findViewById(R.id.map_bubbleTitle);
                TextView desp = (TextView) popView.findViewById(R.id.map_bubbleText);

                ImageView thumbnail = (ImageView) popView.findViewById(R.id.map_bubbleIcon);
                thumbnail.setVisibility(View.GONE);
                if (overlayMarkerMap.containsKey(newFocus.hashCode())) {
                    String url = overlayMarkerMap.get(newFocus.hashCode());
                    imageUrl = url;
                    // Tagging the view with its URL lets the async callback find it by tag; if
                    // another focus has retagged it meanwhile, findViewWithTag returns null and
                    // the older image is not shown.
                    thumbnail.setTag(url);
                    // loadDrawable returns a cached drawable at once when it has one; otherwise
                    // the callback delivers the image later.
                    Drawable cacheImage = asyncLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            ImageView imageViewByTag = (ImageView) popView.findViewWithTag(url);
                            if (imageViewByTag != null) {
                                if (imageDrawable != null) {
                                    imageViewByTag.setVisibility(View.VISIBLE);
                                    imageViewByTag.setImageDrawable(imageDrawable);
                                }
                            }
                        }
                    });
                    if (cacheImage != null) {
                        thumbnail.setVisibility(View.VISIBLE);
                        thumbnail.setImageDrawable(cacheImage);
                    } else {
                        // Without a cached image the logo is set, but the thumbnail stays hidden
                        // until the callback shows the real image.
                        thumbnail.setImageDrawable(new BitmapDrawable(Constants.g_setting.iconLogo));
                    }
                }
                // Applies only when the focused item matches localItem's hashCode; the snippet
                // handling below still runs afterwards and sets desp again.
                if (localItem != null) {
                    if (newFocus.hashCode() == localItem.hashCode()) {
                        thumbnail.setVisibility(View.GONE);
                        title.setText(localItem.getTitle());
                        if (newFocus.getSnippet() == null || newFocus.getSnippet().length() == 0) {
                            desp.setVisibility(View.VISIBLE);
                        } else {
                            desp.setVisibility(View.VISIBLE);
                            desp.setText(itemExtra.getPC() + "\n" + localItem.getSnippet());
                        }
                    }
                }
                // An empty or null snippet hides the description line entirely.
                if (newFocus.getSnippet() == null || newFocus.getSnippet().length() == 0) {
                    desp.setVisibility(View.GONE);
                } else {
                    desp.setVisibility(View.VISIBLE);
                    if (startType.equals("startMapByBranch")) {
                        thumbnail.setVisibility(View.VISIBLE);
                        thumbnail.setImageDrawable(new BitmapDrawable(Constants.g_setting.iconLogo));
                        String branchTitle = "";
                        // The branch bubble title is name, then on a new line the first address
                        // line, the optional second line, town and postcode, joined by commas; the
                        // phone goes in desp.
                        branchTitle = branchinfo.getname();
                        branchTitle += "\n" + branchinfo.getaddress1();
                        if (branchinfo.getaddress2() != null && !branchinfo.getaddress2().equalsIgnoreCase("")) {
                            branchTitle += ", " + branchinfo.getaddress2();
                        }
                        branchTitle += ", " + branchinfo.gettown();
                        branchTitle += ", " + branchinfo.getpostcode();
                        title.setText(branchTitle);
                        desp.setText(branchinfo.gettelephone());
                        Log.e("newFocus.Sippet", "" + newFocus.getSnippet());
                    } else if (startType.equals("startMapByFavourity")) {
                        // Favourite bubbles show the overlay title and snippet as built in
                        // initMap.
                        title.setText(newFocus.getTitle());
                        desp.setText(newFocus.getSnippet());
                    } else {
                        title.setText(newFocus.getTitle());
                        desp.setText(itemExtra.getPC() + "\n" + newFocus.getSnippet());
                    }

                }

            }
        }
    };
    /**
     * Filled by getMapData and read straight away as a marker's title and snippet; the values from
     * the last call stay here.
     */
    public String strAddress = "";
    public String strBedrooms = "";

    public View.OnClickListener goDetails = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the list modes with a non-empty list can open details from the bubble; in the
            // other modes a bubble click does nothing.
            if ((startType.equals("startMapBySearchResultList") || startType.equals("startMapByFavourity"))
                    && itemList != null && itemList.size() >= 1) {
                int n = itemList.size();
                for (int i = 0; i < n; i++) {
                    Item item = itemList.get(i);
                    String imageUrl1 = Constants.getRequestUrl(item.getPID(), 1, "thumb", "");
                    // The thumbnail URL serves as the item key: the first item whose rebuilt URL
                    // equals the last focused one opens.
                    if (imageUrl1.equals(imageUrl)) {
                        Log.e("url", "" + imageUrl1);
                        Log.e("imageUrl", "" + imageUrl);
                        Intent intent = new Intent(CustomGoogleMap.this, ItemDetails.class);
                        intent.putExtra("action", 2);
                        intent.putExtra("extraFloorplansEntity", item);
                        // Tells ItemDetails it was opened from the map.
                        intent.putExtra("extraFloorplansCount", "Map");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        break;
                    }
                }
            }
        }
    };
    /**
     * Inflated in initMap; onFocusChanged reads it, so focus events must come after initMap.
     */
    private View popView;
    /**
     * Exists only between a show press and the following hide press.
     */
    Marker myLocationMarker;
    /**
     * Kept across initMap calls; without a location fix they stay 0, so myloc is 0,0.
     */
    private double lat = 0;
    private double lng = 0;
    private ProgressDialog progressDialog = null;
    /**
     * Captured in initMap and used by the show button; it does not follow later location updates.
     */
    private LatLng myloc;
    /**
     * Shared scratch values: the show button's list loop overwrites them with each item's
     * coordinates.
     */
    private double itemlat = 0.0;
    private double itemlng = 0.0;
    /**
     * Set by initMap for the single-place modes and the favourite list, and overwritten by the
     * show button's list loop; it stays null for a branch without coordinates or an office still
     * being looked up.
     */
    private LatLng itemLocation;
    /**
     * Grows on every show and hide press in the list modes and is never cleared, so it holds each
     * press's item positions.
     */
    ArrayList<LatLng> locationlist;

}

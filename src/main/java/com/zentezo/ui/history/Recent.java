/*
 * Lists stored BrowserLog records (goal, property type, bedrooms, max price and location) from the
 * local database, deletes entries, and reopens a record in CopySearchResultList when its row is
 * tapped. The records live in blgList, which the row adapter shares by reference, so reloads and
 * deletions change that one list in place and then call notifyDataSetChanged. The edit button
 * flips isEdit, which getView reads to show or hide each row's delete icon. A tapped icon posts a
 * message to the handler, which asks for confirmation before deleting. onResume reloads the data
 * and registers a receiver that onPause unregisters.
 */
package com.zentezo.ui.history;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.BrowserLog;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.search.CopySearchResultList;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Views must be bound in initViews before initData runs, because getSearchHistory writes to
 * recent_no_text and the adapter is attached to recentInfoList.
 */
public class Recent extends BasicUI {

    private LinearLayout header = null;

    private Button btn_back = null;

    private LinearLayout pagebg = null;

    //The following variable is used to store Log items temporarily.
    private ArrayList<BrowserLog> blgList = null;

    /**
     * Created in initData; onResume, the click listener and the delete dialog call
     * notifyDataSetChanged on it after blgList changes.
     */
    private BaseAdapter adapter = null;

    private ListView recentInfoList;

    private TextView recent_no_text;

    private Button editBtn;

    private RelativeLayout backlayout;

    private List<Map<String, String>> infoList;

    /**
     * True while the list is in delete mode. getView reads it on every row bind, and only the edit
     * button listener flips it.
     */
    private boolean isEdit = false;

    private LinearLayout layoutbackground;

    private TextView txtHeader;

    /**
     * These flags pick which goal onResume reloads: norAll loads goal 0, and norBuy or norRent
     * each load goal 1. Only norAll starts true, so by default a resume reloads goal 0, the same
     * goal initData loads.
     */
    public boolean norAll = true;

    public boolean norBuy, norRent;

    /**
     * Handles the edit button. With rows on screen it flips isEdit and sets the delete icons of
     * the attached rows directly; with none it only resets the button. It then restyles the button
     * from the list size and calls notifyDataSetChanged, so getView reapplies icon visibility to
     * every row, including rows bound later by scrolling.
     */
    private View.OnClickListener click = new View.OnClickListener() {

        public void onClick(View v) {

            // Counts only the row views attached to the ListView, not all records, so with 30
            // records and 8 rows on screen count is 8.
            int count = recentInfoList.getChildCount();
            switch (v.getId()) {

            case R.id.edit_btn:

                if (count > 0) {
                    if (!isEdit) {
                        // The button background comes from slot 58 of the settings image array
                        // when the settings, the array and that slot are all non-null. If any link
                        // is null it falls back to the rect_short_up drawable, and the same chain
                        // repeats in each branch below.
                        if (Constants.g_setting != null) {
                            if (Constants.g_setting.arrayImages != null) {
                                if (Constants.g_setting.arrayImages[58] != null) {
                                    editBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
                                } else {
                                    editBtn.setBackgroundResource(R.drawable.rect_short_up);
                                }
                            } else {
                                editBtn.setBackgroundResource(R.drawable.rect_short_up);
                            }
                        } else {
                            editBtn.setBackgroundResource(R.drawable.rect_short_up);
                        }
                        editBtn.setText(getResources().getString(R.string.recent_searches_done));
                        // Set before the loop. The loop changes only the attached rows' icons; any
                        // other row gets its visibility from getView.
                        isEdit = true;
                        for (int i = 0; i < count; i++) {

                            // Each row's delete icon carries its record id as a tag, set in
                            // getView, so the icon is found by id. Only the count records shown
                            // from the first visible position are visited, where count is the
                            // number of row views currently attached to the ListView.
                            View view = recentInfoList.findViewWithTag(blgList.get(recentInfoList.getFirstVisiblePosition() + i).getId());
                            ImageView deleteIcon = (ImageView) view;
                            deleteIcon.setVisibility(View.VISIBLE);

                        }

                    } else {
                        if (Constants.g_setting != null) {
                            if (Constants.g_setting.arrayImages != null) {
                                if (Constants.g_setting.arrayImages[58] != null) {
                                    editBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
                                } else {
                                    editBtn.setBackgroundResource(R.drawable.rect_short_up);
                                }
                            } else {
                                editBtn.setBackgroundResource(R.drawable.rect_short_up);
                            }
                        } else {
                            editBtn.setBackgroundResource(R.drawable.rect_short_up);
                        }
                        editBtn.setText(getResources().getString(R.string.edit));
                        // Leaving delete mode hides the attached rows' delete icons, and getView
                        // hides the rest when they are bound.
                        isEdit = false;
                        for (int i = 0; i < count; i++) {

                            View view = recentInfoList.findViewWithTag(blgList.get(recentInfoList.getFirstVisiblePosition() + i).getId());
                            ImageView deleteIcon = (ImageView) view;
                            deleteIcon.setVisibility(View.GONE);

                        }

                    }

                } else {
                    // No rows are attached, so isEdit keeps its value and the button only gets
                    // slot 50 of the settings images, or the fallback drawable, with the edit
                    // label.
                    if (Constants.g_setting != null) {
                        if (Constants.g_setting.arrayImages != null) {
                            if (Constants.g_setting.arrayImages[50] != null) {
                                editBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[50]));
                            } else {
                                editBtn.setBackgroundResource(R.drawable.rect_short_up);
                            }
                        } else {
                            editBtn.setBackgroundResource(R.drawable.rect_short_up);
                        }
                    } else {
                        editBtn.setBackgroundResource(R.drawable.rect_short_up);
                    }
                    editBtn.setText(getResources().getString(R.string.edit));
                }

                break;
            }
            // Runs on every click after the switch. An empty list always shows the edit label, and
            // a non-empty list in delete mode shows the done label, so the label matches isEdit
            // after the toggle above.
            if (blgList.size() == 0) {

                if (Constants.g_setting != null) {
                    if (Constants.g_setting.arrayImages != null) {
                        if (Constants.g_setting.arrayImages[58] != null) {
                            editBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
                        } else {
                            editBtn.setBackgroundResource(R.drawable.rect_short_up);
                        }
                    } else {
                        editBtn.setBackgroundResource(R.drawable.rect_short_up);
                    }
                } else {
                    editBtn.setBackgroundResource(R.drawable.rect_short_up);
                }
                editBtn.setText(getResources().getString(R.string.edit));
            } else if (blgList.size() > 0) {
                if (isEdit) {
                    if (Constants.g_setting != null) {
                        if (Constants.g_setting.arrayImages != null) {
                            if (Constants.g_setting.arrayImages[58] != null) {
                                editBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
                            } else {
                                editBtn.setBackgroundResource(R.drawable.rect_short_up);
                            }
                        } else {
                            editBtn.setBackgroundResource(R.drawable.rect_short_up);
                        }
                    } else {
                        editBtn.setBackgroundResource(R.drawable.rect_short_up);
                    }
                    editBtn.setText(getResources().getString(R.string.recent_searches_done));
                }
            }

            // Rebinds every visible row, so getView applies the new isEdit to all delete icons.
            adapter.notifyDataSetChanged();
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag reloads blgList in place from the database. When more than one flag is true,
        // the later call replaces what the earlier one loaded.
        if (norAll) {
            getSearchHistory(0);
        }

        if (norBuy) {
            getSearchHistory(1);
        }
        if (norRent) {
            getSearchHistory(1);
        }
        if (blgList != null) {
            if (blgList.size() == 0) {
            } else if (blgList.size() > 0) {
            }

            // initData creates the adapter, and onCreate runs it before the first onResume, so
            // this block runs on a normal start.
            if (adapter != null) {

                adapter.notifyDataSetChanged();
                Log.i("start", "start");
                HomePagger.promo_foreground_status = isApplicationBroughtToBackground();

                // Listens for the action held in act with the default category. onPause
                // unregisters br, so each resume registers it once again after a pause.
                IntentFilter filter = new IntentFilter();
                filter.addAction(act);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                registerReceiver(br, filter);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setFullScreen();
        setContentView(R.layout.recent);

        // The order matters: initData needs recentInfoList and recent_no_text from initViews, and
        // setListener needs the bound views.
        initViews();
        initData();
        setListener();
    }

    /**
     * Replaces the contents of blgList with the records stored for goal, opening a new Dao and
     * closing it after the single query. blgList must already exist, since initData creates it.
     */
    public void getSearchHistory(int goal) {

        // Loads the search history records for the given goal.
        Dao dao = new Dao(Recent.this);

        dao.open();
        BrowserLog[] logs = dao.get(goal);
        dao.close();
        // Removing the list from itself empties it without making a new list, so the adapter,
        // which holds this same ArrayList, sees the new records.
        blgList.removeAll(blgList);
        // A null result leaves the list empty and shows the no-results text. Any non-null array,
        // even an empty one, hides that text. For example, if three records come back, the list
        // holds those three in array order.
        if (logs != null) {
            for (int i = 0; i < logs.length; i++) {
                blgList.add(logs[i]);
            }
            recent_no_text.setVisibility(View.GONE);
        } else {
            recent_no_text.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initData() {
        // Created once here and never reassigned; RecentItemAdapter keeps a reference to this
        // exact list.
        blgList = new ArrayList<BrowserLog>();

        getSearchHistory(0);

        infoList = new ArrayList<Map<String, String>>();

        for (int i = 0; i < blgList.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("list1", "location");
            map.put("list2", "price");
            infoList.add(map);
        }
        // The adapter reads blgList directly, so later in-place changes only need
        // notifyDataSetChanged.
        adapter = new RecentItemAdapter(this, blgList);

        recentInfoList.setAdapter(adapter);
    }

    @Override
    public void initViews() {
        backlayout = (RelativeLayout) this.findViewById(R.id.back_layout);
        pagebg = (LinearLayout) this.findViewById(R.id.pagebg);
        header = (LinearLayout) this.findViewById(R.id.header);
        editBtn = (Button) this.findViewById(R.id.edit_btn);
        txtHeader = (TextView) this.findViewById(R.id.textView1);
        recent_no_text = (TextView) this.findViewById(R.id.recent_no_text);
        // When settings are present, the header text colours and the edit button background follow
        // them. Otherwise only the fallback background and the edit label are applied.
        if (Constants.g_setting != null) {
            editBtn.setTextColor(Constants.g_setting.nHeaderTextColor);
            txtHeader.setTextColor(Constants.g_setting.nHeaderTextColor);
            if (Constants.g_setting.arrayImages != null) {
                if (Constants.g_setting.arrayImages[58] != null) {
                    editBtn.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[58]));
                } else {
                    editBtn.setBackgroundResource(R.drawable.rect_short_up);
                }
            } else {
                editBtn.setBackgroundResource(R.drawable.rect_short_up);
            }
        } else {
            editBtn.setBackgroundResource(R.drawable.rect_short_up);
        }
        editBtn.setText(getResources().getString(R.string.edit));
        layoutbackground = (LinearLayout) this.findViewById(R.id.layoutbackground);
        recentInfoList = (ListView) this.findViewById(R.id.recent_infos_list);
        btn_back = (Button) this.findViewById(R.id.btn_back);

        // Without settings, the back button, header and background colours stay as the layout
        // defines them.
        if (Constants.g_setting == null) {
            return;
        }
        btn_back.setTextColor(Constants.g_setting.nHeaderTextColor);

        header.setBackgroundColor(Constants.g_setting.nHeaderColor);
        // When slot 55 is null, the back button keeps its layout background.
        if (Constants.g_setting.arrayImages[55] != null) {
            btn_back.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));
        }
        pagebg.setBackgroundColor(Constants.g_setting.nBgColor);
        layoutbackground.setBackgroundColor(Constants.g_setting.nBgColor);
        recentInfoList.setBackgroundColor(Constants.g_setting.nBgColor);

    }

    @Override
    public void setListener() {
        editBtn.setOnClickListener(click);
        // The listener is set on the whole back_layout, so a tap anywhere in it acts like the
        // system back key.
        backlayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.back_layout:
                    Recent.this.onBackPressed();
                    break;
                }
            }
        });
        // The tapped record comes from the adapter's getItem, which returns the BrowserLog at that
        // position in blgList. It is sent as an extra, so BrowserLog must be Serializable or
        // Parcelable for this putExtra overload to compile.
        recentInfoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BrowserLog browserLog = (BrowserLog) parent.getItemAtPosition(position);
                Intent intent = new Intent(Recent.this, CopySearchResultList.class);
                intent.putExtra("action", 1);
                intent.putExtra("BrowserLog", browserLog);
                // CLEAR_TOP with SINGLE_TOP means that when CopySearchResultList is already in the
                // task, the activities above it are closed and the existing instance receives the
                // intent through onNewIntent instead of a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

    }

    /**
     * Binds one row for each BrowserLog in the shared list. Positions map straight to list
     * indices, and getItemId returns the position itself.
     */
    private class RecentItemAdapter extends BaseAdapter {

        private Context context;

        private ArrayList<BrowserLog> logList;

        /**
         * Holds the record of the row currently being bound and is overwritten on every getView
         * call.
         */
        private BrowserLog browserLog;

        public RecentItemAdapter(Context context, ArrayList<BrowserLog> logList) {
            this.context = context;
            this.logList = logList;
        }

        public int getCount() {

            return logList.size();
        }

        public Object getItem(int position) {

            return logList.get(position);
        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(final int index, View convertView, final ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);

            // Recycled rows are reused as they are, so the fields below are set again on each call
            // to replace the previous record's values.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.recent_contents, null);
            }
            
            TextView goal_text = (TextView) convertView.findViewById(R.id.recentbuybtn);
            TextView type_text = (TextView) convertView.findViewById(R.id.recenttypebtn);

            ImageView left_line = (ImageView) convertView.findViewById(R.id.recentleftverticalline);

            ImageView arrow_image = (ImageView) convertView.findViewById(R.id.imageView1);

            // The arrow background comes from slot 84 of the settings images when it is set;
            // otherwise the layout's background stays.
            if (Constants.g_setting != null && Constants.g_setting.arrayImages[84] != null) {
                arrow_image.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[84]));
            }

            TextView bedroomtext = (TextView) convertView.findViewById(R.id.recentBedroomtext);

            TextView textView3 = (TextView) convertView.findViewById(R.id.textView3);

            TextView recentLocationText = (TextView) convertView.findViewById(R.id.recentlocationtext);
            TextView recentPriceText = (TextView) convertView.findViewById(R.id.recentpricetext);

            // Without settings the texts keep their layout colours.
            if (Constants.g_setting != null) {
                type_text.setTextColor(Constants.g_setting.nTextPageColor);

                recentLocationText.setTextColor(Constants.g_setting.nTextPageColor);

                textView3.setTextColor(Constants.g_setting.nTextPageColor);

                recentPriceText.setTextColor(Constants.g_setting.nTextPageColor);
            }

            final ImageView imageView = (ImageView) convertView.findViewById(R.id.recent_delete_image);
            // Tags the delete icon with the record id, so the edit listener can find it with
            // findViewWithTag.
            imageView.setTag(logList.get(index).getId());

            // Visibility follows isEdit on every bind, so rows scrolled into view after a toggle
            // match the current mode.
            if (!isEdit) {
                imageView.setVisibility(View.GONE);
            } else {
                if (isEdit) {
                    imageView.setVisibility(View.VISIBLE);
                }

            }

            // The listener captures this call's index. A tap posts message 1 with that index to
            // the handler, which asks for confirmation before deleting.
            imageView.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = index;
                    msg.sendToTarget();
                }
            });
            final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.recent_list_item);

            browserLog = logList.get(index);
            String goalText = "";
            String goal = browserLog.getGoal();
            // A null or empty goal leaves the label blank. Codes "1" and "2" show the buy and rent
            // texts at size 14, and "3" shows the student-rent text at size 11. Any other
            // non-empty code gets the badge background with a blank label.
            if (goal != null && !goal.equals("")) {
                if (Constants.g_setting != null && Constants.g_setting.arrayImages[85] != null) {
                    goal_text.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[85]));
                } else {
                    goal_text.setBackgroundDrawable(getResources().getDrawable(R.drawable.yellowbg));
                }
                if (goal.equals("1")) {
                    goal_text.setTextSize(14);
                    goalText = getResources().getString(R.string.buy);
                } else if (goal.equals("2")) {
                    goal_text.setTextSize(14);
                    goalText = getResources().getString(R.string.rent);

                } else if (goal.equals("3")) {
                    goal_text.setTextSize(11);
                    goalText = getResources().getString(R.string.student_rent);
                }
            }
            goal_text.setText(goalText);

            // A null type or "0" hides the type label and its divider line. "1" shows the house
            // text and "4" shows the flat text.
            if (browserLog.getType() == null || browserLog.getType().equals("0")) {

                type_text.setVisibility(View.GONE);
                left_line.setVisibility(View.GONE);

            } else {
                type_text.setVisibility(View.VISIBLE);
                left_line.setVisibility(View.VISIBLE);
                if (browserLog.getType().equals("1")) {
                    type_text.setText(getResources().getString(R.string.search_type_house));
                } else if (browserLog.getType().equals("4")) {
                    type_text.setText(getResources().getString(R.string.search_type_flat));
                }

            }
            // A bedroom value of "2" shows as "2+", drawn over slot 86's image when that image is
            // set.
            if (browserLog != null && browserLog.getBd() != null && !browserLog.getBd().equals("")) {
                if (Constants.g_setting != null && Constants.g_setting.arrayImages[86] != null) {
                    bedroomtext.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[86]));
                }
                bedroomtext.setText(browserLog.getBd() + "+");
            } else {
                // A recycled row must not keep an earlier record's bedrooms.
                bedroomtext.setBackgroundDrawable(null);
                bedroomtext.setText("");
            }

            String price = browserLog.getMaxPrice();
            String strPriceFromTo;
            // The max price line is hidden only when the value equals exactly the string
            // 100000000; any other value is shown formatted.
            if ("100000000".equals(price)) {
                recentPriceText.setVisibility(View.GONE);

            } else {
                recentPriceText.setVisibility(View.VISIBLE);
                strPriceFromTo = getFormattedPrice(price);

                // For example, "250000" becomes 250,000 and is shown after the max-price label and
                // a pound sign.
                recentPriceText.setText(getResources().getString(R.string.buy_pmax) + ": \u00A3" + strPriceFromTo);
            }

            String locationName = browserLog.getLocationRecentName();
            // A location equal to the search_location_appointed string hides the location line;
            // any other name is shown after the location label.
            if (locationName.equals(getResources().getString(R.string.search_location_appointed))) {
                recentLocationText.setVisibility(View.GONE);
            } else {
                recentLocationText.setVisibility(View.VISIBLE);
                recentLocationText.setText(getResources().getString(R.string.search_location) + ": "
                        + locationName);
            }

            return convertView;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("unregister", "successfully");
        // Records the foreground state and unregisters br, matching the registration made in
        // onResume.
        HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
        unregisterReceiver(br);
    }

    /**
     * Adds grouping separators to a numeric price string, picking the pattern by string length,
     * and returns the input unchanged if anything fails. For example, "950" gives 950, "1500"
     * gives 1,500, "250000" gives 250,000 and "1234567" gives 1,234,567. The separator character
     * comes from the default locale.
     */
    public String getFormattedPrice(String price) {
        String strPriceFromTo;
        String startprice = price;
        try {
            if (price.length() <= 3) {
                DecimalFormat formatter = new DecimalFormat("###");
                // A non-numeric or empty string makes Double.valueOf throw, which the catch below
                // handles.
                strPriceFromTo = formatter.format(Double.valueOf(price));
            }

            else if (price.length() == 4) {
                DecimalFormat formatter = new DecimalFormat("#,###");
                strPriceFromTo = formatter.format(Double.valueOf(price));
            } else if (price.length() == 5 || price.length() == 6) {
                DecimalFormat formatter = new DecimalFormat("###,###");
                strPriceFromTo = formatter.format(Double.valueOf(price));
            } else if (price.length() > 6) {
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                strPriceFromTo = formatter.format(Double.valueOf(price));
            } else {
                strPriceFromTo = price;
            }
            price = strPriceFromTo;
        } catch (Exception e) {
            // On any exception, including a null price failing at length(), the original value is
            // returned as given.
            price = startprice;
        }
        return price;
    }

    /**
     * Adapter over a LinkedHashMap that turns positions into keys, using the key order captured
     * when it is built.
     */
    public class HashMapAdapter extends BaseAdapter {

        private LinkedHashMap<String, BrowserLog> mData = new LinkedHashMap<String, BrowserLog>();

        private String[] mKeys;

        public HashMapAdapter(LinkedHashMap<String, BrowserLog> data) {
            mData = data;
            // The key array is a snapshot in the map's insertion order, so later changes to the
            // map do not reach mKeys.
            mKeys = mData.keySet().toArray(new String[data.size()]);
        }

        public int getCount() {

            return mData.size();
        }

        public Object getItem(int position) {

            // Position 0 returns the value of the first key inserted, position 1 the second, and
            // so on.
            return mData.get(mKeys[position]);
        }

        public long getItemId(int position) {

            return position;
        }

        public View getView(int pos, View convertView, ViewGroup parent) {


            return convertView;
        }

    }

    /**
     * Handles delete requests from the row icons: arg1 is the list index that was bound into the
     * tapped row.
     */
    public Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            final int index = msg.arg1;

            // The record id is read now, before the dialog opens, and both buttons' listeners
            // capture it together with the index.
            final int id = blgList.get(index).getId();

            switch (msg.what) {
            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(Recent.this);
                builder.setMessage(getResources().getString(R.string.areyou_sure));
                builder.setNegativeButton(getResources().getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setPositiveButton(getResources().getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes the record.
                                Dao dao = new Dao(Recent.this);
                                // Opens a fresh Dao for the single remove call and closes it right
                                // away, as getSearchHistory does.
                                dao.open();
                                dao.remove(id);
                                dao.close();
                                // Removes the record by index from the shared list, so the adapter
                                // sees the deletion after notifyDataSetChanged.
                                blgList.remove(index);

                                // After the last record is removed, the no-results text comes back
                                // and the button reads edit again; isEdit keeps its value.
                                if (blgList.size() == 0) {
                                    recent_no_text.setVisibility(View.VISIBLE);
                                    editBtn.setText(getResources().getString(R.string.edit));
                                }

                                adapter.notifyDataSetChanged();
                            }
                        });
                Dialog dialog = builder.create();
                dialog.show();
                // Passes the message on to the base Handler after the dialog is shown.
                super.handleMessage(msg);
                break;
            }
        }
    };

}

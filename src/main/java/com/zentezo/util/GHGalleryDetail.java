/*
 * Shows the numbered pages of an Item in a full-screen portrait gallery. initData reads the item
 * and page kind from the intent, builds one request URL per page, queues one page-indicator image
 * per page, and starts DownloadTask on the first URL. On completion message 1 reaches `handle`,
 * whose implementImageView either hands the first URL to an external viewer or builds the gallery,
 * whose adapter downloads each page into its row. A tap anywhere closes the activity, and a
 * broadcast receiver is registered only between onResume and onPause.
 */
package com.zentezo.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.PopPromo.BitmapDownLoader;
import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;
import com.zentezo.ui.basic.BasicUI;
import com.drasadex.apps.R;

public class GHGalleryDetail extends BasicUI {

    private Item item = null;
    private int action = 0;
    private RelativeLayout relativeLayout;
    /**
     * Static, so it points at the progress bar of the most recently created instance; `context`
     * below works the same way.
     */
    public static ProgressBar progress = null;
    private TextView txt_page;
    private GHGallery mGallery;
    public String[] urls;
    private Drawable dm;
    Drawable firstPage;
    BitmapDownLoader loader = null;
    private LinearLayout loadStateLayout = null;
    /**
     * Index of the highlighted page indicator, which is also its child index in loadStateLayout.
     */
    public int selectedPos = 0;
    private final ImageDownloader imageDownloader = new ImageDownloader(this);
    float downX = 0, downY = 0;
    private TextView txt_close;
    public static GHGalleryDetail context = null;

    /**
     * Each message's `what` is a page index. Messages are sent in order 0 to n-1 and handled in
     * order on the main thread, so child k of loadStateLayout belongs to page k, which
     * setLoadLayoutState relies on.
     */
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgInt = msg.what;

            final ImageView loadImage = new ImageView(GHGalleryDetail.this);
            loadImage.setPadding(5, 0, 5, 0);
            if (msgInt == selectedPos) {
                loadImage.setImageResource(R.drawable.add_image_now);
            } else {
                loadImage.setImageResource(R.drawable.add_image_other);
            }
            loadStateLayout.addView(loadImage);
        }
    };

    /**
     * Message 0 hides the progress overlay and shows the close text; message 1 comes from
     * DownloadTask once the first page is fetched. Other values are ignored.
     */
    public Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progress.setVisibility(View.INVISIBLE);
                    relativeLayout.setVisibility(View.INVISIBLE);
                    txt_close.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    implementImageView();
                    break;
                default:
                    break;
            }
        }
    };

    // Messages are received but not acted on
    public Handler m_handle = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Only the first URL is fetched here. Its result in `firstPage` decides between the gallery and
     * the external viewer, and it is read on the main thread through message 1.
     */
    public class DownloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            loader = new BitmapDownLoader();
            firstPage = loader.LoadImage(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute already runs on the main thread; posting the message defers
            // implementImageView to a later pass of the message loop.
            handle.sendEmptyMessage(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.gallery_detail);
        relativeLayout = (RelativeLayout) findViewById(R.id.progressBar_gallery_rl);
        progress = (ProgressBar) findViewById(R.id.progressBar_gallery);
        txt_close = (TextView) findViewById(R.id.text_close);
        relativeLayout.setBackgroundColor(Color.WHITE);

        if (Constants.g_setting != null) {
            txt_close.setBackgroundColor(Constants.g_setting.nHeaderColor);
            txt_close.getBackground().setAlpha(75);
            txt_close.setTextColor(Constants.g_setting.nHeaderTextColor);
        }

        loadStateLayout = (LinearLayout) findViewById(R.id.load_state_layout);
        context = this;

        initData();
    }

    public void initData() {
        Intent intent = getIntent();
        // The intent must carry the item: it is dereferenced on the next line, so a missing extra
        // fails here.
        item = (Item) intent.getSerializableExtra("extraFloorplansEntity");
        Log.i(getClass().getName(), "epc=" + item.getEpc());
        // Action 1 (the default) counts floorplans with prefix FPS_, action 2 counts EPC pages
        // with prefix EPCS_; any other value leaves the count at 0 so nothing is loaded. Both
        // counts are numeric strings, and parseInt throws on anything else.
        action = intent.getIntExtra("action", 1);
        int nCount = 0;
        String strType = "";
        switch (action) {
            case 1:
                nCount = Integer.parseInt(item.getFloorplans());
                strType = "FPS_";
                break;
            case 2:
                nCount = Integer.parseInt(item.getEpc());
                strType = "EPCS_";
                break;
            default:
                break;
        }

        if (nCount != 0) {
            if (nCount == 1) {
                loadStateLayout.setVisibility(View.INVISIBLE);
            } else {
                loadStateLayout.setVisibility(View.INVISIBLE);
            }
            // Example: action 2 with an EPC count of "3" yields three EPCS_ URLs for pages 1 to 3,
            // indicator messages 0 to 2, and one download of the first URL.
            urls = new String[nCount];
            selectedPos = 0;
            for (int i = 0; i < nCount; i++) {
                urls[i] = getFloorplanUrl(i + 1, strType);
                downloadHandler.sendEmptyMessage(i);
            }
            new DownloadTask().execute();
        }
    }

    public void implementImageView() {
        // A null `firstPage` means the first URL did not decode as an image, so it is opened as a
        // document with ACTION_VIEW. The activity finishes whether or not a viewer is found.
        if (firstPage == null) {
            Log.e("image not available ", "pdf available");
            try {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urls[0]));
                startActivity(i);
                finish();
            } catch (ActivityNotFoundException e) {
                Toast.makeText(GHGalleryDetail.this, getResources().getString(R.string.no_pdf_installed),
                        Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Log.e("image available ", "pdf not available");

            // The first page decoded as an image, so the gallery is built and bound; the adapter
            // then fetches every page, the first included, through ImageDownloader.
            dm = firstPage;
            mGallery = new GHGallery(this, R.id.iv);
            mGallery.setPaddingWidth(5);
           
            bindAdapter();
        }
    }

    /**
     * Moves the highlight when bitmapSize is positive: the old selectedPos indicator is reset and
     * the one at `position` becomes current. For example, with selectedPos 0, a call (1, 2, -1)
     * resets child 0, sets selectedPos to 2 and highlights child 2. A selectedPosAfterFullScreen
     * other than -1 and other than the current selection is then reset as well; getChildAt gives
     * null for indexes out of range, which the null checks skip.
     */
    public void setLoadLayoutState(int bitmapSize, int position, int selectedPosAfterFullScreen) {
        if (bitmapSize > 0) {
            ImageView imageSelectBefore = (ImageView) loadStateLayout.getChildAt(selectedPos);
            if (imageSelectBefore != null) {
                imageSelectBefore.setImageResource(R.drawable.add_image_other);
            }

            selectedPos = position;
            ImageView imageSelected = (ImageView) loadStateLayout.getChildAt(position);
            if (imageSelected != null) {
                imageSelected.setImageResource(R.drawable.add_image_now);
            }
        }
        if (selectedPosAfterFullScreen != -1) {
            if (selectedPosAfterFullScreen != selectedPos) {
                ImageView imageSelectedBeforeFullScreen = (ImageView) loadStateLayout
                        .getChildAt(selectedPosAfterFullScreen);
                if (imageSelectedBeforeFullScreen != null) {
                    imageSelectedBeforeFullScreen.setImageResource(R.drawable.add_image_other);
                }
            }
        }
    }

    @Override
    public void initViews() {
    };

    @Override
    public void setListener() {
    }

    public void bindAdapter() {
        mGallery.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1,
                urls) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Rows are recycled, so only a missing convertView is inflated; the image request
                // is made on every call so a recycled row gets its new page.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.image_detail, parent, false);
                }
                TextView page = (TextView) convertView.findViewById(R.id.page_no);
                if (Constants.g_setting != null) {
                    page.setBackgroundColor(Constants.g_setting.nHeaderColor);
                    page.getBackground().setAlpha(75);
                    page.setTextColor(Constants.g_setting.nHeaderTextColor);
                }
                ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
                // The "k/n" label, such as "2/5" for position 1 of five pages, is shown only when
                // there is more than one page; otherwise the label keeps its layout visibility.
                if (urls.length > 1) {
                    page.setVisibility(View.VISIBLE);
                    String s = String.valueOf(position + 1);
                    page.setText(s + "/" + urls.length);
                }
                imageDownloader.download(urls[position], iv);
                return convertView;
            }
        }, 0);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.gallery_detail_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        // Inserted at child index 0 so the gallery is drawn beneath the layout's other children.
        layout.addView(mGallery, 0, layoutParams);
    }

    /**
     * The `prefix` argument is the type prefix. The size passed on is always "big". Without an
     * item, the result is an empty string.
     */
    public String getFloorplanUrl(int index, String prefix) {
        String url = "";
        if (item != null) {
            // Indexes are 1-based here, as initData passes i + 1.
            url = Constants.getRequestUrl(item.getPID(), index, "big", prefix);
        }
        Log.i(getClass().getName(), "url=" + url);
        return url;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Example: down at (100, 200) and up at (105, 208) differ by 5 and 8, both under
                // 10, so the activity finishes; a move of 10 pixels or more on either axis does
                // not.
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A tap (little movement) closes the gallery
                if (Math.abs(downX - event.getX()) < 10 && Math.abs(downY - event.getY()) < 10) {
                    finish();
                }
                break;
            default:
                break;
        }
        // Every event, including a closing tap, is also passed to the gallery once it is built.
        return mGallery != null && mGallery.onGalleryTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("start", "start");
        // The receiver `br` listens for the action `act` with the default category; it is
        // registered here and unregistered in onPause, so it only receives while the activity is
        // resumed.
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction(act);
        itFilter.addCategory(Intent.CATEGORY_DEFAULT);
         registerReceiver(br, itFilter);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("unregister", "successfully");
        unregisterReceiver(br);
    }
}

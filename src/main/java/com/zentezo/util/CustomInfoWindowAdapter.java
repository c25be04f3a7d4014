/*
 * Supplies the Google Maps info window for markers, filling one layout inflated once in the
 * constructor with the marker's title, snippet and an image whose URL is looked up by marker id in
 * the given table. The image comes from an AsyncImageLoader; when it arrives later, the callback
 * re-shows the current marker's window so the map asks for the view again and picks up the loaded
 * image.
 */
package com.zentezo.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentezo.httpclient.AsyncImageLoader;
import com.zentezo.ui.office.EllipsisTextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.drasadex.apps.R;

import java.util.Hashtable;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private Context context;
    private View view;
    private AsyncImageLoader asyncImageLoader = null;
    /**
     * Marker whose window was built last; the image callback re-shows this one, not necessarily
     * the marker whose image it fetched.
     */
    private Marker currentMarker = null;

    /**
     * Maps a marker id to its image URL.
     */
    Hashtable<String, String> markers = null;

    public CustomInfoWindowAdapter(Context context, Marker marker, Hashtable<String, String> markers) {
        this.view = LayoutInflater.from(context).inflate(R.layout.map_pop_view, null);
        this.asyncImageLoader = new AsyncImageLoader();
        this.context = context;
        this.markers = markers;
        this.currentMarker = marker;
        // Sets a static field, so every AsyncImageLoader sees the most recently passed context.
        AsyncImageLoader.context = context;
    }

    /**
     * Since getInfoWindow never returns null, the map does not use this for content; it is called
     * from the image callback to hide and re-show an open window, which makes the map rebuild it
     * through getInfoWindow.
     */
    public android.view.View getInfoContents(Marker marker) {

        if (currentMarker != null && currentMarker.isInfoWindowShown()) {
            currentMarker.hideInfoWindow();
            currentMarker.showInfoWindow();
        }
        return null;
    }
    
    @Override
    public View getInfoWindow(Marker marker) {

        currentMarker = marker;
        String url = null;

        // 加载网络图片
        if ((marker.getId() != null) && markers != null && markers.size() > 0) {
            if (markers.get(marker.getId()) != null) {
                if (markers.get(marker.getId()) != null) {
                    url = markers.get(marker.getId());
                }
            }
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.map_bubbleIcon);
        imageView.setVisibility(View.VISIBLE);
        // The text "null" and the empty string count as no URL, leaving the default icon.
        if (url != null && !url.equalsIgnoreCase("null") && !url.equalsIgnoreCase("")) {
            Drawable cachedImage = asyncImageLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    ImageView imageViewByTag = (ImageView) view.findViewWithTag(imageUrl);
                    getInfoContents(currentMarker);
                    if (imageViewByTag != null && imageDrawable != null) {
                        imageViewByTag.setVisibility(View.VISIBLE);
                        imageViewByTag.setBackgroundDrawable(imageDrawable);
                    }
                }
            });

            // A cached drawable shows at once; otherwise the default icon stands in until the
            // callback triggers a redraw.
            if (cachedImage != null) {
                imageView.setBackgroundDrawable(cachedImage);
            } else {
                imageView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.icon));
            }
        } else {
            imageView.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.icon));
        }

        String title = marker.getTitle();
        EllipsisTextView titleUi = ((EllipsisTextView) view.findViewById(R.id.map_bubbleTitle));
        titleUi.setVisibility(View.VISIBLE);
        // The same view is reused for every marker, so missing text is cleared rather than left
        // over from the previous marker.
        if (title != null) {
            titleUi.setText(title);
        } else {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.map_bubbleText));
        snippetUi.setVisibility(View.VISIBLE);
        if (snippet != null) {
            snippetUi.setText(snippet);
        } else {
            snippetUi.setText("");
        }

        return view;
    }
}

/*
 * Extends WebView with a switch that can freeze scrolling. While it is off, programmatic scrolls
 * and flings are ignored, and any scroll change snaps the view back to the origin.
 */
package com.zentezo.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView{
    private boolean bAllowScroll = true;

    public MyWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
    }
    
    // Any non-zero value enables scrolling; zero pins the view to the origin.
    public void setAllowScroll(int nAllowScroll)
    {
    	bAllowScroll = nAllowScroll != 0;
    	// Calls super.scrollTo because this class's own scrollTo is already gated by the flag, now
    	// false, and would do nothing.
    	if (!bAllowScroll)
    		super.scrollTo(0, 0);
    	this.setHorizontalScrollBarEnabled(bAllowScroll);
    	this.setVerticalScrollBarEnabled(bAllowScroll);
    }
    
	public void flingScroll(int vx, int vy) {
		if (bAllowScroll)
			super.flingScroll(vx, vy);
	}
	
	private long downtime;
	
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// When scrolling is disabled and the view sits at the origin, the change is dropped
		// without notifying the superclass.
		if (bAllowScroll)
			super.onScrollChanged(l, t, oldl, oldt);
		else if (l != 0 || t != 0)
			super.scrollTo(0, 0);
	}

	public void scrollTo(int x, int y) {
		if (bAllowScroll)
			super.scrollTo(x, y);
	}

	public void scrollBy(int x, int y) {
		if (bAllowScroll)
			super.scrollBy(x, y);
	}
    
}

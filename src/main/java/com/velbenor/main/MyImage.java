/*
 * Stateless helpers that draw text, rectangles and bitmaps onto a Canvas and start view
 * animations. Each drawing call builds a fresh Paint, or uses the one passed in, so no drawing
 * state carries over between calls. The two drawImage overloads share an anchor code: its high
 * nibble and low nibble shift the image left and up by half its width and height. The bitmap
 * loaders render a Drawable into a new ARGB_8888 bitmap. Most animation methods wrap their
 * animations in an AnimationSet that shares one interpolator and carries the listener.
 */
package com.velbenor.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.zentezo.constants.Constants;

public class MyImage 
{	
	/**
	 * Draws str with its baseline starting at (x, y). strColor must be a string Color.parseColor
	 * accepts, such as "#RRGGBB", or the call throws IllegalArgumentException.
	 */
	public void drawString(Canvas g, String str, int x, int y, int nSize, String strColor)
	{
		Paint mPaint = new Paint();
		mPaint.setTextSize(nSize);
		mPaint.setColor(Color.parseColor(strColor));
		g.drawText(str, x, y, mPaint);
	}
	
	/**
	 * Draws the text twice: first in shcolor, 2 px right and down, then in forcolor on top, so the
	 * first copy shows as a drop shadow. The text uses the default size of a new Paint.
	 */
	public void drawShadhowText(Canvas g, String str, int x, int y, int forcolor, int shcolor, Paint mPaint)
	{
		Paint paint = new Paint();
		paint.setColor(shcolor);
		g.drawText(str, x+2, y+2, paint);
		paint.setColor(forcolor);
		g.drawText(str, x, y, paint);
	}
	
	/**
	 * Works like drawShadhowText, but sets the text size to nSize and offsets the shadow by only 1
	 * px.
	 */
	public void drawCustomeText(Canvas g, String str, int x, int y, int forcolor, int shcolor, int nSize)
	{
		Paint paint = new Paint();
		paint.setTextSize(nSize);
		paint.setColor(shcolor);
		g.drawText(str, x+1, y+1, paint);
		paint.setColor(forcolor);
		g.drawText(str, x, y, paint);
	}
	
	/**
	 * A new Paint fills by default, so this paints a solid rectangle from (left, top) to (right,
	 * bottom).
	 */
	public void drawRect(Canvas g, int left, int top, int right, int bottom, int color){
		Paint paint = new Paint();
		paint.setColor(color);
		g.drawRect(left, top, right, bottom, paint);
	}

	// anchor: high nibble and low nibble shift the image by half its width / height
	public void drawImage(Canvas g, Bitmap img, int x, int y, int anchor, Paint mPaint)
	{
		// A null bitmap draws nothing and raises no error.
		if(img == null)
			return;
		// For example, a 40x20 bitmap with anchor 0x11 is drawn at (x-20, y-10), centred on (x,
		// y). Anchor 0x22 puts its bottom-right corner at (x, y), and anchor 0 puts its top-left
		// corner there.
		g.drawBitmap(img, x - (img.getWidth()>>1)*(anchor>>4), 
					y - (img.getHeight()>>1)*(anchor&0x0f), mPaint);
	}

	void drawImage(Canvas g, Bitmap img, int x, int y, int srcx, int srcy, int srcw, int srch, int anchor, Paint mPaint)
	{
            if(img == null) return;
            // The region srcw x srch at (srcx, srcy), drawn unscaled at (x, y) shifted by the
            // anchor, as the drawImage above does.
            Rect srcRt = new Rect(srcx, srcy, srcx + srcw, srcy + srch);
            // For example, srcw 30 and anchor 0x10 give left = x - 15, so the region is centred
            // horizontally on x.
            int left = x - (srcw>>1)*(anchor>>4);
            int top =y -  (srch>>1)*(anchor&0x0f);
            Rect dstRt = new Rect(left, top, left + srcw, top + srch);
            g.drawBitmap(img, srcRt, dstRt, mPaint);
           
	}
	
	/**
	 * The sizes are in dp: Constants.dp2px converts them and the result is truncated to int.
	 * setBounds changes the Drawable's own bounds, so later users of the same Drawable see the new
	 * size.
	 */
	public Bitmap loadBitmap(Drawable bmp, int nWidth, int nHeight)
	{
		int width = (int) Constants.dp2px(nWidth);
		int height = (int) Constants.dp2px(nHeight);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		bmp.setBounds(0, 0, width, height);
		bmp.draw(canvas);
		return bitmap;
	}	
	/**
	 * These sizes are pixels, with no dp conversion. The Drawable is rendered at source size and
	 * then scaled with filtering, so 100x50 scaled to 200x100 doubles each side.
	 */
	public Bitmap loadScaledBitmap(Drawable bmp, int nsrcWidth, int nsrcHeight, int ndstWidth, int ndstHeight)
	{
		Bitmap bitmap = Bitmap.createBitmap(nsrcWidth, nsrcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		bmp.setBounds(0, 0, nsrcWidth, nsrcHeight);
		bmp.draw(canvas);
		Bitmap retBitmap = Bitmap.createScaledBitmap(bitmap, ndstWidth, ndstHeight, true);
		return retBitmap;
	}
	/**
	 * The source and destination rectangles are the same size, so the region is copied without
	 * scaling.
	 */
	public void drawRegion(Canvas g, Bitmap bmp, int x_src, int y_src, int width, int height, int x_dest, int y_dest, Paint mPaint)
	{
		Rect srcRt = new Rect(x_src, y_src, x_src + width, y_src + height);
		Rect dstRt = new Rect(x_dest, y_dest, x_dest + width, y_dest + height);
		g.drawBitmap(bmp, srcRt, dstRt, mPaint);
	}
	/**
	 * Bitmap.createBitmap throws IllegalArgumentException if the region reaches past the edges of
	 * bmp.
	 */
	public Bitmap getRegionImage(Bitmap bmp, int x_src, int y_src, int width, int height)
	{
		Bitmap bitmap = Bitmap.createBitmap(bmp, x_src, y_src, width, height);
		return bitmap;
	}
	
	/**
	 * Fills the whole clip area of the canvas with this colour; each component runs from 0 to 255.
	 */
	void setColor(Canvas g, int rr, int gg, int bb){
		g.drawRGB(rr, gg, bb);
	}
	
	/**
	 * When nFlag is 1, repeats play back and forth; any other value restarts each repeat from
	 * fromAlpha. A null view does nothing, and the listener is never called.
	 */
	public void FadeAnimation(View view, float fromAlpha, 
			float toAlpha, int nDuration, int nRepeat, int nFlag, Animation.AnimationListener con)
	{
		if(view != null)
		{
			Animation aniFade;
			aniFade = new AlphaAnimation(fromAlpha, toAlpha);
			aniFade.setDuration(nDuration);
			aniFade.setRepeatCount(nRepeat);
			if(nFlag == 1)
				aniFade.setRepeatMode(Animation.REVERSE);
			// With true, the children share the set's interpolator. Duration and repeat count are
			// set on the set as well, and the listener on the set alone, so it is called once.
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(aniFade);
			animationSet.setDuration(nDuration);
			animationSet.setRepeatCount(nRepeat);
			animationSet.setAnimationListener(con);
			view.startAnimation(animationSet);

		}
	}
	
	/**
	 * sType picks the interpolator, ignoring case: "accelerate" or "bound". Any other string keeps
	 * the default. sType must not be null, or equalsIgnoreCase throws. With bAfterFlag, the view
	 * stays at the end offset.
	 */
	public void TransAnimation(Activity activity, View view, String sType, Animation.AnimationListener listener, 
			float fFromX, float fToX, float fFromY, float fToY, boolean bAfterFlag, int nDuration, int nRepeat)
	{
		if(activity != null && view != null)
		{
			Animation ani;
			ani=new TranslateAnimation(fFromX, fToX, fFromY, fToY);
			ani.setDuration(nDuration);
			ani.setRepeatCount(nRepeat);
			if(bAfterFlag == true)
				ani.setFillAfter(true);
			if(sType.equalsIgnoreCase("accelerate"))
				ani.setInterpolator(AnimationUtils.loadInterpolator(activity, android.R.anim.accelerate_interpolator));
			else if(sType.equalsIgnoreCase("bound"))
				ani.setInterpolator(AnimationUtils.loadInterpolator(activity, android.R.anim.bounce_interpolator));
			// The startAnimation call below replaces this animation on the view with the set that
			// contains it.
			view.setAnimation(ani);
			// The listener goes on the set alone, so it is called once.
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(ani);
			animationSet.setDuration(nDuration);
			animationSet.setRepeatCount(nRepeat);
			animationSet.setAnimationListener(listener);
			if(bAfterFlag == true) animationSet.setFillAfter(true);
			view.startAnimation(animationSet);
		}
	}
	/**
	 * Scales about the centre of the view (pivot 0.5, 0.5 of its own size). For example, scaling
	 * 1.0 to 0.0 shrinks it to its midpoint after the 500 ms start offset. Fill-after keeps the
	 * final scale.
	 */
	public void ScaleAnimation(View view, float FromXScale, float ToXScale, float FromYScale, float ToYScale, 
							int nDur, Animation.AnimationListener con)
	{
		AnimationSet animationSet = new AnimationSet(true);
		Animation aniScal = new ScaleAnimation(FromXScale, ToXScale, FromYScale, ToYScale, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		aniScal.setFillAfter(true);
		aniScal.setDuration(nDur);
		aniScal.setStartOffset(500);
		animationSet.addAnimation(aniScal);
		animationSet.setDuration(nDur);
		animationSet.setAnimationListener(con);
		animationSet.setFillAfter(true);
		view.startAnimation(animationSet);
	}
	
	/**
	 * Same as ScaleAnimation, except the pivot is the view's bottom-right corner (1.0, 1.0), so
	 * the view grows or shrinks toward that corner.
	 */
	public void ScaleAnimation1(View view, float FromXScale, float ToXScale, float FromYScale, float ToYScale, 
			int nDur, Animation.AnimationListener con)
	{
	AnimationSet animationSet = new AnimationSet(true);
	Animation aniScal = new ScaleAnimation(FromXScale, ToXScale, FromYScale, ToYScale, 
			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
	aniScal.setFillAfter(true);
	aniScal.setDuration(nDur);
	aniScal.setStartOffset(500);
	animationSet.addAnimation(aniScal);
	animationSet.setDuration(nDur);
	animationSet.setAnimationListener(con);
	animationSet.setFillAfter(true);
	view.startAnimation(animationSet);
	}
	
	/**
	 * Fades and moves the view at once, both over nDuration. Fill-after on the set keeps the final
	 * alpha and position.
	 */
	public void FadeTranAnimation(View view, float fromAlpha, 
			float toAlpha, float fFromX, float fToX, float fFromY, float fToY, int nDuration, int nRepeat, Animation.AnimationListener con)
	{
		if(view != null)
		{
			AnimationSet animationSet = new AnimationSet(true);
			Animation aniFade = new AlphaAnimation(fromAlpha, toAlpha);
			aniFade.setDuration(nDuration);
			aniFade.setRepeatCount(nRepeat);
			Animation aniTran = new TranslateAnimation(fFromX, fToX, fFromY, fToY);
			aniTran.setDuration(nDuration);
			aniTran.setRepeatCount(nRepeat);
			aniTran.setFillAfter(true);
			animationSet.addAnimation(aniFade);
			animationSet.addAnimation(aniTran);
			animationSet.setDuration(nDuration);
			animationSet.setRepeatCount(nRepeat);
			animationSet.setAnimationListener(con);
			animationSet.setFillAfter(true);
			view.startAnimation(animationSet);
		}
	}
	/**
	 * Unlike the other overload, this uses no AnimationSet: the listener goes straight on the
	 * translation. startAnimation is not called here; setAnimation only attaches the animation to
	 * the view.
	 */
	public void TransAnimation(Activity activity, View view, int nRepeat, Animation.AnimationListener listener, 
			float fFromX, float fToX, float fFromY, float fToY, int nDuration)
	{
		Animation ani;
		if(activity != null && view != null)
		{
			ani=new TranslateAnimation(fFromX, fToX, fFromY, fToY);
			ani.setDuration(nDuration);
			ani.setRepeatCount(nRepeat);
			// Repeats alternate direction.
			ani.setRepeatMode(Animation.REVERSE);
			ani.setAnimationListener(listener);
			view.setAnimation(ani);
		}
	}
}

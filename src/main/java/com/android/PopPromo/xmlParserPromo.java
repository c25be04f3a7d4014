/*
 * Downloads an XML promotion feed and turns it into PromoModel entries, fetching each promotion's
 * image along the way. promodataLoading opens the URL through the HttpConnectionUtil passed to the
 * constructor. It then replaces the static lists PromoModel.promoModel and PromoModel.img_url with
 * new empty ones, so each call discards the previous results. A pull parser walks the document
 * once: a promo start tag opens a new entry, and each known child tag copies its text onto the
 * latest entry. Image downloads happen inside the loop, so the call blocks until all of them
 * finish, and the filled static list is returned for Popuppromo.loadData to read.
 */
package com.android.PopPromo;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Xml;

import com.zentezo.httpclient.HttpConnectionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class xmlParserPromo
{

	private HttpConnectionUtil conn;
	private int tag=0;
    private int linkCount=0,ThumCount=0;
    private String Cha="";
    public ArrayList<PromoModel> promoModel=new ArrayList<PromoModel>();

	public xmlParserPromo(HttpConnectionUtil conn)
	{
		this.conn=conn;
	}
	
	public ArrayList<PromoModel> promodataLoading(String Url) throws IOException,XmlPullParserException
	{
		PromoModel modelObj=null;
		PromoModel imagesUrlEntry=null;
		// If conn returns null, nothing is parsed and the freshly emptied list is returned.
		InputStream is=conn.getInputStream(Url);
		String tagName=null;
		PromoModel.promoModel=new ArrayList<PromoModel>();
		PromoModel.img_url=new ArrayList<PromoModel>();
		BitmapDownLoader bitmapdownloder=new BitmapDownLoader();
		if(is!=null)
		{
			XmlPullParser parser=Xml.newPullParser();
			parser.setInput(is, "utf-8");
			int eventType=parser.getEventType();
			
			while(eventType!=XmlPullParser.END_DOCUMENT)
			{
				switch(eventType)
				{
				case XmlPullParser.START_TAG:
					tagName=parser.getName().trim();
					if("promo".equals(tagName))
					{
						modelObj=new PromoModel();
						PromoModel.promoModel.add(modelObj);
					}
					else if("images_url".equals(tagName))
					{
						// button_image paths are built on this text, so an images_url tag must
						// come before any button_image tag.
						imagesUrlEntry=new PromoModel();
						// nextText returns the element's text and leaves the parser on that
						// element's end tag, which the parser.next call at the end of the loop
						// then moves past.
						imagesUrlEntry.setImages_url(parser.nextText());
					}
					else if("id".equals(tagName))
					{
						modelObj.setId(parser.nextText());
					    Log.e("Id",""+modelObj.getId());
					}
					else if("title".equals(tagName))
					{
						modelObj.setTitle(parser.nextText());
						Log.e("Title",""+modelObj.getTitle());
					}
					else if("button_text".equals(tagName))
					{
						modelObj.setButton_text(parser.nextText());
						Log.e("Button Text",""+modelObj.getButton_text());
					}
					else if("button_link".equals(tagName))
					{
						modelObj.setButton_link(parser.nextText());
						Log.e("Button Link",""+modelObj.getButton_link());
					}
					else if("button_image".equals(tagName))
					{
						modelObj.setButton_image(parser.nextText());
						// A base B and an image name N give the path B&file=N.
						String path=imagesUrlEntry.getImages_url()+"&file="+modelObj.getButton_image();
						Log.e("path url ",""+path);
						// Each button_image tag adds one download before parsing continues.
						Drawable img=bitmapdownloder.LoadImage(path);
						modelObj.setImage(img);
						Log.e("Button Image",""+modelObj.getButton_image());
					}	
					else if("start_date".equals(tagName))
					{
						modelObj.setStart_date(parser.nextText());
						Log.e("Start Date",""+modelObj.getStart_date());
					}
					else if("end_date".equals(tagName))
					{
						modelObj.setEnd_date(parser.nextText());
						Log.e("end Date",""+modelObj.getEnd_date());
					}
					else if("sort_order".equals(tagName))
					{
						modelObj.setSort_order(parser.nextText());
						Log.e("sort_order",""+modelObj.getSort_order());
					}
					else if("time_interval".equals(tagName))
					{
						modelObj.setTime_interval(parser.nextText());
						Log.e("time Interval",""+modelObj.getTime_interval());
					}
					else if("postcode".equals(tagName))
					{
						modelObj.setPostcode((parser.nextText()));
						Log.e("postCode",""+modelObj.getPostcode());
					}
					else if("country".equals(tagName))
					{
						modelObj.setCountry(parser.nextText());
						Log.e("country",""+modelObj.getCountry());
					}
					else if("longitude".equals(tagName))
					{
						modelObj.setLongitude(parser.nextText());
						Log.e("longitude",""+modelObj.getLongitude());
					}
					else if("latitude".equals(tagName))
					{
						modelObj.setLatitude(parser.nextText());
						Log.e("latitude",""+modelObj.getLatitude());
					}
					else if("radius".equals(tagName))
					{
						modelObj.setRadius(parser.nextText());
						Log.e("radius",""+modelObj.getRadius());
					}
					else if("message".equals(tagName))
					{
						modelObj.setMessage(parser.nextText());
						Log.e("message",""+modelObj.getMessage());
					}
					break;
				// Because nextText consumes each field's own end tag, the end tags that reach this
				// case close elements that held child tags.
				case XmlPullParser.END_TAG:
					// tagName still holds the name of the last start tag
					if("promo".equals(tagName))
					{
						Log.e("end here ",""+PromoModel.promoModel.size());
					}
					else if("images_url".equals(tagName))
					{
						// This is the only place an images_url entry is added to
						// PromoModel.img_url; button_image paths use imagesUrlEntry directly
						// either way.
						PromoModel.img_url.add(imagesUrlEntry);
					}
					break;
				}
				eventType=parser.next();
			}
			// The stream is closed only after a complete parse; an exception from the parser
			// leaves the method before this line.
			is.close();
		}
		// The caller gets the static list itself, so it and PromoModel.promoModel refer to the
		// same entries.
		return	PromoModel.promoModel;
	    
  }
	
}

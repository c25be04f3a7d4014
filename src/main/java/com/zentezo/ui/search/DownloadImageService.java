/*
 * Caches a thumbnail image for each item in Constants.itemlist under Constants.file_path. onStart
 * picks up the shared list, makes sure the directory exists and calls processLoading.
 * processLoading starts one background thread that walks the list in order. For each item the
 * thread downloads to "<PID>.tmp" through downloadFunc and renames the file to "<PID>" when it is
 * not empty. The handler has no cases, and nothing in this class sends it a message.
 */
package com.zentezo.ui.search;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadImageService extends Service 
{
	/**
	 * Holds the same list object as Constants.itemlist, not a copy, so the loading thread sees any
	 * later change made to that list elsewhere.
	 */
	private ArrayList<Item> itemlist = null;
	public Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{			
			int what = msg.what;
			switch (what) 
			{				
			}
		}
	};

	@Override
	public void onCreate()
	{
	}	
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	@Override
	public void onStart(Intent intent, int startid)
	{		
		// Each onStart that finds a non-empty list starts another loading thread, even while an
		// earlier one is still running.
		if (Constants.itemlist != null)
		{							
			itemlist = Constants.itemlist;
			// mkdir creates only the last path level; if it fails, every later FileOutputStream
			// throws, and downloadFunc swallows it.
			File file = new File(Constants.file_path);  
			if (!file.exists()) 
				file.mkdir();				
			
			processLoading();
		}	
	}
	
	@Override
	public void onDestroy() 
	{
	}
	
	/**
	 * Copies the body of srcurl into the file desurl in 10 KB chunks. Every exception is
	 * swallowed after desurl is removed, so the caller learns the outcome only from the file left
	 * on disk, and a download that fails part way leaves none.
	 */
	public void downloadFunc(String srcurl, String desurl)
	{
		try {
			BufferedInputStream inputStream = null;
			DataOutputStream dataoutputstream = null;
			BufferedOutputStream bufferedoutputstream = null;
			FileOutputStream fileoutputstream = null;
			URL fileURL = new URL (srcurl);
			
			// Only spaces are encoded, e.g. "a b.jpg" becomes "a%20b.jpg"; other characters go
			// through unchanged.
			if(srcurl.contains(" "))
				fileURL = new URL(srcurl.replaceAll(" ", "%20"));
			
			URLConnection connection = fileURL.openConnection();
			
			if (connection == null)
				return;
			
			connection.setDoInput(true);
			connection.setUseCaches(true);
			
			inputStream = new BufferedInputStream(connection.getInputStream());
			
			File outfile = new File(desurl);
			
			if(outfile != null && inputStream !=null)
				fileoutputstream = new FileOutputStream(outfile);
			else
				return;
			
			if(fileoutputstream != null)
				bufferedoutputstream = new BufferedOutputStream(fileoutputstream);
			else
				return;
			
			if(bufferedoutputstream != null)
				dataoutputstream = new DataOutputStream(bufferedoutputstream);
			else
				return;
			
			if(dataoutputstream != null)
			{
				boolean m_bRunning = true;
				byte[] buffer = new byte[10 * 1024];
				while(m_bRunning)
				{
					// read returns between 1 and 10240 bytes per call, or -1 at end of stream,
					// which ends the loop.
					int nread = inputStream.read(buffer);
					if(nread == -1)
						break;
					
					dataoutputstream.write(buffer, 0, nread);				
				}
				
				// Closing the data stream flushes the buffered bytes to the file, so the file
				// holds the full body only after this call.
				if (dataoutputstream != null)
					dataoutputstream.close();

				if (inputStream != null)
					inputStream.close();				
			}				
		} 
		catch (Exception e) {
			new File(desurl).delete();
		}
	}
	
	private void processLoading()
	{
		if (itemlist == null || itemlist.size() == 0)
			return;
				
		Thread loadingThread = new Thread(new Runnable()
		{			
			public void run() 
			{			
				// size() is read again on each pass, so the loop follows the list's current
				// length.
				for (int i=0; i<itemlist.size(); i++)
				{
					final int index = i;
					String url = imageUrl(itemlist.get(i));
					if ("".equals(url))
						continue;
					
					try {
						// Guards the get calls below in case the list shrank after the check in
						// the for header.
						if (index < itemlist.size()) 
						{
							// download into a .tmp file and keep it only if it is not empty
							downloadFunc(url, Constants.file_path+itemlist.get(index).getPID()+".tmp");
			                
			                File file_tmp = new File(Constants.file_path+itemlist.get(index).getPID()+".tmp");
			                
			                boolean bLoaded = false;		    	
					    	// A body with no bytes leaves an empty .tmp file that is not renamed,
					    	// and the item counts as not loaded.
					    	if (file_tmp != null && file_tmp.exists() && file_tmp.length() != 0)
					    		bLoaded = true;
					    	
							if (bLoaded)
							{
							    File file_new = new File(Constants.file_path+itemlist.get(index).getPID());
							    file_tmp.renameTo(file_new);
							}
						}
					}
					catch (Exception e) {
					}					
				}
			}
		});

		loadingThread.start();
	}

	/**
	 * The URL is built only from the item's PID by Constants.getRequestUrl.
	 */
	public String imageUrl(Item item)
	{		
		return Constants.getRequestUrl(item.getPID(), 1, "thumb", "");
	}		
}

package com.zentezo.httpclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Each address check returns its own GetResponse task's result; no state is shared between checks.
 */
public class HttpConnectionUtil {
	
	/**
	 * Get Image InputStream.
	 * @param image_url the image (URL).
	 * @return the InputStream.
	 * @throws IOException if an I/O error occurs while creating an input stream from the connection to the resource.
	 */
	public  InputStream getInputStream(final String image_url)throws IOException{
		Log.i(getClass().getName(), image_url);//add log
		final URL url = new URL(image_url);
		URLConnection conn = url.openConnection();
		Log.i(getClass().getName(), "is="+(conn.getInputStream()==null));//add log
		return conn.getInputStream();
	}
	
	/**
	 * Get Bitmap Object from image
 	 * @param image_url the image (URL).
 	 * @param packagename the folder on external storage where the image is cached.
	 * @return the Bitmap Object.
	 * @throws Exception if an error occurs while creating an input stream from the connection to the resource.
	 */
	
	public  Bitmap downloadAndSaveImage(final String image_url,final String packagename) throws Exception {
		
		Log.i(getClass().getName(), image_url);	//add log
		
		final URL url = new URL(image_url);		
		// The file name is the text after the last "/", e.g. "img/a.png" gives "a.png". With no
		// "/", lastIndexOf returns -1 and the whole string is used.
		String imageName = image_url.substring(	image_url.lastIndexOf("/")+1 , image_url.length() );//gen filename
		File sdCard = Environment.getExternalStorageDirectory();
		String cacheDirectoryPath = sdCard.getAbsolutePath() + "/"+packagename;
		String filePath = cacheDirectoryPath +"/"+  imageName;
		Bitmap loadedImage;
		// decodeFile returns null when the file is missing or cannot be decoded, and that sends
		// the call to the download branch.
		loadedImage = BitmapFactory.decodeFile( filePath );  
		
		// The cached bitmap is returned at once while this thread overwrites the file, so a
		// changed server image shows up on the following call.
		if ( loadedImage != null){
			
			// cached copy found: refresh it in the background
			new Thread(){
				@Override
				public void run() {
					// Any failure in the refresh is dropped silently and the old cached file
					// stays.
					try {
						if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
							
							final URLConnection conn = url.openConnection();	
							Log.i(getClass().getName(), "is="+(conn.getInputStream()==null));//add log
							InputStream is = conn.getInputStream();
							saveToSd(BitmapFactory.decodeStream(is),imageName,packagename);	
							is.close();
							
						}
					} catch (Exception e) {
					}
				
				}
			
			}.start();
			
		}else{
			
			Log.i(getClass().getName(), image_url);//add log
			
			final URLConnection conn = url.openConnection();		
			Log.i(getClass().getName(), "is="+(conn.getInputStream()==null));//add log
			InputStream is = conn.getInputStream();
			
			loadedImage =BitmapFactory.decodeStream(is);	
			is.close();
			
			// The image is cached only when external storage is mounted. Otherwise it is returned
			// without being saved.
			if ( Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
				saveToSd(loadedImage,imageName,packagename);					
			}
		}
		
		return loadedImage;
	}
	

	private void saveToSd(Bitmap bm ,String path,String packagename){
		// An image that did not decode is not saved, and leaves any cached copy as it is.
		if (bm == null)
			return;
		File sdCard = Environment.getExternalStorageDirectory();
		Log.v("", "storage state is " + Environment.getExternalStorageState());
		String cacheDirectoryPath = sdCard.getAbsolutePath() + "/"+packagename;
		// Callers pass the bare image name, so this substring changes nothing unless the name
		// still holds a "/".
		String imageName = path.substring(	path.lastIndexOf("/")+1 , path.length() );
		File dir = new File(cacheDirectoryPath);
		dir.mkdirs();
		File file = new File(cacheDirectoryPath, "/"+imageName);
		try {
		
		    OutputStream outStream = new FileOutputStream(file);
		    // PNG is lossless, so the quality value 100 is ignored.
		    bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
		    outStream.flush();
		    outStream.close();
		    
		    Log.i("Hub", "OK, Image Saved to SD"); 
		    Log.i("Hub", "height = "+bm.getHeight() +", width = "+bm.getWidth()); 

	    
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		    Log.i("Hub", "FileNotFoundException: "+e.toString()); 
		} catch (IOException e) {
		    e.printStackTrace();
		    Log.i("Hub", "IOException: "+e.toString()); 
		}       
	}
	
	/**
	 * Check whether the URI exists or not
 	 * @param uri the URI to check.
	 * @return true,the URI exists;false,the URI doesn't exist.
	 * 
	 */
	public boolean checkUriExist(Context context ,String uri)
	{
		// A failed or interrupted request reports false, and no other check's result leaks through.
		boolean exist = false;
		GetResponse task=new GetResponse();
		task.execute(uri);
		try {
			// get() blocks the calling thread until doInBackground has finished.
			exist = task.get().booleanValue();
		} catch (InterruptedException e) {
			e.printStackTrace();
		
			
		} catch (ExecutionException e) {
			e.printStackTrace();
		} 
		return exist;
	}

	public class GetResponse extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(params[0]);
			boolean exist = false;
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				// Only status 200 counts as existing. Any other code, or an exception, leaves the
				// result false.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

					exist = true;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();

			return exist;

		}

	}

}

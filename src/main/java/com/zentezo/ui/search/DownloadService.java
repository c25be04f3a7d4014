/*
 * Downloads the advert images named in Constants.advertlist into Constants.file_path. onStart
 * sorts the shared list by sort order, highest first, keeps a clone of it, makes sure the
 * directory exists and calls processLoading. processLoading starts a separate thread for each
 * advert with a non-empty image name. Each thread tries up to three times to fetch "<name>.tmp"
 * through downloadFunc and renames it to "<name>" when it is not empty. Each success sends message
 * 0 to the handler, whose switch has no cases, so the message changes nothing.
 */
package com.zentezo.ui.search;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zentezo.bean.AdvertInfo;
import com.zentezo.constants.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DownloadService extends Service {

	/**
	 * A shallow clone: the AdvertInfo objects are shared with Constants.advertlist, but adding to
	 * or removing from that list after onStart does not affect the threads.
	 */
	private ArrayList<AdvertInfo> advertlist = null;
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			}
		}
	};

	@Override
	public void onCreate() {
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		if (Constants.advertlist != null) {
			// Sorts Constants.advertlist itself in place, so every other user of that list sees
			// the new order as well.
			Collections.sort(Constants.advertlist, new PointSortByRecommend());
			advertlist = (ArrayList<AdvertInfo>) Constants.advertlist.clone();
			File file = new File(Constants.file_path);
			if (!file.exists())
				file.mkdir();

			processLoading();
		}
	}

	@Override
	public void onDestroy() {
	}

	/**
	 * Copies the body of srcurl into the file desurl in 10 KB chunks. Spaces become %20, and every
	 * exception is swallowed after desurl is removed, so a download that fails part way leaves no
	 * file.
	 */
	public void downloadFunc(String srcurl, String desurl) {
		try {
			BufferedInputStream inputStream = null;
			DataOutputStream dataoutputstream = null;
			BufferedOutputStream bufferedoutputstream = null;
			FileOutputStream fileoutputstream = null;
			URL fileURL = new URL(srcurl);

			if (srcurl.contains(" "))
				fileURL = new URL(srcurl.replaceAll(" ", "%20"));

			URLConnection connection = fileURL.openConnection();

			if (connection == null)
				return;

			connection.setDoInput(true);
			connection.setUseCaches(true);

			inputStream = new BufferedInputStream(
					connection.getInputStream());

			File outfile = new File(desurl);

			if (outfile != null && inputStream != null)
				fileoutputstream = new FileOutputStream(outfile);
			else
				return;

			if (fileoutputstream != null)
				bufferedoutputstream = new BufferedOutputStream(
						fileoutputstream);
			else
				return;

			if (bufferedoutputstream != null)
				dataoutputstream = new DataOutputStream(bufferedoutputstream);
			else
				return;

			if (dataoutputstream != null) {
				boolean m_bRunning = true;
				byte[] buffer = new byte[10 * 1024];
				while (m_bRunning) {
					int nread = inputStream.read(buffer);
					if (nread == -1)
						break;

					dataoutputstream.write(buffer, 0, nread);
				}

				if (dataoutputstream != null)
					dataoutputstream.close();

				if (inputStream != null)
					inputStream.close();
			}
		} catch (Exception e) {
			new File(desurl).delete();
		}
	}

	private void processLoading() {
		if (advertlist == null || advertlist.size() == 0)
			return;

		for (int i = 0; i < advertlist.size(); i++) {
			final int index = i;

			if ("".equals(advertlist.get(i).getsca_image()))
				continue;

			File f = new File(Constants.file_path
					+ advertlist.get(index).getsca_image());
			// The image name is appended as the file parameter of AdvertInfo.images_url;
			// downloadFunc later encodes only its spaces.
			final String url = AdvertInfo.images_url + "&file="
					+ advertlist.get(index).getsca_image();

			// All threads start at once without waiting for one another, so five adverts with
			// images give five downloads running in parallel.
			Thread loadingThread = new Thread(
					new Runnable() {
						// Each thread tries the download up to three times, until it sees a
						// non-empty "<name>.tmp", then renames it to "<name>".
						public void run() {

							boolean bLoaded = false;
							// position is a fixed copy of the loop index, so each runnable reads
							// its own slot of the cloned list.
							int position = index;
							int attempts = 0;
							// retry until a non-empty image file has been downloaded, three tries at most
							do {

								downloadFunc(url, Constants.file_path
										+ advertlist.get(position)
												.getsca_image() + ".tmp");

								File file_tmp = new File(
										Constants.file_path
												+ advertlist.get(position)
														.getsca_image()
												+ ".tmp");

								if (file_tmp != null && file_tmp.exists()
										&& file_tmp.length() != 0)
									bLoaded = true;

								if (bLoaded) {
									File file_new = new File(
											Constants.file_path
													+ advertlist
															.get(position)
															.getsca_image());
									file_tmp.renameTo(file_new);
								}

							} while (!bLoaded && ++attempts < 3);

							if (bLoaded)
								handler.sendEmptyMessage(0);
						}
					});

			loadingThread.start();

		}
	}

	/**
	 * Orders adverts by sca_sortorder, highest first, after truncating to int, e.g. 5 against 3
	 * gives -1 so 5 comes first. 2.9 and 2.1 both become 2 and compare equal, and Collections.sort
	 * is stable, so such ties keep their earlier order.
	 */
	public class PointSortByRecommend implements Comparator<AdvertInfo> {
		public int compare(AdvertInfo m1, AdvertInfo m2) {
			int m1SortOrder = (new Double(m1.getsca_sortorder())).intValue();
			int m2SortOrder = (new Double(m2.getsca_sortorder())).intValue();
			return (m1SortOrder > m2SortOrder ? -1
					: (m1SortOrder < m2SortOrder ? 1 : 0));
		}
	}
}

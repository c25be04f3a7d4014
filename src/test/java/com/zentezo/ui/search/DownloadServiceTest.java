/*
 * Checks the two download services under Robolectric: both must be declared in the manifest, and
 * each, once started, must leave its images under Constants.file_path. The second test points
 * AdvertInfo.images_url at cutServer, which cuts off every reply. It then checks that no partial
 * or .tmp file survives and that the server saw exactly three requests. InfoViewTest reuses
 * cutServer for the same cut-off reply.
 */
package com.zentezo.ui.search;

import static com.zentezo.ui.search.CopySearchResultListTest.count;
import static com.zentezo.ui.search.CopySearchResultListTest.search;
import static com.zentezo.ui.search.CopySearchResultListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.velbenor.main.StandIn;
import com.zentezo.bean.AdvertInfo;
import com.zentezo.bean.Item;
import com.zentezo.constants.Constants;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DownloadServiceTest {

	@Test
	public void theDownloadServicesAreDeclaredAndFetchTheAdvertAndThumbnailImagesIntoTheCacheFolder() throws Exception {
		HomePagger home = AppRun.startHome();
		// getServiceInfo throws PackageManager.NameNotFoundException for an undeclared component,
		// so these calls fail the test if either service is missing from the manifest.
		home.getPackageManager().getServiceInfo(new ComponentName(home, DownloadService.class), 0);
		home.getPackageManager().getServiceInfo(new ComponentName(home, DownloadImageService.class), 0);
		// The mark limits the count below to requests made after this point.
		int mark = StandIn.mark();

		Robolectric.buildService(DownloadService.class, new Intent(home, DownloadService.class)).create().startCommand(0, 1);
		List<AdvertInfo> adverts = Constants.advertlist;
		for (AdvertInfo advert : adverts) {
			File image = new File(Constants.file_path, advert.getsca_image());
			// The download finishes later, so this polls until the file has bytes. A non-null
			// decodeFile result then shows that the bytes form a complete image.
			waitFor(() -> image.length() > 0);
			assertTrue(image.getName(), BitmapFactory.decodeFile(image.getPath()) != null);
		}
		// One request per advert: fetching any image twice would push the count past the list
		// size.
		assertEquals(adverts.size(), count(StandIn.requestsSince(mark), "/images/adverts.php?agent_id=446&file="));

		// Constants.itemlist must hold the first search's items before the thumbnail service
		// starts.
		Constants.itemlist = search(home, 0).m_items.getItemList();
		Robolectric.buildService(DownloadImageService.class, new Intent(home, DownloadImageService.class)).create().startCommand(0, 1);
		for (Item item : Constants.itemlist) {
			File thumb = new File(Constants.file_path, item.getPID());
			waitFor(() -> thumb.length() > 0);
			assertEquals(120, BitmapFactory.decodeFile(thumb.getPath()).getWidth());
		}
	}

	/** a server here that sends the first 16 KB of an image and then drops the connection, counting the requests */
	static ServerSocket cutServer(AtomicInteger requests) throws IOException {
		// Port 0 lets the system pick a free port, which callers read back through getLocalPort;
		// 50 is the accept backlog.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Closing the socket makes accept throw; the empty catch swallows that, and isClosed then
		// ends the loop.
		new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads up to the blank line that ends the request headers; any body is left
					// unread.
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine())
						;
					// A connection dropped before its headers end is not counted.
					requests.incrementAndGet();
					// The chunk size 4000 is hexadecimal for 16384, exactly the bytes written
					// next. The CRLF after the chunk and the final zero-size chunk never follow,
					// so the reply ends early.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4000\r\n".getBytes(StandardCharsets.US_ASCII));
					s.getOutputStream().write(new byte[0x4000]); // 16 KB, more than a buffer holds
				} catch (IOException e) {
				}
			}
		}).start();
		return server;
	}

	@Test
	public void anAdvertImageCutOffPartWayIsNotKeptAndIsTriedThreeTimes() throws Exception {
		AppRun.prepare();
		AtomicInteger requests = new AtomicInteger();
		AdvertInfo advert = new AdvertInfo();
		advert.setsca_image("cut.png");
		advert.setsca_sortorder("1");
		File image = new File(Constants.file_path, "cut.png");
		try (ServerSocket server = cutServer(requests)) {
			// images_url is static, so every advert download started after this line goes to the
			// local server.
			AdvertInfo.images_url = "http://127.0.0.1:" + server.getLocalPort() + "/images/adverts.php?agent_id=446";
			Constants.advertlist = new ArrayList<AdvertInfo>(List.of(advert));
			Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
			// Either outcome ends the wait, so a file kept by mistake fails at once instead of
			// waiting for requests.
			waitFor(() -> requests.get() >= 3 || image.exists());
			// The extra second gives a fourth attempt time to arrive before the server closes, so
			// the assert below would catch it.
			AppRun.settle(1000);
		}
		assertFalse("a cut-off image is not kept", image.exists());
		// Also rules out the partial bytes being left under the .tmp name.
		assertFalse(new File(image.getPath() + ".tmp").exists());
		assertEquals("tried three times, then given up", 3, requests.get());
	}
}

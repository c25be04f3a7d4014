package com.zentezo.ui.search;

import static com.zentezo.ui.search.CopySearchResultListTest.count;
import static com.zentezo.ui.search.CopySearchResultListTest.search;
import static com.zentezo.ui.search.CopySearchResultListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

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
		home.getPackageManager().getServiceInfo(new ComponentName(home, DownloadService.class), 0);
		home.getPackageManager().getServiceInfo(new ComponentName(home, DownloadImageService.class), 0);
		int mark = StandIn.mark();

		Robolectric.buildService(DownloadService.class, new Intent(home, DownloadService.class)).create().startCommand(0, 1);
		List<AdvertInfo> adverts = Constants.advertlist;
		for (AdvertInfo advert : adverts) {
			File image = new File(Constants.file_path, advert.getsca_image());
			waitFor(() -> image.length() > 0);
			assertTrue(image.getName(), BitmapFactory.decodeFile(image.getPath()) != null);
		}
		assertEquals(adverts.size(), count(StandIn.requestsSince(mark), "/images/adverts.php?agent_id=446&file="));

		Constants.itemlist = search(home, 0).m_items.getItemList();
		Robolectric.buildService(DownloadImageService.class, new Intent(home, DownloadImageService.class)).create().startCommand(0, 1);
		for (Item item : Constants.itemlist) {
			File thumb = new File(Constants.file_path, item.getPID());
			waitFor(() -> thumb.length() > 0);
			assertEquals(120, BitmapFactory.decodeFile(thumb.getPath()).getWidth());
		}
	}
}

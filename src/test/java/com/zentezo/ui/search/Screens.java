package com.zentezo.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.velbenor.main.StandIn;
import com.zentezo.bean.AdvertInfo;
import com.zentezo.bean.Item;
import com.zentezo.bean.Items;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.about.PoweredBy;
import com.zentezo.ui.office.ContactUsListPageDemo;
import com.zentezo.xmlparser.XmlPareser;

/** Test helper for the enquiry and sharing tests: screens opened the way the app opens them. */
public final class Screens {
	private Screens() {
	}

	/** the first property for sale that the stand-in's search gives */
	public static Item forSale() throws Exception {
		return new XmlPareser(new HttpConnectionUtil())
				.getItems(Constants.getRequestUrl("0", "0", "1", "100000000 ", "", "0", "25"), "1").getItemList().get(0);
	}

	/** the property's details, opened with the extras the result list passes */
	public static ItemDetails details(Item item) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetails.class).putExtra("action", 2)
				.putExtra("extraFloorplansEntity", item).putExtra("extraFloorplansCount", Items.getNrofprops());
		Item.setNewItem(item);
		ItemDetails details = Robolectric.buildActivity(ItemDetails.class, intent).setup().get();
		AppRun.settle(1500);
		return details;
	}

	/** the first branch's contact page, opened with the extras the office list passes */
	public static ContactUsListPageDemo branch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactUsListPageDemo.class)
				.putExtra("OFFICE", Constants.branchlist.get(0).getId()).putExtra("action", 3);
		return Robolectric.buildActivity(ContactUsListPageDemo.class, intent).setup().get();
	}

	/** taps the share button of a screen and then a target of the share dialog it shows */
	public static void share(Activity screen, int target) {
		screen.findViewById(R.id.sharebtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(target).performClick();
	}

	/** taps the home screen's flyout menu entry with the given id */
	public static void menu(HomePagger home, int id) {
		ListView list = (ListView) home.findViewById(R.id.flyoutListView);
		for (int i = 0; i < Constants.stflytout_ArrayList.size(); i++)
			if (Constants.stflytout_ArrayList.get(i).getId() == id)
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** idles until the screen starts the one named (class, or action), passing over others such as pop-up promotions */
	public static Intent started(Activity from, String name) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null;)
				if (name.equals(next.getAction()) || next.getComponent() != null && name.equals(next.getComponent().getClassName()))
					return next;
			AppRun.settle(50);
		}
		throw new AssertionError(name + " was not started");
	}

	/** starts the screen of the given class that the screen has asked for, as the system would */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, started(from, cls.getName())).setup().get();
	}

	/**
	 * fills an enquiry form's name, phone and e-mail, submits it, and returns the requests the
	 * stand-in got, but for images (an earlier start's loading may still fetch some)
	 */
	public static List<String> submit(Activity form, String first, String surname, String phone, String email) {
		((EditText) form.findViewById(R.id.request_first_name)).setText(first);
		((EditText) form.findViewById(R.id.request_last_name)).setText(surname);
		((EditText) form.findViewById(R.id.request_p_tel)).setText(phone);
		((EditText) form.findViewById(R.id.request_email)).setText(email);
		int mark = StandIn.mark();
		form.findViewById(R.id.submit_Button).performClick();
		AppRun.settle(800);
		List<String> requests = StandIn.requestsSince(mark);
		requests.removeIf(r -> r.startsWith("GET /images/"));
		return requests;
	}

	/** the slot shows the advert, and a tap on it opens that advert */
	public static void tapOpensTheAdvertShown(Activity screen, ImageView slot, AdvertInfo advert) {
		BitmapDrawable shown = (BitmapDrawable) (slot.getDrawable() != null ? slot.getDrawable() : slot.getBackground());
		assertSame(advert.getBmpImage(), shown.getBitmap());
		slot.performClick();
		assertEquals(advert.getsca_url(), started(screen, PoweredBy.class.getName()).getStringExtra("url"));
	}
}

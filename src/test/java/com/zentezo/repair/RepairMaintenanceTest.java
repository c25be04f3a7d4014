/*
 * Drives the repair request form, opened from the home screen menu, through to the mail it sends.
 * photoFrom taps the photo button, picks camera or gallery in the dialog and feeds a result back
 * to the form, after which the photo is expected in a fixed file on external storage. fill sets
 * the fields and submits. A valid submission starts a chooser around a mail intent and finishes
 * the form, and mail unwraps that intent. Invalid input shows an alert instead and starts no
 * chooser.
 */
package com.zentezo.repair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.zentezo.ui.search.Screens;

/** The repair request, opened from the home screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class RepairMaintenanceTest {
	private RepairMaintenance form;
	private File photo;

	@Before
	public void openFromMenu() {
		// The form is expected to save the photo here, so the tests check this file's length and
		// its Uri in the mail.
		photo = new File(Environment.getExternalStorageDirectory(), "repairpic.png");
		HomePagger home = AppRun.startHome();
		// Screens.menu taps entry 1019, and Screens.open builds the form from what that tap
		// started.
		Screens.menu(home, 1019);
		form = Screens.open(home, RepairMaintenance.class);
	}

	private void fill(String name, String phone, String address) {
		((EditText) form.findViewById(R.id.tenant_name_txt)).setText(name);
		((EditText) form.findViewById(R.id.tel_txt)).setText(phone);
		((EditText) form.findViewById(R.id.prop_add_txt)).setText(address);
		((EditText) form.findViewById(R.id.notes_txt)).setText("Kitchen tap leaks");
		form.findViewById(R.id.submit_Button).performClick();
	}

	/** picks a source in the photo dialog, has it give back the result, and returns what was asked of it */
	private Intent photoFrom(int source, Intent result) {
		form.findViewById(R.id.take_photo).performClick();
		// The dialog holds one button per source, and source is that button's view id, capture or
		// gallery.
		ShadowDialog.getLatestDialog().findViewById(source).performClick();
		Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
		// RESULT_OK with the given data goes back to the same request, as if the camera or gallery
		// had returned.
		shadowOf(form).receiveResult(asked, Activity.RESULT_OK, result);
		return asked;
	}

	private Intent mail() {
		Intent chooser = Screens.started(form, Intent.ACTION_CHOOSER);
		// A sent mail also finishes the form.
		assertTrue(form.isFinishing());
		// The chooser carries the mail intent in EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void aCameraPhotoIsSavedAndSubmitMailsTheFieldsToTheRepairAddress() {
		// The camera result holds a 160×120 bitmap in its data extra, and the form writes it to
		// the photo file.
		Intent camera = photoFrom(R.id.capture, new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertTrue(photo.length() > 0);

		fill("Ann Smith", "01234 567890", "12 Mill Lane, Northfield");

		Intent mail = mail();
		assertArrayEquals(new String[] { "repairs@northfield-homes.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Repair request from the Property App app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Each field stands on its own line with its label and two spaces, between blank lines;
		// the notes follow the label Notes with no colon.
		assertEquals("\nTenant name:  Ann Smith\n\n\nTelephone:  01234 567890\n\n\nProperty address:  12 Mill Lane, Northfield\n\n"
				+ "\nNotes  Kitchen tap leaks\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
		// The attachment is the photo file's Uri.
		assertEquals(Uri.fromFile(photo), mail.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void faultsShowTheirMessageAndAGalleryPickIsAttached() {
		// Each row gives name, phone, address and the expected message. An empty address gives the
		// fill-in message, and a 9- or 16-digit phone gives the phone message.
		String[][] faults = { { "Ann", "0123456789", "", "Please fill in all fields." },
				{ "Ann", "012345678", "12 Mill Lane", "Please enter a valid phone number." },
				{ "Ann", "0123456789012345", "12 Mill Lane", "Please enter a valid phone number." } };
		for (String[] f : faults) {
			fill(f[0], f[1], f[2]);
			// The phone number serves as the failure message, so a failing row shows which one it
			// was.
			assertEquals(f[1], f[3], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Drains every started intent so none is left for the next row, and none may be a
			// chooser.
			for (Intent started; (started = shadowOf(form).getNextStartedActivity()) != null;)
				assertNotEquals(Intent.ACTION_CHOOSER, started.getAction());
		}

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked Uri is backed by real PNG bytes, so the form reads a PNG from the content
		// resolver.
		shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		Intent gallery = photoFrom(R.id.gallery, new Intent().setData(picked));
		// The gallery request is itself a chooser, with the GET_CONTENT intent inside
		// EXTRA_INTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertTrue(photo.length() > 0);

		// A 15-digit phone passes, unlike the 16-digit one above.
		fill("Ann", "012345678901234", "12 Mill Lane");
		assertEquals(Uri.fromFile(photo), mail().getParcelableExtra(Intent.EXTRA_STREAM));
	}
}

/*
 * Robolectric tests for Calculator, where @Before opens a fresh screen into the shared calc field
 * for each test. enter fills one field and presses Done, and shown reads the five result fields in
 * a fixed order so a test can compare them as one list. The tests trace the amounts for given
 * inputs, the clamping of loan, term and rate, the keyboard input types, the request the quote
 * form sends, and the advert slideshow's timing. Two tests change global state, the default Locale
 * and the settings' image array, and restore it in finally so later tests see it unchanged.
 */
package com.zentezo.ui.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasadex.apps.R;
import com.velbenor.main.AppRun;
import com.velbenor.main.HomePagger;
import com.zentezo.bean.AdvertInfo;
import com.zentezo.constants.Constants;
import com.zentezo.ui.search.EmailAgentView;
import com.zentezo.ui.search.Screens;

/** The mortgage calculator, opened from the home screen's menu, and its quote form. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
	private Calculator calc;

	@Before
	public void openFromMenu() throws Exception {
		HomePagger home = AppRun.startHome();
		Screens.menu(home, 1003);
		calc = Screens.open(home, Calculator.class);
	}

	/** as a user does: tap the field (which clears it), type, press Done */
	private void enter(int field, String typed) {
		EditText edit = (EditText) calc.findViewById(field);
		edit.requestFocus();
		edit.setText(typed);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Settling after Done lets work posted by the action run before the fields are read.
		AppRun.settle(0);
	}

	/** loan, term, rate, interest only and repayment as shown */
	private List<String> shown() {
		return Stream.of(R.id.Loan_EditText, R.id.Payment_EditText, R.id.Interest_EditText, R.id.Only_EditText, R.id.Repayments_EditText)
				.map(id -> ((TextView) calc.findViewById(id)).getText().toString()).collect(Collectors.toList());
	}

	@Test
	public void loanTermAndRateGiveTheAmountsWorkedByHandWithinTheCaps() {
		// £200,000 at 2.4% over 25 years: 200000 / 100 * 2.4 / 12 = 400 a month interest only;
		// repayment 400 / (1 - 1.024^-25) = 400 / 0.44728 = 894.28
		enter(R.id.Interest_EditText, "240");
		enter(R.id.Loan_EditText, "200000");
		assertEquals(List.of("£200,000", "25 years", "2.4%", "£400", "£894"), shown());

		// £150,000 at 5% over 20 years: 1500 * 5 / 12 = 625; 625 / (1 - 1.05^-20) = 625 / 0.62311 = 1003.03
		enter(R.id.Payment_EditText, "20");
		enter(R.id.Interest_EditText, "500");
		enter(R.id.Loan_EditText, "150000");
		assertEquals(List.of("£150,000", "20 years", "5.0%", "£625", "£1,003"), shown());

		// the caps, 30 years, 15% and £2,000,000: 20000 * 15 / 12 = 25000; 25000 / (1 - 1.15^-30) = 25383.37
		enter(R.id.Payment_EditText, "35");
		enter(R.id.Interest_EditText, "1800");
		enter(R.id.Loan_EditText, "2500000");
		assertEquals(List.of("£2,000,000", "30 years", "15.0%", "£25,000", "£25,383"), shown());
	}

	@Test
	public void aDecimalCommaLocaleReadsTheRateAsTyped() {
		Locale before = Locale.getDefault();
		// Under a decimal-comma default locale the rate and amounts must still show with a point
		// and comma grouping, exactly as in the English case.
		Locale.setDefault(Locale.GERMANY);
		try {
			enter(R.id.Interest_EditText, "240");
			enter(R.id.Loan_EditText, "200000");
			assertEquals(List.of("£200,000", "25 years", "2.4%", "£400", "£894"), shown());
		} finally {
			// The default Locale is JVM-wide, so it is put back even when an assertion fails.
			Locale.setDefault(before);
		}
	}

	@Test
	public void theKeyboardTypesOnlyNumbersIntoLoanTermAndRate() {
		EditText loan = (EditText) calc.findViewById(R.id.Loan_EditText);
		loan.requestFocus();
		// K is rejected because the field's input type is numeric, so only 9 and 5 reach the text.
		for (int key : new int[] { KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_K }) {
			loan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			loan.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals("95", loan.getText().toString());
		assertEquals(InputType.TYPE_CLASS_NUMBER, loan.getInputType());
		assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) calc.findViewById(R.id.Payment_EditText)).getInputType());
		assertEquals("decimals for the rate", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
				((EditText) calc.findViewById(R.id.Interest_EditText)).getInputType());
		// An empty rate still shows 2.4%, and the loan still clamps. The numeric input types do
		// not stop the calculator writing "£", "years" and "%" into these fields.
		enter(R.id.Interest_EditText, "");
		enter(R.id.Loan_EditText, "2500000");
		assertEquals("the texts the calculator writes still show", List.of("£2,000,000", "25 years", "2.4%"), shown().subList(0, 3));
	}

	@Test
	public void submitOpensTheQuoteFormWhichSendsBothAmountsAndThanks() throws Exception {
		enter(R.id.Interest_EditText, "240");
		enter(R.id.Loan_EditText, "200000");
		calc.findViewById(R.id.submitbutton).performClick();
		EmailAgentView quote = Screens.open(calc, EmailAgentView.class);
		assertEquals("Request a Quote", ((TextView) quote.findViewById(R.id.txt_title)).getText().toString());
		// Amounts are sent as doubles: the repayment shown as £894 goes as 894.0, and the empty
		// email as an empty value. Exactly one GET request is made.
		assertEquals(List.of("GET /feed/property_mortgagecalculator.php?agent_id=446&property_id=&firstname=Ann&surname=Smith"
				+ "&phone=0123456789&email=&loan_required=200000.0&payment_period=25.0&interest_rate=2.4"
				+ "&interest_only=400.0&repayments=894.0&source=Android"), Screens.submit(quote, "Ann", "Smith", "0123456789", ""));
		assertEquals("Thank you for your enquiry. We will be in touch shortly.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(Calculator.SUBMIT_CLICK_STATUS);
	}

	@Test
	public void opensWhenTheSettingsHaveNoImagesYetAndItsSlideshowStopsWhenClosed() {
		Bitmap[] images = Constants.g_setting.arrayImages;
		// The global settings are shared by every test, so the image array is restored in finally
		// even if setup throws.
		Constants.g_setting.arrayImages = null;
		ActivityController<Calculator> other;
		try {
			other = Robolectric.buildActivity(Calculator.class).setup();
		} finally {
			Constants.g_setting.arrayImages = images;
		}
		AppRun.settle(1300); // the first slide
		other.pause().stop().destroy();
		// After destroy, 8000 ms is long enough for a slide change. The first advert's bitmap
		// still showing means the slideshow's timer stopped.
		AppRun.settle(8000); // a running slideshow would have moved on
		Bitmap shown = ((BitmapDrawable) other.get().findViewById(R.id.cal_img).getBackground()).getBitmap();
		assertSame(Constants.container.getMortgage_advert().get(0).getBmpImage(), shown);
	}

	@Test
	public void theMortgageAdvertsRotateAndATapOpensTheOneShown() {
		List<AdvertInfo> adverts = Constants.container.getMortgage_advert();
		for (int turn = 0; turn < adverts.size(); turn++) {
			// For example, with three adverts this waits 1300, 8000 and 8000 ms, and after each
			// wait a tap checks that the advert then shown is the one opened.
			AppRun.settle(turn == 0 ? 1300 : 8000); // a slide after a second, then every eight
			Screens.tapOpensTheAdvertShown(calc, (ImageView) calc.findViewById(R.id.cal_img), adverts.get(turn));
		}
	}
}

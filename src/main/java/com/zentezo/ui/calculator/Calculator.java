/*
 * Runs a mortgage calculator screen. The user enters a loan amount, a term in years and an annual
 * rate; the enter or done key then computes a monthly interest-only figure and a repayment figure
 * and writes them into two more fields. The submit button sends all five values to EmailAgentView.
 * Every calculation re-reads the text of the fields through getValueFromString; the focus
 * listeners clear a field on entry and restore a saved or capped value on exit, and
 * interestWatcher reshapes typed digits into a two-decimal rate. The screen also shows mortgage
 * adverts from Constants.container, either as one fetched image or as a timer-driven slideshow,
 * and a tap on an advert opens PoweredBy.
 */
package com.zentezo.ui.calculator;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zentezo.bean.AdvertInfo;
import com.zentezo.constants.Constants;
import com.zentezo.httpclient.HttpConnectionUtil;
import com.zentezo.ui.about.PoweredBy;
import com.zentezo.ui.basic.BasicUI;
import com.zentezo.ui.search.EmailAgentView;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Calculator extends BasicUI {
    /**
     * Set to true when the submit button starts EmailAgentView; nothing in this class sets it back
     * to false.
     */
    public static boolean SUBMIT_CLICK_STATUS = false;

    @Override
    public void onBackPressed() {
        // Ends the screen straight away; the back layout's click listener calls this method too.
        finish();
    }

    /**
     * These three ids pick the parsing rule in getValueFromString: a currency amount, a term whose
     * number is the first word, or a percentage.
     */
    private final int PURCHASE_PRICE = 2001;
    private final int MORTGAGE_LENGTH = 2002;
    private final int INTEREST_RATE = 2003;
    private boolean interestchanged = false;
    private TextView Interest_TextView;
    private LinearLayout back_ground;
    private RelativeLayout backlayout;
    private RelativeLayout header_layout, background_layout, background_layout2;
    private Button btn_back, btn_submit;
    private TextView header_text, txt_payment;
    private TextView txt_loan;
    private TextView txt_inerest;
    private TextView txt_monthly_payment;
    private TextView txt_only;
    private TextView txt_repayment;
    private EditText loanEditText = null, paymentEditText = null, interestEditText = null, interestOnlyEditText = null, rePaymentsEditText = null;
    private SeekBar loanSeekBar = null, PaymentSeekBar = null, InterestSeekBar = null;
    private ImageView ad_imag;
    private ImageView header_image;
    /**
     * Slideshow position: animateAndSlideShow shows the advert at this index modulo the list size
     * and then increments it, and genAdvertListener looks one step back from it.
     */
    private int currentimageindex;
    /**
     * Created in initViews on the main thread, so Runnables posted to it from the fetch thread or
     * the timer run on the UI thread, where views may be changed.
     */
    private Handler timeHandler;
    private Timer timer;
    /**
     * Id of the advert last tapped; callStatsLog puts it into the stats request.
     */
    private String advert_id = "";
    /**
     * Working values of the calculation, shared by the listeners and both calculate methods.
     * interestValue starts at 2.4, the same rate that the "2.40%" fallback text holds.
     */
    double loanValue = 0, paymentValue = 0, interestValue = 2.4, interestOnly = 0, rePayments = 0;
    /**
     * Digits of the last typed rate with separators removed, for example 240 for "2.40".
     */
    long interestIntVal = 0;
    /**
     * Click handler used in slideshow mode. For example, with three adverts and currentimageindex
     * at 5 after a slide, it opens advert 4 % 3 = 1 when that advert has a non-empty url.
     */
    public OnClickListener genAdvertListener = new OnClickListener() {
        public void onClick(View v) {
            if (Constants.container != null && Constants.container.getMortgage_advert() != null && Constants.container.getMortgage_advert().size() > 0) {
                // the advert the last slide put up (animateAndSlideShow advances the index after showing)
                AdvertInfo shown = Constants.container.getMortgage_advert().get(Math.max(currentimageindex - 1, 0) % Constants.container.getMortgage_advert().size());
                if (shown != null) {
                    if (shown.getsca_url() != null && !shown.getsca_url().equals("")) {
                        advert_id = shown.getsca_id();
                        Intent inn = new Intent(Calculator.this,
                                PoweredBy.class);
                        inn.putExtra("back", "back");
                        inn.putExtra("title", shown.getsca_title());
                        inn.putExtra("url", shown.getsca_url());
                        // With CLEAR_TOP and SINGLE_TOP together, an existing PoweredBy on the
                        // back stack is brought to the top and gets the new intent, rather than a
                        // second copy being stacked.
                        inn.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(inn);
                    }
                }

            }
        }
    };
    /**
     * Each holds its field's value from the moment the field gained focus, so that leaving the
     * field empty can put that value back.
     */
    private double savedLoanValue;
    private double savedPaymentValue;
    private double savedInterestValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.calculator);
        // This order matters: initData uses the views and timeHandler that initViews sets up, and
        // setListener attaches listeners to those same views.
        initViews();
        initData();
        setListener();
    }


    @Override
    protected void onResume() {
        super.onResume();

        Log.i("start", "start");
        // Stores whatever isApplicationBroughtToBackground reports in the static flag on
        // HomePagger, both here and in onPause.
        HomePagger.promo_foreground_status = isApplicationBroughtToBackground();

        IntentFilter filter = new IntentFilter();
        filter.addAction(act);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers br for action act on every resume. onPause unregisters it, which keeps each
        // registration paired with one unregistration.
        registerReceiver(br, filter);

        super.onResume();

    }


    @Override
    protected void onDestroy() {
        // the slideshow stops with the screen
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("unregister","successfully");
        HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // call relies on onResume having run first.
        unregisterReceiver(br);

    }

    @Override
    public void initViews() {
        // The Handler must be made here on the main thread so that it binds to the main looper
        // before initData posts to it.
        timeHandler = new Handler();
        Interest_TextView = (TextView) findViewById(R.id.Interest_TextView);
        backlayout = (RelativeLayout) findViewById(R.id.back_layout);
        back_ground = (LinearLayout) findViewById(R.id.bg);
        loanEditText = (EditText) findViewById(R.id.Loan_EditText);
        loanEditText.clearFocus();
        paymentEditText = (EditText) findViewById(R.id.Payment_EditText);
        interestEditText = (EditText) findViewById(R.id.Interest_EditText);
        interestOnlyEditText = (EditText) findViewById(R.id.Only_EditText);
        rePaymentsEditText = (EditText) findViewById(R.id.Repayments_EditText);
        header_layout = (RelativeLayout) findViewById(R.id.bar_relative);
        header_text = (TextView) findViewById(R.id.favourites);
        txt_loan = (TextView) findViewById(R.id.Loan_TextView);
        txt_payment = (TextView) findViewById(R.id.Payment_TextView);
        txt_inerest = (TextView) findViewById(R.id.Payment_TextView);
        txt_monthly_payment = (TextView) findViewById(R.id.Monthly_TextView);
        txt_only = (TextView) findViewById(R.id.Only_TextView);
        txt_repayment = (TextView) findViewById(R.id.Repayments_TextView);
        btn_back = (Button) findViewById(R.id.btn_back_cal);
        btn_submit = (Button) findViewById(R.id.submitbutton);
        ad_imag = (ImageView) findViewById(R.id.cal_img);

        // Theming applies only when Constants.g_setting is present. It sets header, page and
        // background colours, and images in slots 55 and 87 of arrayImages, when set, replace the
        // back and submit button backgrounds.
        if (Constants.g_setting != null) {
            header_layout.setBackgroundColor(Constants.g_setting.nHeaderColor);
            header_text.setTextColor(Constants.g_setting.nHeaderTextColor);
            txt_loan.setTextColor(Constants.g_setting.nTextPageColor);
            Interest_TextView.setTextColor(Constants.g_setting.nTextPageColor);
            txt_payment.setTextColor(Constants.g_setting.nTextPageColor);
            txt_inerest.setTextColor(Constants.g_setting.nTextPageColor);
            txt_monthly_payment.setTextColor(Constants.g_setting.nTextPageColor);
            txt_only.setTextColor(Constants.g_setting.nTextPageColor);
            txt_repayment.setTextColor(Constants.g_setting.nTextPageColor);

            loanEditText.setTextColor(Constants.g_setting.nTextPageColor);
            paymentEditText.setTextColor(Constants.g_setting.nTextPageColor);
            interestEditText.setTextColor(Constants.g_setting.nTextPageColor);
            interestOnlyEditText.setTextColor(Constants.g_setting.nTextPageColor);
            rePaymentsEditText.setTextColor(Constants.g_setting.nTextPageColor);

            if (Constants.g_setting.arrayImages != null && Constants.g_setting.arrayImages[55] != null) {
                btn_back.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[55]));

            }
            btn_back.setTextColor(Constants.g_setting.nHeaderTextColor);
            back_ground.setBackgroundColor(Constants.g_setting.nBgColor);
            if (Constants.g_setting.arrayImages != null && Constants.g_setting.arrayImages[87] != null) {
                btn_submit.setBackgroundDrawable(new BitmapDrawable(Constants.g_setting.arrayImages[87]));
            }
        }

    }

    @Override
    public void initData() {
        // With exactly one advert, its image is fetched once over the network. In every other
        // case, including no container, no list, or two or more adverts, the timer slideshow runs
        // instead.
        if (Constants.container != null && Constants.container.getMortgage_advert() != null && Constants.container.getMortgage_advert().size() < 2 && Constants.container.getMortgage_advert().size() > 0) {
            // The image is fetched off the main thread, and the view is set on it through
            // timeHandler.
            new Thread(new Runnable() {
            public void run() {
            Bitmap adverImage = null;
            HttpConnectionUtil conn = new HttpConnectionUtil();
            if (Constants.container.getMortgage_advert().get(0) != null) {
                String url = "";
                // The url is images_url with "&file=" and the advert's image name added. When
                // images_url is null or empty, url stays "" and the fetch is left to fail or
                // return nothing.
                if (AdvertInfo.images_url != null) {
                    if (!AdvertInfo.images_url.equals("")) {
                        url = AdvertInfo.images_url;
                        if (Constants.container.getMortgage_advert().get(0).getsca_image() != null && !Constants.container.getMortgage_advert().get(0).getsca_image().equals("")) {
                            url = url + "&file=" + Constants.container.getMortgage_advert().get(0).getsca_image();
                        }
                    }
                }

                try{
                    // A failed fetch or decode is only logged; adverImage stays null and no image
                    // or click handler is set.
                    adverImage = BitmapFactory.decodeStream(conn.getInputStream(url));
                }catch(Exception e){
                    Log.e("Error",""+e.getMessage());
                }

            }
            // A final copy is needed so that the posted Runnable can use the bitmap.
            final Bitmap shownImage = adverImage;
            if (adverImage != null) {
                timeHandler.post(new Runnable() {
                public void run() {
                ad_imag.setBackgroundDrawable(new BitmapDrawable(shownImage));

                // The click handler reads advert 0 again at click time, so it follows whatever
                // Constants.container holds by then.
                ad_imag.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        if (Constants.container != null && Constants.container.getMortgage_advert() != null) {
                            if (Constants.container.getMortgage_advert().get(0) != null) {
                                if (Constants.container.getMortgage_advert().get(0).getsca_url() != null && !Constants.container.getMortgage_advert().get(0).getsca_url().equals("")) {
                                    advert_id = Constants.container.getMortgage_advert().get(0).getsca_id();
                                    // Logs the tap to the stats service before the advert page
                                    // opens.
                                    callStatsLog();
                                    Intent inn = new Intent(Calculator.this,
                                            PoweredBy.class);
                                    inn.putExtra("back", "back");
                                    inn.putExtra("title", Constants.container.getMortgage_advert().get(0).getsca_title());
                                    inn.putExtra("url", Constants.container.getMortgage_advert().get(0).getsca_url());
                                    inn.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(inn);
                                }
                            }

                        }
                    }
                });
                }});
            }
            }}).start();

        } else {
            ad_imag.setOnClickListener(genAdvertListener);
            final Runnable mUpdateResults = new Runnable() {
                public void run() {

                    animateAndSlideShow(ad_imag);
                }
            };

            int delay = 1000; // delay for 1 sec.

            int period = 8000; // repeat every 8 sec.

            timer = new Timer();

            // The task first runs after 1 second and then every 8 seconds on the Timer's own
            // thread. It only posts mUpdateResults to timeHandler, because the image and the
            // animation must change on the UI thread.
            timer.scheduleAtFixedRate(new TimerTask() {

                public void run() {
                    timeHandler.post(mUpdateResults);
                }

            }, delay, period);
        }
        // Focus goes to the repayments field so that the loan field, cleared by its focus
        // listener, does not start out empty.
        rePaymentsEditText.requestFocus();
        loanEditText.setSelection(loanEditText.getText().length());

        // The term starts at the years25 string; getValueFromString reads its first word as the
        // number of years.
        paymentEditText.setText(getString(R.string.years25));
    }

    private void animateAndSlideShow(ImageView slidingimage) {

        if (Constants.container != null && Constants.container.getMortgage_advert() != null && Constants.container.getMortgage_advert().size() > 0) {
            // For example, with three adverts and currentimageindex 4, the bitmap of advert 4 % 3
            // = 1 is shown.
            slidingimage.setBackgroundDrawable(new BitmapDrawable(Constants.container.getMortgage_advert().get(currentimageindex % Constants.container.getMortgage_advert().size()).getBmpImage()));
            // Slides the new image in from 480 pixels to the right back to its place over 2
            // seconds.
            Animation animation1 = new TranslateAnimation(480.0f, 0.0f, 0.0f, 0.0f);
            animation1.setDuration(2000);
            slidingimage.startAnimation(animation1);
        }
        // The index grows even when there are no adverts, so genAdvertListener's look-back stays
        // in step with the slides.
        currentimageindex++;
    }

    @Override
    public void setListener() {

        if (ad_imag == null) {
            ad_imag.setClickable(false);
        }
        // Each field is parsed to a double and sent as a string. For example, "£250,000" becomes
        // "250000.0" and a term of "25 years" becomes "25.0"; the interest-only and repayment
        // fields use the currency rule.
        btn_submit.setOnClickListener(new OnClickListener() {

            public void onClick(android.view.View v) {

                String paymentPeriod = String.valueOf(getValueFromString(paymentEditText.getText().toString(), MORTGAGE_LENGTH));
                String loanRequired = String.valueOf(getValueFromString(loanEditText.getText().toString(), PURCHASE_PRICE));
                String interestRate = String.valueOf(getValueFromString(interestEditText.getText().toString(), INTEREST_RATE));
                String interestOnlyAmount = String.valueOf(getValueFromString(interestOnlyEditText.getText().toString(), PURCHASE_PRICE));
                String repaymentsAmount = String.valueOf(getValueFromString(rePaymentsEditText.getText().toString(), PURCHASE_PRICE));
                SUBMIT_CLICK_STATUS = true;
                Intent i = new Intent(Calculator.this, EmailAgentView.class);

                i.putExtra("LOAN_REQUIRED", loanRequired);
                i.putExtra("PAYMENT_PERIOD", paymentPeriod);
                i.putExtra("INTEREST_RATE", interestRate);
                i.putExtra("INTEREST_ONLY", interestOnlyAmount);
                i.putExtra("REPAYMENTS", repaymentsAmount);
                Log.e("val  " + paymentPeriod + " : LOAN_REQUIRED : PAYMENT_PERIOD : INTEREST_RATE : INTEREST_ONLY : REPAYMENTS", "" + paymentPeriod + " : " + loanRequired + ": " + interestRate + ": " + interestOnlyAmount + ": " + repaymentsAmount);
                Calculator.this.startActivity(i);
            }
        });
        backlayout.setOnClickListener(new OnClickListener() {

            public void onClick(android.view.View v) {

                onBackPressed();
            }
        });

        // Tapping a non-empty loan field clears it so a new amount can be typed. Unlike the focus
        // listener, it does not store anything in savedLoanValue.
        loanEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (!"".equals(loanEditText.getText().toString()) && loanEditText.getText() != null) {

                    double loanValue = getValueFromString(loanEditText.getText().toString(), PURCHASE_PRICE);

                    loanEditText.setText("");
                    loanEditText.setSelection(loanEditText.getText().toString().length());
                }
            }
        });

        loanEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                // On gaining focus, the current amount is saved in savedLoanValue and the field is
                // cleared. If the user leaves it empty, the saved amount is shown again on blur.
                if (hasFocus) {
                    double loanValue = getValueFromString(loanEditText.getText().toString(), PURCHASE_PRICE);
                    savedLoanValue = loanValue;
                    loanEditText.setText("");
                    loanEditText.setSelection(loanEditText.getText().toString().length());
                } else {
                    // On leaving with text, the amount is capped and then shown with the currency
                    // symbol. For example, 2,500,000 becomes "2,000,000", 0 becomes "000,000", and
                    // anything else becomes the text Constants.getStandard gives for the
                    // whole-number amount.
                    if (!"".equals(loanEditText.getText().toString()) && loanEditText.getText() != null) {
                        double loanValue = getValueFromString(loanEditText.getText().toString(), PURCHASE_PRICE);
                        if (loanValue >= 2000000) {
                            loanEditText.setText(getString(R.string.currency_symbol) + "2,000,000");
                        } else {
                            if (loanValue == 0) {
                                loanEditText.setText(getString(R.string.currency_symbol) + "000,000");
                            } else {
                                loanEditText.setText(getString(R.string.currency_symbol) + Constants.getStandard("" + (int) loanValue));
                            }
                        }
                    } else {
                        // When the field is left empty, the amount saved on focus is shown again,
                        // with "000,000" when that amount was 0.
                        double loanValue = savedLoanValue;

                        loanEditText.setText(getString(R.string.currency_symbol) + Constants.getStandard("" + (int) loanValue));
                        if (loanValue == 0) {
                            loanEditText.setText(getString(R.string.currency_symbol) + "000,000");
                        }

                    }
                }
            }
        });

        paymentEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (!"".equals(paymentEditText.getText().toString()) && paymentEditText.getText() != null) {

                    double loanValue = getValueFromString(paymentEditText.getText().toString(), MORTGAGE_LENGTH);

                    paymentEditText.setText("");
                    paymentEditText.setSelection(paymentEditText.getText().toString().length());
                }
            }
        });

        paymentEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                // Same save, clear and restore scheme as the loan field, but it parses with the
                // term rule, which reads the first space-separated word.
                if (hasFocus) {
                    double paymentValue = getValueFromString(paymentEditText.getText().toString(), MORTGAGE_LENGTH);
                    savedPaymentValue = paymentValue;
                    paymentEditText.setText("");
                    paymentEditText.setSelection(paymentEditText.getText().toString().length());
                } else {
                    if (!"".equals(paymentEditText.getText().toString()) && paymentEditText.getText() != null) {
                        double paymentValue = getValueFromString(paymentEditText.getText().toString(), MORTGAGE_LENGTH);
                        // Terms of 30 or more show the years30 string. A term of 0 or 1 takes the
                        // singular year string, for example "1 " plus year, and 2 to 29 take the
                        // plural.
                        if (paymentValue >= 30) {
                            paymentEditText.setText(getString(R.string.years30));
                        } else {
                            if ((int) paymentValue == 0 || (int) paymentValue == 1) {
                                paymentEditText.setText((int) paymentValue + " " + getString(R.string.year));
                            } else {
                                paymentEditText.setText((int) paymentValue + " " + getString(R.string.years));
                            }
                        }
                    } else {
                        // When left empty, the saved term is shown with the singular year string,
                        // for example "25 " plus year.
                        double paymentValue = savedPaymentValue;

                        paymentEditText.setText(((int) paymentValue) + " " + getString(R.string.year));
                    }
                }
            }
        });

        // interestWatcher stays attached at all times except while code writes a "%" form into the
        // field, since the watcher would strip the "%" again.
        interestEditText.addTextChangedListener(interestWatcher);
        interestEditText.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Acts on an Enter key event, the IME done action, or IME_NULL; the loan and term
                // editor listeners use the same test.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL)) {
                    Log.i("hii", "Enter pressed");
                    if (!"".equals(interestEditText.getText().toString()) && interestEditText.getText() != null) {


                        double interestPercent = getValueFromString(interestEditText.getText().toString(), INTEREST_RATE);

                        // Rates above 15 are capped. Because the watcher is attached, "15.00"
                        // passes through it as 1500 hundredths and comes back as "15.00".
                        if (interestPercent > 15) {
                            interestEditText.setText("15.00");
                        }

                    } else {
                        // An empty field falls back to the default rate. The watcher turns "2.40%"
                        // into 240 hundredths and writes "2.40".
                        interestEditText.setText("2.40%");
                    }

                    // calculateRepaymentsData needs the interestOnly that calculateInterestData
                    // sets, and addCommas then overwrites both result fields with whole-unit text,
                    // so the three calls must stay in this order.
                    calculateInterestData();
                    calculateRepaymentsData();
                    addCommas();

                    // With the watcher detached, the "%" can be added without being reparsed.
                    // Attached, "2.40%" would become 240 hundredths and be written back as "2.40".
                    // Any existing "%" is removed first so that it never doubles.
                    interestEditText.removeTextChangedListener(interestWatcher);
                    if (interestEditText.getText().toString().length() > 1) {
                        interestEditText.setText(interestEditText.getText().toString().replaceAll("%", "") + "%");
                    }
                    interestEditText.addTextChangedListener(interestWatcher);

                    interestOnlyEditText.requestFocus();
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;
            }
        });
        loanEditText.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // This runs on every editor action, not just Enter: the amount is rewritten
                // without the currency symbol before the trigger test.
                double loanValue = getValueFromString(loanEditText.getText().toString(), PURCHASE_PRICE);
                loanEditText.setText("" + Constants.getStandard("" + (int) loanValue));
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL)) {
                    Log.i("hii", "Enter pressed");

                    // Amounts of 2,000,000 or more are capped. An empty or "0" result shows
                    // "000,000" instead.
                    if (loanValue >= 2000000) {
                        loanEditText.setText("2,000,000");
                    } else {

                        if (!loanEditText.getText().toString().equals("") && !loanEditText.getText().toString().equals("0")) {

                            loanEditText.setText("" + Constants.getStandard("" + (int) loanValue));
                        } else {
                            loanEditText.setText("000,000");
                        }
                    }


                    calculateInterestData();
                    calculateRepaymentsData();
                    addCommas();
                    // The currency symbol goes on only after the calculations, so the loan text
                    // they parse holds just digits and commas at that point.
                    loanEditText.setText(getString(R.string.currency_symbol) + loanEditText.getText().toString());

                    interestOnlyEditText.requestFocus();
                }
                return false;
            }
        });
        paymentEditText.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {

                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL)) {
                    Log.i("hii", "Enter pressed");
                    // An empty term counts as 25 years. The text is then rebuilt from
                    // paymentValue, for example 12 becomes "12 " plus the plural years string.
                    if (paymentEditText.getText().toString().length() == 0) {
                        paymentValue = 25;
                    } else {
                        paymentValue = getValueFromString(paymentEditText.getText().toString(), MORTGAGE_LENGTH);
                    }

                    if (paymentValue >= 30) {
                        paymentEditText.setText(getString(R.string.years30));
                    } else {
                        if (paymentEditText.getText().toString().equals("0") || paymentEditText.getText().toString().equals("") || paymentEditText.getText().toString().length() == 0) {
                            paymentEditText.setText(getString(R.string.years25));
                        }
                        if ((int) paymentValue == 0 || (int) paymentValue == 1) {
                            paymentEditText.setText((int) paymentValue + " " + getString(R.string.year));
                        } else {
                            paymentEditText.setText((int) paymentValue + " " + getString(R.string.years));
                        }
                    }

                    // The calculations read the term back from the text just written, taking its
                    // first word as the number of years.
                    calculateInterestData();

                    calculateRepaymentsData();
                    addCommas();
                    paymentEditText.setText(paymentEditText.getText().toString());

                    interestOnlyEditText.requestFocus();
                }
                return false;
            }
        });

        interestEditText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The watcher sees an empty string here, so it only saves the last rate in
                // savedInterestValue.
                interestEditText.setText("");
            }
        });
        interestEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                // The rate in use is stored before either branch, so even a focus event that
                // changes nothing leaves savedInterestValue set.
                double interestValue;
                interestValue = Calculator.this.interestValue;
                savedInterestValue = interestValue;
                if (hasFocus) {

                    // Clearing the field runs interestWatcher, whose empty-field step then sets
                    // savedInterestValue from the interestValue field of the class.
                    interestValue = getValueFromString(interestEditText.getText().toString(), INTEREST_RATE);
                    savedInterestValue = interestValue;
                    interestEditText.setText("");
                    interestEditText.setSelection(interestEditText.getText().toString().length());
                } else {
                    if (!"".equals(interestEditText.getText().toString()) && interestEditText.getText() != null) {
                        interestValue = getValueFromString(interestEditText.getText().toString(), INTEREST_RATE);
                        // On leaving, rates of 15 or more show "15.0%" and smaller ones show the
                        // parsed double with "%", for example "2.4%". The watcher is detached
                        // while each one is written.
                        if (interestValue >= 15) {

                            interestEditText.removeTextChangedListener(interestWatcher);
                            savedInterestValue = 15;
                            interestEditText.setText("15.0%");

                            interestEditText.addTextChangedListener(interestWatcher);
                        } else {

                            interestEditText.removeTextChangedListener(interestWatcher);
                            interestEditText.setText(interestValue + "%");

                            interestEditText.addTextChangedListener(interestWatcher);
                        }
                    } else {
                        // An empty field always ends as "2.4%": the block below first resets any
                        // other saved rate to 2.4, and the final setText writes that value.
                        interestValue = savedInterestValue;
                        if (interestValue != 2.4) {
                            interestValue = 2.4;
                            interestEditText.removeTextChangedListener(interestWatcher);
                            savedInterestValue = 2.4;
                            interestEditText.setText("2.40%");

                            interestEditText.addTextChangedListener(interestWatcher);
                        }


                        interestEditText.removeTextChangedListener(interestWatcher);
                        interestEditText.setText(interestValue + "%");

                        interestEditText.addTextChangedListener(interestWatcher);
                    }
                }
            }
        });


    }

    /**
     * Reformats the rate on every edit. The digits typed so far are read as hundredths: adding "5"
     * to "2.40" gives 2405, shown as "24.05", and deleting a digit from "2.40" leaves "2.4", read
     * as 24 and shown as "0.24".
     */
    TextWatcher interestWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The watcher detaches itself so that its own setText calls do not run it again; it is
            // always re-attached at the end.
            interestEditText.removeTextChangedListener(interestWatcher);

            // When the field becomes empty, the last rate is kept in savedInterestValue.
            if (interestEditText.getText().toString().length() == 0) {
                savedInterestValue = interestValue;
            }

            if (s.length() > 0) {

                // digits are read as hundredths, so typing "240" gives 2.40, written with a '.'
                // whatever the device's locale, as the parsing expects
                interestIntVal = getIntFromString(s.toString());

                interestValue = interestIntVal / 100.0;
                savedInterestValue = interestValue;

                // A value of zero, such as "0" or "0.00", clears the field rather than showing
                // "0.00".
                if (interestValue == 0.0) {
                    interestEditText.setText("");
                } else {
                    interestEditText.setText(String.format(Locale.US, "%.2f", interestValue));
                    interestEditText.setSelection(interestEditText.getText().toString().length());
                }

            }
            interestEditText.addTextChangedListener(interestWatcher);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    /**
     * For the loan, term and rate fields, it reads the field's current value and moves the
     * matching seek bar to the whole-number part; other ids do nothing. It returns false, so the
     * key still reaches the field.
     */
    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (v.getId()) {
                case R.id.Loan_EditText:
                    loanValue = getValueFromString(loanEditText.getText().toString(), PURCHASE_PRICE);
                    loanSeekBar.setProgress((int) loanValue);
                    break;
                case R.id.Payment_EditText:
                    paymentValue = getValueFromString(paymentEditText.getText().toString(), MORTGAGE_LENGTH);
                    PaymentSeekBar.setProgress((int) paymentValue);
                    break;
                case R.id.Interest_EditText:
                    interestValue = getValueFromString(interestEditText.getText().toString(), INTEREST_RATE);
                    InterestSeekBar.setProgress((int) interestValue);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Drops the decimal point from the double's text, so 2.4 gives 24; isZero multiplies the
     * result by 10, giving 240.
     */
    private int getIntFromDouble(Double d, boolean isZero) {
        String temp = String.valueOf(d).replace(".", "");
        int formedInt = Integer.valueOf(temp);
        if (isZero) {
            formedInt = formedInt * 10;
        }
        return formedInt;
    }

    /**
     * Drops every ".", "%" and "," and reads the rest as one whole number, so "2.40%" gives 240.
     * Empty or non-digit text makes Long.valueOf throw NumberFormatException.
     */
    private long getIntFromString(String str) {
        long formedlong = Long.valueOf(str.replace(".", "").replace("%", "").replaceAll(",", ""));
        return formedlong;
    }

    /**
     * Same as getIntFromDouble, but it works on BigDecimal text, so "2.40" gives 240, or 2400 with
     * isZero.
     */
    private int getIntFromDecimal(BigDecimal d, boolean isZero) {
        String temp = d.toString().replace(".", "");
        int formedInt = Integer.valueOf(temp);
        if (isZero) {
            formedInt = formedInt * 10;
        }
        return formedInt;
    }

    /**
     * Recomputes the rate, the term and the loan from the field text and then derives the monthly
     * interest-only amount. The term and the loan are cut to whole numbers.
     */
    private void calculateInterestData() {

        interestValue = getValueFromString(interestEditText.getText().toString(), INTEREST_RATE);
        Log.e("interst value ", "" + interestValue);

        paymentValue = getValueFromString(paymentEditText.getText().toString(), MORTGAGE_LENGTH);
        paymentValue = (int) paymentValue;
        Log.e("paymentValue value ", "" + paymentValue);

        loanValue = getValueFromString(loanEditText.getText().toString(), PURCHASE_PRICE);
        loanValue = (int) loanValue;
        Log.e("loanValue ", "" + loanValue);

        Log.e("hello", "there");
        String strloan = loanEditText.getText().toString();
        strloan = strloan + " ";
        if (!"".equals(loanEditText.getText().toString()) && loanEditText.getText() != null) {
            strloan.replace("£", " ").replace(",", " ").replace(".", " ").replaceAll(" ", "");
            Log.e("loanValue ", "" + loanValue);

        } else {
            // An empty loan field counts as zero, which makes interestOnly zero too.
            loanValue = 0;
        }
        if (!"".equals(interestEditText.getText().toString()) && interestEditText.getText() != null) {
            // The trailing space is harmless, since Double.parseDouble trims surrounding
            // whitespace.
            String strInterest = interestEditText.getText().toString() + " ";
            interestValue = getValueFromString(strInterest, INTEREST_RATE);
            Log.e("loanValue ", "" + interestValue);
            // A rate between 15 and 1500 is read as hundredths, so 240 becomes 2.4; above 1500 it
            // becomes 15.
            if (15 < interestValue && interestValue < 1500.00) {
                interestValue = interestValue / 100;
            }
            if (interestValue > 1500.00) {
                interestValue = 15.00;
            }
        } else {
            interestValue = 0;
        }

        // A monthly interest-only amount: the annual rate applied to the loan and divided by 12.
        // For a loan of 250000 at 2.4, 2500 × 0.2 gives 500.00.
        interestOnly = loanValue / 100.00 * ((interestValue / 12.00));

        // The separators are set explicitly because the default locale might use ',' for decimals,
        // and Double.parseDouble only accepts '.'.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        dfs.setGroupingSeparator(',');
        DecimalFormat decimalFormat = new DecimalFormat("0.00", dfs);
        Log.e("final value ", "" + interestOnly);


        // Rounds to two decimals by formatting and parsing back; DecimalFormat rounds half-even by
        // default.
        interestOnly = Double.parseDouble(decimalFormat.format(interestOnly));

        Log.e("final value 2", "" + interestOnly);

    }

    /**
     * Derives rePayments from interestOnly with an annuity factor over paymentValue years, and
     * writes it to the repayments field.
     */
    private void calculateRepaymentsData() {
        rePayments = 0.00;

        // With any of the three inputs at zero, the factor is skipped and rePayments stays 0.00,
        // so no division by zero takes place.
        if (interestOnly != 0 && loanValue != 0 && paymentValue != 0) {
            // The factor is 1 / (1 − (1 + r/100)^−n). For r = 2.4 and n = 25, (1/1.024)^25 ≈
            // 0.5527, so the factor is ≈ 2.2357, and 500 × 2.2357 gives about 1117.85.
            double x = 1 + (interestValue / 100.00);
            double y = 1 / x;
            y = Math.pow(y, paymentValue);
            y = 1 - y;

            double z = 1 / y;
            rePayments = interestOnly * z;

            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            dfs.setDecimalSeparator('.');
            dfs.setGroupingSeparator(',');
            DecimalFormat decimalFormat = new DecimalFormat("0.00", dfs);
            Log.e("repayments value ", "" + rePayments);


            rePayments = Double.parseDouble(decimalFormat.format(rePayments));
            Log.e("repayments value after parse double ", "" + rePayments);
        }

        if (interestOnly == 0 && loanValue == 0 && paymentValue == 0) {
            rePayments = 0;
            interestOnly = 0;
        }

        // This raw two-decimal text is replaced straight away when addCommas runs after this
        // method.
        rePaymentsEditText.setText(getString(R.string.currency_symbol) + rePayments);

    }


    /**
     * Writes both results as whole currency units: 1117.85 is cut to 1117 before
     * Constants.getStandard formats it, and the currency symbol goes in front.
     */
    public void addCommas() {
        StringBuffer val1 = Constants.getStandard("" + (int) interestOnly);
        StringBuffer val2 = Constants.getStandard("" + (int) rePayments);


        interestOnlyEditText.setText(getString(R.string.currency_symbol) + val1.toString());
        rePaymentsEditText.setText(getString(R.string.currency_symbol) + val2.toString());
        // Leaves the rate field focusable by touch after each calculation.
        interestEditText.setFocusableInTouchMode(true);

    }

    public void callStatsLog() {
        Log.e("The advert id is ", "" + advert_id);
        // The advert id, the Android source and the calculator purpose all go in the query string
        // of the stats request.
        final String statsUrl = "http://www.stats.example/feed/app_log_adverts.php?advert_id=" + advert_id + "&source=Android&purpose=mortgage_calculator";


        // The POST runs on its own thread, since Android throws NetworkOnMainThreadException for
        // network calls made on the main thread.
        new Thread(new Runnable() {
            public void run() {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(statsUrl);
                HttpResponse httpResponse;
                try {
                    httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();
                    InputStream is = httpEntity.getContent();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // The response body is read to the end and then discarded; an IOException only
                    // ends the thread.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();

                } catch (IOException e) {
                }
            }
        }).start();


    }

    /**
     * Drops "%" and parses the rest exactly, so "2.40%" gives 2.40; an empty string gives null.
     */
    private BigDecimal getValueFromBigDecimal(String stringToParse) {
        BigDecimal bigval = null;
        if (stringToParse.length() > 0) {
            String _value = stringToParse.replace("%", "");
            bigval = new BigDecimal(_value);

        }
        return bigval;
    }

    /**
     * Parses field text by caseId, returning 0.0 for an empty string or an unknown id. Text that
     * is still not a number after stripping makes Double throw NumberFormatException.
     */
    private double getValueFromString(String stringToParse, int caseId) {
        double val = 0.0;

        switch (caseId) {

            case PURCHASE_PRICE:
                if (stringToParse.length() > 0) {
                    // Only "£" and commas are removed, so "£250,000" gives 250000.0.
                    val = Double.valueOf(stringToParse.replace("£", "").replaceAll(",", "").trim());
                }
                break;

            case MORTGAGE_LENGTH:
                if (stringToParse.length() > 0) {
                    // Only the first space-separated word is read, so "25 years" gives 25.0.
                    String value = stringToParse.split(" ")[0];
                    val = Double.valueOf(value.trim());
                }
                break;
            case INTEREST_RATE:
                if (stringToParse.length() > 0) {

                    // "%" and commas are removed, so "2.40%" gives 2.4.
                    val = Double.parseDouble(stringToParse.replace("%", "").replaceAll(",", "").toString());

                }
                break;
        }
        return val;
    }

}

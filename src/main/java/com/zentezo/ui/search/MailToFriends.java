/*
 * Runs an email compose screen whose fields are pre-filled from the launching intent according to
 * its "startEmailType" extra. The user edits the fields, then Send hands them to any mail app
 * through an ACTION_SEND chooser, while Cancel opens a dialog offering to keep editing, discard,
 * or save a draft through Dao. A background thread started in onCreate writes the item screenshot
 * to "photo.jpg" on external storage, and Send attaches that file only if the thread has already
 * produced it. getMailData copies the fields into the strEmail* fields, which both sending and
 * saving then read.
 */
package com.zentezo.ui.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.bean.BranchInfo;
import com.zentezo.bean.Item;
import com.zentezo.bean.Mail;
import com.zentezo.bean.Office;
import com.zentezo.bean.UserInfo;
import com.zentezo.constants.Constants;
import com.zentezo.db.Dao;
import com.zentezo.ui.basic.BasicUI;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MailToFriends extends BasicUI {
	/**
	 * Back closes the screen directly, without the save-draft dialog that the Cancel button shows.
	 */
	public void onBackPressed() {
		finish();
	}
	private Button cancelButton = null;
	private Button sendButton = null;
	private TextView toText = null;
	private TextView cc_bcc_text = null;
	private TextView bcc_text_view = null;
	private EditText bcc_edit_text = null;
	private TextView subject_textview = null;
	private EditText hello_text = null;
	private EditText mailContentEditText = null;
	private EditText toEditText = null;
	private EditText ccBccEditText = null;
	private EditText subjectEditText = null;
	private Button cancelDialogButton = null;
	private Button deleteDraft = null;
	private Button saveDraft = null;
	/**
	 * Same id is passed to showDialog, onCreateDialog and dismissDialog; the value only has to
	 * match across those calls.
	 */
	private final int CUSTOM_DIALOG = 5;
	private Mail mail;
	/**
	 * -1 means the mail has no stored row yet; initData sets it from a reopened draft, and
	 * saveMail inserts when it is -1 and updates that row otherwise.
	 */
	private int mailId = -1;
	private RelativeLayout headerLayout;
	private ImageView header_image;
	private TextView txt_header;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content view is set, so this call has to
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_to_friends);
		// Views are looked up before initData runs, because initData writes the pre-filled text
		// into them.
		initViews();
		initData();
		// Started after initData because the thread reads bmpToSend, which initData sets; a Thread
		// object can be started once only, and any exception from start is ignored here.
		try {
			saveThread.start();
		} catch (Exception e) {

		}
		setListener();
	}

	/**
	 * 初始化view的位置
	 */
	public void initViews() {
		additionaltext = (TextView) findViewById(R.id.additionaltext);
		toText = (TextView) findViewById(R.id.To_TextView);
		cc_bcc_text = (TextView) findViewById(R.id.Cc_Bcc_TextView);
		bcc_text_view = (TextView) findViewById(R.id.Bcc_TextView);
		bcc_edit_text = (EditText) findViewById(R.id.Bcc_EditText);
		subject_textview = (TextView) findViewById(R.id.Subject_TextView);
		hello_text = (EditText) findViewById(R.id.hollow_text);
		toEditText = (EditText) findViewById(R.id.To_EditText);
		toEditText.setTextColor(Color.BLACK);

		ccBccEditText = (EditText) findViewById(R.id.Cc_Bcc_EditText);
		subjectEditText = (EditText) findViewById(R.id.Subject_EditText);
		mailContentEditText = (EditText) findViewById(R.id.content_text1);
		mailContentTitleEditText = (EditText) findViewById(R.id.content_title_text);
		subjectEditText.setTextColor(Color.BLACK);
		mailContentEditText.setTextColor(Color.BLACK);
		mailContentTitleEditText.setTextColor(Color.BLACK);
		ccBccEditText.setTextColor(Color.BLACK);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		sendButton = (Button) findViewById(R.id.Send_btn);
		cancelDialogButton = (Button) findViewById(R.id.canceldialog);
		headerLayout = (RelativeLayout) findViewById(R.id.Message_linear);
		header_image = (ImageView) findViewById(R.id.result_image);
		txt_header = (TextView) findViewById(R.id.txt_title);

		mailPhoto = (ImageView) findViewById(R.id.content_photo);
		toEditText.requestFocus();
		// Theming is applied only when global settings exist; the header and button colours also
		// need the image array, while the title colour needs only the settings.
		if (Constants.g_setting != null) {
			if (Constants.g_setting.arrayImages != null) {
				if (Constants.g_setting.arrayImages[58] != null) {
					cancelButton.setBackgroundDrawable(new BitmapDrawable(
							Constants.g_setting.arrayImages[58]));
				}
				if (Constants.g_setting.arrayImages[58] != null) {
					sendButton.setBackgroundDrawable(new BitmapDrawable(
							Constants.g_setting.arrayImages[58]));
				}
				cancelButton.setTextColor(Constants.g_setting.nHeaderTextColor);
				sendButton.setTextColor(Constants.g_setting.nHeaderTextColor);
				headerLayout
						.setBackgroundColor(Constants.g_setting.nHeaderColor);
			}
			txt_header.setTextColor(Constants.g_setting.nHeaderTextColor);
		}

	}

	/**
	 * 监听按钮的事件
	 */
	public void setListener() {
		// Both buttons share one listener that branches on the clicked view's id.
		cancelButton.setOnClickListener(buttonClickListener);
		sendButton.setOnClickListener(buttonClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fields were filled from the launching intent in onCreate; coming back to the
		// foreground keeps what the user has typed since.
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();
		// The receiver is registered here and unregistered in onPause, keeping it active only
		// while the screen is visible; unregistering a receiver that was never registered throws
		// IllegalArgumentException, so these two calls must stay paired.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(act);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		MailToFriends.this.registerReceiver(br, intentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		HomePagger.promo_foreground_status = isApplicationBroughtToBackground();

		Log.e("unregister", "successfully");
		this.unregisterReceiver(br);

	}

	/**
	 * Joins three string resources with spaces, e.g. "Found" + " " + app name + " " + "app"; the
	 * empty middle part adds nothing.
	 */
	private String getSubject(boolean isRent) {
		String tempSubject = getString(R.string.found_property_on_app);
		String midSubject = "";
		String stringSubject = getString(R.string.android_app);
		return tempSubject + " " + midSubject
				+ getString(R.string.app_name) + " " + stringSubject;
	}
	@Override

	public void initData() {
		m_itemDetails = Constants.itemDetails;
		Intent intent = getIntent();
		startType = intent.getStringExtra("startEmailType");
		StringBuffer content1 = new StringBuffer();
		StringBuffer contentTitle = null;
		if (startType != null) {
			if (startType.equals("startVByItemDetails")) {
				contentTitle = new StringBuffer();
				contentTitle.append("\n" + Constants.getHI_FRIENDS(this) + "\n\n");
				// The screenshot comes from a static field, and saveThread later writes it to a
				// file for attaching.
				bmpToSend = ItemDetails.myScreenshot;
				itemSelected = (Item) intent
						.getSerializableExtra("extraFloorplansEntity");
				branchInfo = (BranchInfo) intent
						.getSerializableExtra("branchinfo");
			} else if (startType.equals("startEmailByAbout")) {
				// These starts expect the intent to carry extras; getExtras() returning null would
				// throw on the next line.
				Bundle _bundle = getIntent().getExtras();
				toAddress = _bundle.getString("To");
				subject = _bundle.getString("Subject");
				toEditText.setText(toAddress);
				subjectEditText.setText(subject);
			} else if (startType.equals("startShare")) {
				Bundle _bundle = getIntent().getExtras();
				subject = _bundle.getString("Subject");
				subjectEditText.setText(subject);

				contentBody = _bundle.getString("Text");
				Log.e("contentBody",""+contentBody);
				mailContentEditText.setText(contentBody);
			} else if (startType.equals("ContactShare")){
				Bundle _bundle = getIntent().getExtras();
				subject = _bundle.getString("Subject");
				subjectEditText.setText(subject);

				contentBody = _bundle.getString("Text");
				Log.e("contentBody",""+contentBody);
				mailContentEditText.setText(contentBody);
			}else if (startType.equals("startEmailByViewing")) {
				userInfo = (UserInfo) intent
						.getSerializableExtra("extraUserInfoEntity");

			} else if (startType.equals("startEmailByOfficeDetails")) {
				// The office entity supplies the recipient address; the body becomes a fixed
				// greeting followed by the "sent by" line.
				office = (Office) getIntent().getSerializableExtra(
						"extraEmailAddress");
				toAddress = office.getEmail();
				toEditText.setText(toAddress);
				subjectEditText.setText(getString(R.string.email_android_feedback));
				content1.append(getString(R.string.email_hello));
				content1.append(getString(R.string.email_sent_by_android));
			} else if (startType
					.equals(Constants.START_EMAIL_TYPE_SAVED_MAILLSIT)) {
				Mail _mail = (Mail) intent
						.getSerializableExtra(Constants.EXTRA_ENTITY_MAIL);
				toEditText.setText(_mail.getTARGET_MAIL());
				ccBccEditText.setText(_mail.getCC());
				mailContentEditText.setText(_mail.getBODY());
				subjectEditText.setText(_mail.getSUBJECT());
				// Keeps the draft's row id so that saving updates it; parseInt throws
				// NumberFormatException if the stored id is not an integer.
				mailId = Integer.parseInt(_mail.get_ID());
			}
			// In the shown code itemSelected is set before this point only by the item-details
			// start, and contentTitle is non-null only in that branch, which the appends below
			// depend on.
			if (!startType.equals(Constants.START_EMAIL_TYPE_SAVED_MAILLSIT)
					&& itemSelected != null) {
				String address = itemSelected.getStreetAddress();
				contentTitle.append(address + "\n\n");
				contentTitle.append(itemSelected.getCUR()
						+ Constants.getPriceNeeded(itemSelected,
								itemSelected.getPR(),
								Constants.isRent(itemSelected), this)
						+ "\n\n");
				String tempStr = "";
				// For "LAND" the text is just "Land"; otherwise a non-"0" bedroom count drops the
				// age, e.g. age "New", BD "3", style "Flat" gives ", Flat".
				if (itemSelected.getProperty_style().equals("LAND")) {
					tempStr += "Land";
				} else {
					if (!itemSelected.getProperty_age().equals("")) {
						tempStr += itemSelected.getProperty_age() + ", ";
					}
					if (!itemSelected.getBD().equals("0")) {
						tempStr = "";
					}
					if (!itemSelected.getProperty_style().equals("")) {
						tempStr += ", "
								+ itemSelected.getProperty_style();
					}
				}
				content1.append(tempStr + "\n\n");

				// Html.fromHtml turns the description markup into plain text; any literal "<br/>"
				// still present afterwards becomes a space.
				String description = Html.fromHtml(itemSelected.getDS())
						.toString();
				content1.append(description.replaceAll("<br/>", " ")
						+ "\n\n");

				content1.append(
						getString(R.string.have_u_tried)
						+ Constants.g_setting.strAppName
						+ getString(R.string.agents_android_app)
						+ Constants.g_setting.strAppName
						+ getString(R.string.app_agents));
				// The item-details start leaves the To field for the user to fill.
				if (!startType.equals("startVByItemDetails"))
					toEditText.setText(Constants
							.getEmailAddressByOffice(
									itemSelected.getOffice(), this));
				subjectEditText.setText(getSubject(Constants.isRent(itemSelected)));
				// Builds the rich footer shown in additionaltext: a bedrooms line (skipped when BD
				// is "0", ignoring case), the raw description HTML, a branch contact block when a
				// branchinfo extra was passed, and a closing promo line.
				String strHtml = "<html><body>";
				if(!itemSelected.getBD().equalsIgnoreCase("0")){
					strHtml += itemSelected.getBD() + " " +getString(R.string.bedrooms)+"<br><br>";
				}
				strHtml += itemSelected.getDS() + "<br><br>";

                if (branchInfo != null) {
                    strHtml += "<br><b>"+getString(R.string.branch_contact_details)+"</b><br>";
                    strHtml += branchInfo.getname() + "<br>";
                    strHtml += branchInfo.gettelephone() + "<br>";
                    // The link target is the email string exactly as stored, with no mailto:
                    // prefix added.
                    strHtml += "<a href='" + branchInfo.getemail() + "'>"
                            + branchInfo.getemail()
                            + "</a>" + "<br>";
                    strHtml += "<a href='" + Constants.g_setting.strAgentWebSite + "'>"
                            + Constants.g_setting.strAgentWebSite
                            + "</a>" + "<br><br>";
                }
				strHtml += getString(R.string.have_u_tried_free);
				strHtml += Constants.g_setting.strAppName;
				strHtml += getString(R.string.agents_android_app_free);
				strHtml += Constants.g_setting.strAppName + ".";
				strHtml += "</body></html>";
				additionaltext.setText(Html.fromHtml(strHtml));

			}
			if (userInfo != null) {
				firstName = userInfo.getFirstName();
				lastName = userInfo.getLastName();
				// The viewing start reads the item from the same extra key that the item-details
				// start uses.
				itemSelected = (Item) intent
						.getSerializableExtra("extraFloorplansEntity");
				content1.append(getString(R.string.property_details)
						+ ":"
						+ (Constants.isRent(itemSelected) ? "Rent" : "Sale")
						+ "\n");
				String address;
				// Town and short postcode are appended only when non-empty and not already inside
				// the address, e.g. "12 High St" + "Leeds" + "LS1" gives "12 High St, Leeds, LS1".
				address = itemSelected.getA3();
				if (!itemSelected.getTN().equals("")
						&& !address.contains(itemSelected.getTN()))
					address += ", " + itemSelected.getTN();
				if (!itemSelected.getPC_Short().equals("")
						&& !address.contains(itemSelected.getPC_Short()))
					address += ", " + itemSelected.getPC_Short();
				content1.append(getString(R.string.property_address) + ":"
						+ address + "\n");
				// The price line is added only when a price string exists.
				String priceStr = itemSelected.getPR();
				if (priceStr != null) {
					content1.append(getString(R.string.price)
							+ ":"
							+ itemSelected.getCUR()
							+ Constants.getPriceNeeded(itemSelected,
									itemSelected.getPR(),
									Constants.isRent(itemSelected), this)
							+ "\n\n");
				}

				toEditText.setText(Constants.getEmailAddressByOffice(
						itemSelected.getOffice(), this));
				subjectEditText.setText(getString(R.string.request_viewing));
				// Cleared once used: the item block is only for the item-details start, whose
				// contentTitle is null here.
				itemSelected = null;

				content1.append(getString(R.string.email_agent_first_name)
						+ ":" + firstName + "\n");
				content1.append(getString(R.string.email_agent_surname)
						+ ":" + lastName + "\n");
				content1.append(getString(R.string.email_agent_telephone)
						+ ":" + userInfo.getPrimaryTelephone() + "\n");
				content1.append(getString(R.string.email_agent_email) + ":"
						+ userInfo.getEmailAddress() + "\n");
				content1.append(getString(R.string.viewing_date) + ":"
						+ userInfo.getViewingDate() + "\n\n\n");
			}
			// The preview image is set only when a screenshot was passed in; otherwise the
			// layout's default stays.
			if (bmpToSend != null) {
				mailPhoto.setImageBitmap(bmpToSend);
			}

			if (contentTitle != null) {
				mailContentTitleEditText.setText(contentTitle.toString());
			}
			if (content1.length() > 0) {
				// the item-details, viewing and office starts' text is the mail's body, below the
				// item-details start's title
				mailContentEditText.setText(content1.toString());
			}
		}
	}

	/**
	 * Returns null when file cannot be listed (not a directory, or not readable). If several
	 * entries end in "photo.jpg", the last one listed wins.
	 */
	private File getPhotoFile(File file) {
		File fileReturn = null;
		String[] fileNames = file.list();
		for (int i = 0; fileNames != null && i < fileNames.length; i++) {
			// Matching by endsWith also accepts names such as "myphoto.jpg", so any file whose
			// name ends that way can be returned.
			File f = new File(file.getAbsolutePath() + "/" + fileNames[i]);

			if (f.isFile() && f.getAbsolutePath().endsWith("photo.jpg")) {
				fileReturn = f.getAbsoluteFile();
			}
		}
		return fileReturn;
	}

	private File fileToSend;
	private Bitmap bmpToSend;
	private ImageView mailPhoto;
	private EditText mailContentTitleEditText;

	/**
	 * Returns null without writing when external storage is not mounted; otherwise the bitmap is
	 * JPEG-encoded at quality 100 in memory and written to a fixed path, overwriting any earlier
	 * file there.
	 */
	private File saveMyBitmap(Bitmap bmp) {
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return null;
		} else {
			FileOutputStream fOut = null;
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				byte[] bmpArray = bos.toByteArray();
				fOut = new FileOutputStream(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/photo.jpg");
				fOut.write(bmpArray);
				fOut.flush();
			} catch (Exception e) {
				// Write failures are only printed; the directory scan below still runs, so a
				// "photo.jpg" left from an earlier save can be returned.
				e.printStackTrace();
			} finally {
				// Closing in finally releases the stream whether or not the write succeeded.
				try {
					if (fOut != null) {
						
						fOut.close();
					}
				} catch (IOException e) {
					e.printStackTrace();

				}
			}

			return getPhotoFile(Environment
					.getExternalStorageDirectory());
		}
	}

	View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_btn:
				// showDialog builds the dialog through onCreateDialog on its first use and reuses
				// it afterwards.
				showDialog(CUSTOM_DIALOG);
				break;
			case R.id.Send_btn:
				// Must run before the intent is built, since the extras below read the fields it
				// fills.
				getMailData();
				Intent mEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// fileToSend is non-null only once saveThread has finished with a file, so
				// pressing Send earlier goes without an attachment; the URI is rebuilt from the
				// fixed path, not from fileToSend.
				if (fileToSend != null) {
					Uri attachment= Uri.fromFile(new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/photo.jpg"));
					mEmailIntent.putExtra(android.content.Intent.EXTRA_STREAM,attachment);
				}
				mEmailIntent.setType("application/octet-stream");

				mEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
						new String[] { strEmailReciver });
				// The one Cc/Bcc field feeds both the CC and BCC extras.
				mEmailIntent.putExtra(android.content.Intent.EXTRA_CC,
						new String[] { strEmailCcBcc });
				mEmailIntent.putExtra(android.content.Intent.EXTRA_BCC,
						new String[] { strEmailCcBcc });
				mEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						strEmailSubject);
				mEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
						strEmailBody);
				// The screen finishes as soon as the chooser is launched, and nothing is saved as
				// a draft on this path.
				MailToFriends.this.startActivity(Intent.createChooser(
						mEmailIntent, getResources().getString(R.string.str_message)));
				MailToFriends.this.finish();
				break;
			default:
				break;
			}
		}

	};

	private void getMailData() {
		strEmailReciver = toEditText.getText().toString();
		if (strEmailReciver == null) {
			strEmailReciver = "";
		}
		strEmailCcBcc = ccBccEditText.getText().toString();
		if (strEmailCcBcc == null) {
			strEmailCcBcc = "";
		}
		strEmailSubject = subjectEditText.getText().toString();
		if (strEmailSubject == null) {
			strEmailSubject = "";
		}
		// With a non-empty title field, the body is title + content + newline + footer text, e.g.
		// "\nHi\n\n" + "Body" gives "\nHi\n\nBody\n" followed by the footer; without a title, the
		// footer is left out.
		if (!"".equals(mailContentTitleEditText.getText().toString())) {
			strEmailBody = mailContentTitleEditText.getText().toString()
					+ mailContentEditText.getText().toString() + "\n" +  additionaltext.getText().toString();
		} else {
			strEmailBody = mailContentEditText.getText().toString();
		}
		if (strEmailBody == null) {
			strEmailBody = "";
		}
	}

	/**
	 * The Dialog protocol setup
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// For an id other than CUSTOM_DIALOG the builder has no content, and an empty dialog is
		// returned.
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case CUSTOM_DIALOG:
			buildCancelDialog(CUSTOM_DIALOG, builder);
			break;
		default:
			break;
		}
		dialog = builder.create();
		Window mWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// Fixes the dialog's placement and size; LayoutParams x, y, width and height are in
		// pixels, so the result depends on screen density.
		setAttributes(lp);
		return dialog;
	}

	private void buildCancelDialog(int id, AlertDialog.Builder builder) {
		LayoutInflater inflater = getLayoutInflater();
		// The inflated layout becomes the dialog body; its three buttons are wired below and
		// handle dismissal themselves.
		View layout = inflater.inflate(R.layout.cancel_dialog,
				(ViewGroup) findViewById(R.id.dialog));
		cancelDialogButton = (Button) layout.findViewById(R.id.canceldialog);
		cancelDialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keeps the compose screen open with its contents unchanged.
				dismissDialog(CUSTOM_DIALOG);
			}
		});
		deleteDraft = (Button) layout.findViewById(R.id.delete_draft);
		deleteDraft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the screen without writing anything through Dao.
				finish();
			}
		});
		saveDraft = (Button) layout.findViewById(R.id.save_draft);
		saveDraft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog(CUSTOM_DIALOG);
				// The confirmation dialog appears after the save, and the screen closes only when
				// its OK button is pressed.
				saveMail();
				
				AlertDialog.Builder dialog=new AlertDialog.Builder(MailToFriends.this);
                dialog.setMessage(getString(R.string.save_success));
                dialog.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                     @Override
                    public void onClick(DialogInterface dialog1, int which) {
                    	dialog1.dismiss();
                    	finish();
                    }
                });
                dialog.show();
			}
		});
		builder.setView(layout);
	}

	private void saveMail() {
		getMailData();
		// Reads the current fields first; the same strEmail* values that Send uses are stored.
		mail = new Mail();

		// A Dao is opened for each save and closed once the insert or update is done.
		Dao dao = new Dao(this);
		dao.open();
		mail.setTARGET_MAIL(strEmailReciver);
		mail.setCC(strEmailCcBcc);
		// BCC is stored with the same text as CC, matching what Send puts in both extras.
		mail.setBCC(strEmailCcBcc);
		mail.setSUBJECT(strEmailSubject);
		mail.setBODY(strEmailBody);
		java.util.Date nowdate = new java.util.Date();
		// The save time is stored as a locale-formatted string, not as a sortable timestamp.
		String saveDate = nowdate.toLocaleString();
		mail.setSAVE_DATE(saveDate);
		if (mailId == -1) {
			dao.newEmail(mail);
		} else {
			// The id is set only when updating, so newEmail receives a mail without an id.
			mail.set_ID(mailId + "");
			dao.modifyEmail(mail);
			
		}
		dao.close();
	}

	private void setAttributes(WindowManager.LayoutParams lp) {
		lp.x = 0;
		lp.y = 160;
		lp.height=500;
		lp.width=300; 
	}

	private String toAddress;
	private String subject;
	private String contentBody;
	private Office office;
	private UserInfo userInfo;
	private String firstName;
	private String lastName;
	private String imageUrl;
	private String startType;

	private Item itemSelected;

	private BranchInfo branchInfo;

	private ItemDetails m_itemDetails = null;

	private TextView additionaltext;

	private String strEmailReciver;

	private String strEmailCcBcc;

	private String strEmailSubject;

	private String strEmailBody;

	/**
	 * Runs once, from onCreate; it reads bmpToSend, set on the UI thread in initData, and writes
	 * fileToSend, which the Send click reads later on the UI thread.
	 */
	private Thread saveThread = new Thread() {
		public void run() {
			if (bmpToSend != null) {
				fileToSend = saveMyBitmap(bmpToSend);
			}
		};
	};
}

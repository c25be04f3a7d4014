/*
 * Presents a repair request form that a user fills in, optionally with a photo from the camera or
 * gallery, and then hands it to an email app through a send chooser. onCreate builds the views in
 * initview, which colours them and sets button and logo images from Constants.g_setting, and then
 * initdata attaches the submit and photo listeners. A picked or captured picture comes back
 * through onActivityResult. saveMyPicture writes it to a fixed file at the root of external
 * storage and checkPic is set, so a later submit attaches that file. Submitting runs validFields
 * first, then getMailData fills the recipient, subject and body fields that the send intent reads.
 */
package com.zentezo.repair;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentezo.constants.Constants;
import com.drasadex.apps.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the form's photo state in fields because the picture arrives in a separate callback, after
 * the click that asked for it has returned.
 */
public class RepairMaintenance extends Activity{
	private EditText tenant_name_txt;
	private EditText tel_txt;
	private EditText prop_add_txt;
	private EditText notes_txt;
	private TextView textInfo;
	private TextView txt_tenantname;
	private TextView txt_telephone;
	private Button take_photo;
	private Button submit_Button;
	private Context cntx;
	private View dialogView = null;
	
	/**
	 * Request codes passed to startActivityForResult and compared in onActivityResult to tell a
	 * camera capture from a gallery pick.
	 */
	private static final int CAMERA_PICTURE = 0;
	private static final int SELECT_PICTURE = 1;
	private String selectedImagePath = null;
	private File fileToSend;
	
	private String strEmailReciver,
				strEmailCcBcc,
				strEmailSubject,
				strEmailBody;
	/**
	 * Becomes true once any picker returns RESULT_OK and is never reset, so every later submit
	 * attaches the fixed picture path.
	 */
	private Boolean checkPic = false;
	private ImageView logoimage_view;
	private TextView prop_add,notes;
	private TextView txt_tenantname_star,txt_telephone_star,prop_add_star;
	private RelativeLayout form_layout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content, so
		// this call must stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.repair_maintenance);
		
		// initview must run before initdata, because the listeners in initdata are attached to
		// buttons that initview looks up.
		initview();
		initdata();
	}


	void initview() {
		tenant_name_txt = (EditText) findViewById(R.id.tenant_name_txt);
		tel_txt = (EditText) findViewById(R.id.tel_txt);
		prop_add_txt = (EditText) findViewById(R.id.prop_add_txt);
		notes_txt = (EditText) findViewById(R.id.notes_txt);
		textInfo = (TextView) findViewById(R.id.TextInfo);
		txt_tenantname = (TextView) findViewById(R.id.txt_tenantname);
		txt_telephone = (TextView) findViewById(R.id.txt_telephone);
		take_photo = (Button) findViewById(R.id.take_photo);
		submit_Button = (Button) findViewById(R.id.submit_Button);
		logoimage_view = (ImageView) findViewById(R.id.logoimage_view);
		prop_add = (TextView) findViewById(R.id.prop_add);
		notes = (TextView) findViewById(R.id.notes);
		txt_tenantname_star = (TextView) findViewById(R.id.TextView01);
		txt_telephone_star = (TextView) findViewById(R.id.TextView03);
		prop_add_star = (TextView) findViewById(R.id.TextView04);
		
		// text and background colours
		take_photo.setTextColor(Constants.g_setting.nTextPageColor);
		submit_Button.setTextColor(Constants.g_setting.nTextPageColor);
		form_layout = (RelativeLayout) findViewById(R.id.RelativeLayout02)	;
		form_layout.setBackgroundColor(Constants.g_setting.nBgColor);
		textInfo.setTextColor(Constants.g_setting.nTextPageColor);
		txt_tenantname.setTextColor(Constants.g_setting.nTextPageColor);
		txt_telephone.setTextColor(Constants.g_setting.nTextPageColor);
		prop_add.setTextColor(Constants.g_setting.nTextPageColor);
		notes.setTextColor(Constants.g_setting.nTextPageColor);
		txt_tenantname_star.setTextColor(Constants.g_setting.nTextPageColor);
		txt_telephone_star.setTextColor(Constants.g_setting.nTextPageColor);
		prop_add_star.setTextColor(Constants.g_setting.nTextPageColor);
		tenant_name_txt.setBackgroundColor(Color.WHITE);
		tel_txt.setBackgroundColor(Color.WHITE);
		prop_add_txt.setBackgroundColor(Color.WHITE);
		notes_txt.setBackgroundColor(Color.WHITE);
		
		cntx = this;
		
		// button backgrounds and logo
		if (Constants.g_setting != null) {
			// Both buttons share the image at index 33, and only when the array and that entry
			// exist; otherwise they keep their layout backgrounds.
			if (Constants.g_setting.arrayImages != null
					&& Constants.g_setting.arrayImages[33] != null) {
				submit_Button.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[33]));
				take_photo.setBackgroundDrawable(new BitmapDrawable(
						Constants.g_setting.arrayImages[33]));
			}

			if (Constants.g_setting.bmpLogo != null) {

				logoimage_view.setImageDrawable(new BitmapDrawable(
						Constants.g_setting.bmpLogo));
			}
		}
	}

	public void initdata() {
		
		submit_Button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(validFields()){
				getMailData();
	            // The generic octet-stream type lets the chooser offer apps that accept an
	            // attachment as well as text.
	            Intent mEmailIntent = new Intent(Intent.ACTION_SEND);                    
	            mEmailIntent.setType("application/octet-stream"); 
	           
	            // This is the same path saveMyPicture writes to, so the attachment is whatever
	            // picture was saved most recently.
	            if(checkPic)
	            mEmailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/repairpic.png")));

	            mEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {strEmailReciver});                 
	            mEmailIntent.putExtra(Intent.EXTRA_CC, strEmailCcBcc);                    
	            mEmailIntent.putExtra(android.content.Intent.EXTRA_BCC, strEmailCcBcc);
	            mEmailIntent.putExtra(Intent.EXTRA_SUBJECT, strEmailSubject);                    
	            mEmailIntent.putExtra(Intent.EXTRA_TEXT, strEmailBody);                                  
	               
	            // The form finishes right after the chooser starts, so typed input is not kept for
	            // another attempt.
	            startActivity(Intent.createChooser(mEmailIntent, getResources().getString(R.string.str_message)));
	            RepairMaintenance.this.finish();
			}
			}
		});
		
		take_photo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Context c = RepairMaintenance.this;
				LayoutInflater inflater = LayoutInflater.from(c);
				// A fresh dialog view is inflated on every tap, and the field is reassigned to it
				// each time.
				dialogView = inflater.inflate(R.layout.take_pic, null);
				Button btnCapture = (Button) dialogView.findViewById(R.id.capture);
				Button btnGallery = (Button) dialogView.findViewById(R.id.gallery);
				Button btnCancel = (Button) dialogView.findViewById(R.id.cancel);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
				RepairMaintenance.this);
				builder.setView(dialogView);
				final AlertDialog dialog = builder.create();
				dialog.show();
				btnCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				
				btnCapture.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						// With no output Uri given, the camera app returns only a small bitmap
						// under the "data" extra, which onActivityResult reads.
						Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			            startActivityForResult(cameraIntent, CAMERA_PICTURE);
					}
				});
				btnGallery.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent();
		                intent.setType("image/*");
		                intent.setAction(Intent.ACTION_GET_CONTENT);
		                // A gallery pick returns a content Uri through getData rather than a
		                // bitmap.
		                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
					}
				});
			}
		});
	}
	
	/**
	 * Fills the three mail fields that the submit listener reads, so it must run after validation
	 * and before the intent is built. The recipient falls back to an empty string when none is
	 * configured. The subject formats the app name into the repair subject template.
	 */
	private void getMailData() {

		// receiver
		strEmailReciver = (Constants.g_setting.strRepareFormEmail != null) 
								? Constants.g_setting.strRepareFormEmail : "";

		// subject
		strEmailSubject = String.format(getResources().getString(
				R.string.mail_subject_repair), getResources().getString(
				R.string.app_name));
		strEmailSubject = (strEmailSubject != null) ? strEmailSubject : "";

		// body
		strEmailBody = "";
		StringBuffer contentText = new StringBuffer();

				// Each field becomes its own block: a leading newline, the label, a colon and two
				// spaces, the value, then two newlines. For example, a tenant named Ann gives
				// "\n<tenant label>:  Ann\n\n".
				contentText.append("\n" + getResources().getString(R.string.tenant_name)
						+ ":  " + tenant_name_txt.getText().toString() + "\n\n");
				contentText.append("\n" + getResources().getString(R.string.email_agent_telephone)
						+ ":  " + tel_txt.getText().toString() + "\n\n");
				contentText.append("\n" + getResources().getString(R.string.property_address)
						+ ":  " + prop_add_txt.getText().toString() + "\n\n");
				// The notes block uses two spaces after the label with no colon, and it is added
				// even when the notes are empty.
				contentText.append("\n" + getResources().getString(R.string.notes) + "  " 
						+ notes_txt.getText().toString() + "\n\n");
		
		strEmailBody = contentText.toString();
	}
	
	@Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker leaves checkPic and fileToSend unchanged, so an earlier photo stays
        // attached.
        if (resultCode == RESULT_OK) {
        	checkPic = true;
            if (requestCode == SELECT_PICTURE) {

                    Uri selectedImageUri = data.getData();

                try {
                	// Opening the stream throws FileNotFoundException when the content Uri cannot
                	// be resolved. That exception is caught here and only logged, so fileToSend is
                	// not updated.
                	Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(selectedImageUri));
            		fileToSend = saveMyPicture(bm);
                } catch (FileNotFoundException e) {
                        e.printStackTrace();
                }

            }

            if (requestCode == CAMERA_PICTURE) {
            	// For a camera result, the bitmap comes from the result extras instead of a Uri.
            	Bitmap photo = (Bitmap) data.getExtras().get("data"); 
            	fileToSend = saveMyPicture(photo);
            }

        }

    }
	/**
	 * Resolves a Uri to a file path by querying its DATA column. When no cursor comes back it
	 * falls back to the Uri's own path, and a null Uri gives null. managedQuery ties the cursor to
	 * this activity's lifecycle.
	 */
	public String getPath(Uri uri) {

        String path = null;

        if (uri != null) {

            String[] projection = { MediaStore.Images.Media.DATA };

            Cursor cursor = managedQuery(uri, projection, null, null, null);

            if(cursor!=null) {

                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                cursor.moveToFirst();

                path = cursor.getString(column_index);
            }
            else path = uri.getPath();
        }

        return path;
    }
	/**
	 * Returns null without writing when external storage is not mounted. Otherwise it compresses
	 * at quality 100 into memory, writes the bytes to the fixed name, and so replaces any earlier
	 * picture. It then finds the file again by listing the storage root.
	 */
	private File saveMyPicture(Bitmap bmp) {

	    String storageState = Environment.getExternalStorageState();

	    if (!storageState.equals(Environment.MEDIA_MOUNTED))
	        return null;
	    else {

	        FileOutputStream fOut = null;

	        try {
	            ByteArrayOutputStream os = new ByteArrayOutputStream();

	            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);

	            byte[] array = os.toByteArray();

	        	fOut = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/repairpic.png");

	            fOut.write(array);
	            fOut.flush();

	        } catch (Exception ex) {
	            ex.printStackTrace();
	        } finally { 
	            // Closing in finally releases the file handle even when compressing or writing
	            // failed partway.
	            try {

	                    if (fOut != null)
	                        fOut.close();

	            } catch (IOException ex) {
	                ex.printStackTrace();
	            }
	        }

	        return getPhotoFile(Environment.getExternalStorageDirectory());
	    }

	}
	/**
	 * Scans the directory's entries and keeps the last regular file whose absolute path ends with
	 * the picture name. It returns null when none matches.
	 */
	private File getPhotoFile(File file){
		File fileReturn = null;
		String[] fileNames = file.list();
		for (int i = 0; i < fileNames.length; i++) {
            File f = new File(file.getAbsolutePath() + "/" + fileNames[i]);
			if (f.isFile() && f.getAbsolutePath().endsWith("repairpic.png")) {
				fileReturn = f.getAbsoluteFile();
			}
		}
		return fileReturn;
	}
	
	/**
	 * Shows a notification dialog.
	 * @param mess the message to show
	 */
	public void showMessage (String mess) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.notification));
		builder.setMessage(mess.toString());
		// No listener is given, so OK only dismisses the dialog. builder.show both creates the
		// dialog and displays it.
		builder.setPositiveButton(getResources().getString(R.string.ok), null);
		builder.show();
	}
	
	/**
	 * valid fields
	 * @return true if the required fields are filled and the phone number has 10 to 15 characters
	 */
	public boolean validFields () {
		
		// The empty checks run before the length check, so a blank phone field shows the
		// mandatory-fields message rather than the phone-number one. The notes field is not
		// required.
		boolean isValid = false;
		
		if ("".equals(tenant_name_txt.getText().toString())
				|| null == tenant_name_txt.getText().toString()
				|| "".equals(tel_txt.getText().toString())
				|| null == tel_txt.getText().toString() 
				|| "".equals(prop_add_txt.getText().toString())  
				|| null == prop_add_txt.getText().toString()
				) {
			showMessage(getResources().getString(R.string.all_fields_man));
		} else if (tel_txt.length() <10 || tel_txt.length() >15) {
			showMessage(getResources().getString(R.string.invalid_phone_number));
		}
		else {
			isValid = true;
		}
		
		return isValid;
	}
}

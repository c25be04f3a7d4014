/*
 * Collects a Twitter user name and password, then uploads ScreenShot.png from the external storage
 * root to TwitPic along with the text passed in the KEY_RESULT extra. The sign-in button creates
 * the progress dialog and calls onSignIn, which checks both fields, shows the dialog and runs
 * postTwitPic on a new thread. On success postTwitPic saves the credentials through Dao, and it
 * posts message 3 or 4 to mHandler. mHandler hides the dialog and shows the result on the main
 * thread, and confirming that result closes the activity because its title is empty.
 */
package com.zentezo.ui.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zentezo.bean.TwitterInfo;
import com.zentezo.db.Dao;
import com.harrison.lee.twitpic4j.TwitPic;
import com.harrison.lee.twitpic4j.TwitPicResponse;
import com.harrison.lee.twitpic4j.exception.TwitPicException;
import com.drasadex.apps.R;

import java.io.File;
import java.io.IOException;

public class PostOnTwitter extends Activity{
	/**
	 * The extra's key is the literal string "none"; callers must put the message text under that
	 * same key.
	 */
	public static String KEY_RESULT = "none";
	private Button backbtn = null;
	private Button signbtn = null;
	private EditText usernameedit = null;
	private EditText passwordedit = null;
	private String message = null;
	private String path = null;
	private ProgressDialog progressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_login);
		
		backbtn = (Button) findViewById(R.id.twitter_login_back_btn);
		signbtn = (Button) findViewById(R.id.twitter_sign_in_btn);
		usernameedit = (EditText) findViewById(R.id.twitter_user_name_edit);
		passwordedit = (EditText) findViewById(R.id.twitter_password_edit);
		
		Intent intent = getIntent();
		message = intent.getStringExtra(KEY_RESULT);
		// Root of external storage; postTwitPic expects ScreenShot.png directly inside it.
		path = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		setListener();
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.twitter_login_back_btn:
				onBack();
				break;
			case R.id.twitter_sign_in_btn:
				// Must be created before onSignIn, which shows this dialog; mHandler hides it
				// later.
				progressDialog = new ProgressDialog(PostOnTwitter.this);
				onSignIn();
				break;
			default:
				break;
			}
		}
	};
	
	public void setListener()
	{
		backbtn.setOnClickListener(clickListener);
		signbtn.setOnClickListener(clickListener);
	}
	
	public void postTwitPic(final String username, final String password)
	{
		File screenshot = new File(path+"/ScreenShot.png");	
		// screenshot is the image file to be twitted
		TwitPic tpRequest = new TwitPic(username,password);
		TwitPicResponse tpResponse=null;
		try {
			// Either exception leaves tpResponse null, and the check below then reports failure.
			tpResponse= tpRequest.uploadAndPost(screenshot, message);
		} catch (IOException e) {
		} catch (TwitPicException e) {
		}

		if(tpResponse != null){
			// Credentials are stored only after a successful upload, with the Dao opened around
			// the single insert and closed afterwards.
			Dao dao = new Dao(this);
			dao.open();
			TwitterInfo info = new TwitterInfo();
			info.setusername(username);
			info.setpassword(password);
			dao.newTwitter(info);
			dao.close();
			
			// This runs on the worker thread, so UI work is handed to mHandler: 3 means success
			// and 4 means failure.
			mHandler.sendEmptyMessage(3);
			tpResponse.dumpVars();
		}else{
			mHandler.sendEmptyMessage(4);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the dialogs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int msgInt = msg.what;
			switch (msgInt) {
			case 3:
				progressDialog.hide();
				showMessage("", getResources().getString(R.string.thaks_for_sharing));
				break;
			case 4:
				progressDialog.hide();
				showMessage("", getResources().getString(R.string.failed_sharing_fb));
				break;
			}
		}
	};

	
	public void onSignIn()
	{
		final String name = usernameedit.getText().toString();
		final String password = passwordedit.getText().toString();
		// Because this message has a non-empty title, confirming it keeps the screen open for
		// another attempt.
		if("".equals(name) || "".equals(password))
		{
			showMessage(getResources().getString(R.string.information), getResources().getString(R.string.empty_user_name));
			return;
		}
		progressDialog.setMessage(getResources().getString(R.string.wait));
		progressDialog.show();
		// The upload does network I/O, so it runs on its own thread rather than the main thread.
		new Thread()
		{
			@Override
			public void run() {
				postTwitPic(name, password);
			}
		}.start();
	}
	
	public void onBack()
	{
		finish();
	}
	
	public void showMessage(final String title, String msg) {
		// An empty title closes the screen once the dialog is confirmed.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if ("".equals(title)) {
							PostOnTwitter.this.finish();

						}
						dialog.dismiss();
					} // END onClick
				});

		Dialog dialog = builder.create();
		dialog.show();
	}
}

/*
 * Uploads a screenshot from external storage as a photo through the Facebook SDK, with the text
 * from the "sch" extra attached. onCreate loads the bitmap and calls postOnFacebook.
 * postOnFacebook either publishes at once on an open active session or opens a new session for
 * publishing, whose status callback then shows the spinner and calls publishStory. The upload
 * result sends message 2 or 3 to mHandler, which closes the spinner and shows a dialog. That
 * dialog's OK button ends the activity, because its title is empty. onActivityResult passes login
 * results back to the active session, which the session needs in order to finish opening.
 */
package com.zentezo.ui.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Button;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.drasadex.apps.R;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

public class FacebookPost extends Activity {
	/**
	 * Intent extra key whose value becomes msg, the text posted with the photo.
	 */
	public static String SCHEDULE_SHARING = "sch";
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	Button btnPostToWall, btnShowAccessTokens, shareButton, btnFbGetProfile;
	String FILENAME = "AndroidSSO_data";
	private SharedPreferences mPrefs;
	byte[] screenshotJpeg = null;
	Bitmap screenshot = null;
	Bundle params = null;
	/**
	 * When onCreate drives the flow, publishStory gets this same text as its message argument, so
	 * message and caption are equal.
	 */
	String msg = null;
	/**
	 * Message 1 shows the wait spinner. Message 2 closes it and shows the success dialog, message 3
	 * the failure dialog, but only if the spinner is still showing.
	 */
	Handler mHandler = new Handler() {
		// Kept as a field of the handler so that messages 2 and 3 can close the dialog that
		// message 1 created.
		ProgressDialog progressDialog;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int message = msg.what;
			switch (message) {
			case 1:
				progressDialog = new ProgressDialog(FacebookPost.this);
				progressDialog.setMessage(getString(R.string.wait));
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				break;
			case 2:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					showMessage("", getString(R.string.facebook_msg_shared_success));
				}
				break;
			case 3:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					showMessage("", getString(R.string.failed_sharing_fb));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fbshare);
		loadScreenshot();
		msg = getIntent().getStringExtra(SCHEDULE_SHARING);

		postOnFacebook(msg);
	}

	/**
	 * A new session is built on every call. It is opened for publishing, which the photo upload
	 * needs, only when a cached token was loaded or allowLoginUI is true; otherwise null is
	 * returned. SUPPRESS_SSO keeps login inside the web dialog rather than the Facebook app.
	 */
	private static Session openActiveSession(final Activity activity,
			boolean allowLoginUI, Session.StatusCallback callback, List<String> permission) {
		// The callback attached here receives each state change of the session, including the
		// final open or failure.
		Session.OpenRequest openRequest = new Session.OpenRequest(activity)
				.setPermissions(permission)
				.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO)
				.setCallback(callback);
		Session session = new Session.Builder(activity).build();
		// CREATED_TOKEN_LOADED means a cached token was found. postOnFacebook passes allowLoginUI
		// as true, so from there the session is always opened.
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())
				|| allowLoginUI) {
			Session.setActiveSession(session);
			session.openForPublish(openRequest);
		} else {
			session = null;
		}
		return session;
	}

	Session.StatusCallback callback = new Session.StatusCallback() {

		@Override
		public void call(Session session, SessionState state, Exception exception) {

			if (exception != null) {
				// On any error the active session is cleared and its token erased, so the next
				// attempt has to log in again; the activity closes only when the login itself
				// failed.
				Session.setActiveSession(null);
				session.closeAndClearTokenInformation();
				exception.printStackTrace();
				if (session.getState() == SessionState.CLOSED_LOGIN_FAILED)
					finish();
			} else {
				Log.e("state", "state " + state.name());
				Log.e("access token", "access token " + (session.getAccessToken() != null ? "received" : "none"));
				// Publishing starts from here each time the callback reports an open session.
				if (session.isOpened()) {
					mHandler.sendEmptyMessage(1);
					publishStory(session, msg);
				}
			}
		}
	};

	public void postOnFacebook(String msg) {

		Session session = Session.getActiveSession();
		// a session that is not open (closed, or created and never opened) signs in again
		if (session == null || !session.isOpened()) {
			// The returned session is not used here; publishing follows later from the status
			// callback once the session has opened.
			openActiveSession(this, true, callback, PERMISSIONS);
		} else if (session.isOpened()) {
			mHandler.sendEmptyMessage(1);
			publishStory(session, msg);
		}
	}

	public void showMessage(final String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setTitle(title);
		builder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// an empty title closes the screen as well
						if ("".equals(title)) {
							finish();
						}
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// With no active session this call throws; the exception is only logged.
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	void publishStory(Session session, String message) {


		if (session != null) {
			try {
				// The session argument is only checked for null; the upload itself runs on
				// whatever session is active at this moment.
				Request request = Request.newUploadPhotoRequest(
						Session.getActiveSession(), screenshot,
						uploadPhotoRequestCallback);
				// The SDK's own upload parameters are kept, and message and caption are added to
				// them before they are set back.
				Bundle postParams = request.getParameters();
				postParams.putString("message", message);
				postParams.putString("caption", msg);
				request.setParameters(postParams);

				// Runs in the background; the result arrives in uploadPhotoRequestCallback.
				Request.executeBatchAsync(request);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

	Request.Callback uploadPhotoRequestCallback = new Request.Callback() {
		public void onCompleted(Response response) {
			try {
				// A null response counts as success and sends 2; 3 is sent only when the response
				// carries an error. The message is sent before the isFinishing check, so the
				// result is posted even if the activity is closing.
				mHandler.sendEmptyMessage(response != null && response.getError() != null ? 3 : 2);
				if (isFinishing()) {
					return;
				}
				if (response != null && response.getError() != null) {
					Log.e("tag", "photo upload problem. Error="
							+ response.getError());

					// This branch only logs. The user-facing result was already picked by the
					// message above.
					Object graphResponse = response.getGraphObject()
							.getProperty("id");
					if (graphResponse != null
							&& (graphResponse instanceof String)
							&& ((String) graphResponse).length() <= 0) {

						String fbPhotoAddress = "https://www.facebook.com/photo.php?fbid="
								+ graphResponse;
						Log.e("tag", fbPhotoAddress);
					} else {
						Log.e("tag",
								"failed photo upload/no response");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			}
		}
	};

	/**
	 * If the file is missing, decodeFile returns null and compress throws; the exception is
	 * swallowed and screenshot stays null. screenshotJpeg holds a quality-100 JPEG, but the
	 * upload sends screenshot.
	 */
	public void loadScreenshot() {
		try {
			// Reads ScreenShot.png from the root of external storage.
			screenshot = BitmapFactory.decodeFile(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/ScreenShot.png");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			screenshot.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			screenshotJpeg = baos.toByteArray();
		} catch (Exception e) {
		}
	}
}

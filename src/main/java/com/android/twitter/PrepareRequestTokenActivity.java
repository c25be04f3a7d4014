package com.android.twitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.drasadex.apps.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Signs the user in to Twitter with the app's consumer key (OAuth, PIN flow: twitter4j gets a
 * request token, the browser shows Twitter's authorisation page and its PIN, the user types the
 * PIN here), stores the account for TwitterUtils, then tweets the "tweet_msg" extra with the
 * "fileName" image. Any failure ends in a message and closes the screen.
 */
public class PrepareRequestTokenActivity extends Activity {

	private static final String TAG = "PrepareRequestToken";
	/** The OAuth callback that asks Twitter for a PIN instead of a redirect. */
	private static final String CALLBACK_OOB = "oob";

	private SharedPreferences prefs;
	private String tweetMsg;
	private String fileName;
	private Twitter twitter;
	private RequestToken requestToken;
	private ProgressDialog progress;
	private AlertDialog pinDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		tweetMsg = getIntent().getStringExtra("tweet_msg");
		fileName = getIntent().getStringExtra("fileName");

		if (!TwitterUtils.hasConsumer()) {
			fail("Twitter is not set up for this app.");
			return;
		}
		twitter = TwitterUtils.newTwitter(null, null);
		showProgress();
		new Thread() {
			@Override
			public void run() {
				try {
					final RequestToken token = twitter.getOAuthRequestToken(CALLBACK_OOB);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							authorize(token);
						}
					});
				} catch (TwitterException e) {
					Log.e(TAG, "no request token", e);
					failOnUiThread(reason(e));
				} catch (RuntimeException e) {
					Log.e(TAG, "no request token", e);
					failOnUiThread(e.toString());
				}
			}
		}.start();
	}

	/** Opens Twitter's authorisation page and asks for the PIN it shows. */
	private void authorize(RequestToken token) {
		if (isFinishing()) {
			return;
		}
		dismissProgress();
		requestToken = token;
		showPinDialog();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(token.getAuthorizationURL())));
		} catch (ActivityNotFoundException e) {
			fail("No browser is installed to sign in to Twitter.");
		}
	}

	private void showPinDialog() {
		final EditText pin = new EditText(this);
		pin.setInputType(InputType.TYPE_CLASS_NUMBER);
		pin.setHint("PIN");
		pinDialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.twitter_header))
				.setMessage("Sign in to Twitter in the browser, then enter the PIN it shows.")
				.setView(pin)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						signIn(pin.getText().toString().trim());
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.create();
		pinDialog.show();
	}

	/** Exchanges the PIN for the account's token, stores it and sends the tweet. */
	private void signIn(final String pin) {
		if (pin.length() == 0) {
			fail("No PIN was entered.");
			return;
		}
		showProgress();
		new Thread() {
			@Override
			public void run() {
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, pin);
					TwitterUtils.storeAccessToken(prefs, accessToken);
					final boolean sent = TwitterUtils.sendTweet(prefs, tweetMsg, fileName);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgress();
							Toast.makeText(getApplicationContext(),
									getString(sent ? R.string.tweet_send : R.string.sorry_tweet_not_sent),
									Toast.LENGTH_LONG).show();
							finish();
						}
					});
				} catch (TwitterException e) {
					Log.e(TAG, "no access token", e);
					failOnUiThread(reason(e));
				} catch (RuntimeException e) {
					Log.e(TAG, "no access token", e);
					failOnUiThread(e.toString());
				}
			}
		}.start();
	}

	private static String reason(TwitterException e) {
		if (e.isCausedByNetworkIssue()) {
			return "Twitter cannot be reached.";
		}
		String message = e.getErrorMessage();
		return message != null ? message : e.getMessage();
	}

	private void failOnUiThread(final String reason) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing more to say once the user has closed the screen.
				if (!isFinishing()) {
					fail(reason);
				}
			}
		});
	}

	/** Says why nothing was tweeted and closes the screen. */
	private void fail(String reason) {
		dismissProgress();
		if (pinDialog != null) {
			pinDialog.dismiss();
			pinDialog = null;
		}
		Toast.makeText(getApplicationContext(), getString(R.string.unable_to_twt) + "\n" + reason,
				Toast.LENGTH_LONG).show();
		finish();
	}

	private void showProgress() {
		progress = new ProgressDialog(this);
		progress.setMessage(getString(R.string.wait));
		progress.setCancelable(true);
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		progress.show();
	}

	private void dismissProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		if (pinDialog != null) {
			pinDialog.dismiss();
			pinDialog = null;
		}
		super.onDestroy();
	}
}

package com.android.twitter;

import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import com.zentezo.constants.Constants;

import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The app's Twitter account (twitter4j): the access token and secret stored in the preferences
 * after PrepareRequestTokenActivity's sign-in, and tweeting with them.
 */
public class TwitterUtils {

	/** Preference keys of the stored access token and secret. */
	public static final String OAUTH_TOKEN = "oauth_token";
	public static final String OAUTH_TOKEN_SECRET = "oauth_token_secret";

	private static final String TAG = "TwitterUtils";

	/** Whether a signed-in account's token and secret are stored. */
	public static boolean isAuthenticated(SharedPreferences prefs) {
		if (prefs == null) {
			return false;
		}
		String token = prefs.getString(OAUTH_TOKEN, "");
		String secret = prefs.getString(OAUTH_TOKEN_SECRET, "");
		return token.length() > 0 && secret.length() > 0;
	}

	/**
	 * Tweets msg from the stored account, with the image fileName saved under download/ on
	 * external storage when it is there. Runs the request on the calling thread (not the UI
	 * thread); false when nothing was sent. A token that Twitter refuses is forgotten, so the
	 * next share signs in again.
	 */
	public static boolean sendTweet(SharedPreferences prefs, String msg, String fileName) {
		if (!isAuthenticated(prefs) || !hasConsumer()) {
			return false;
		}
		Twitter twitter = newTwitter(prefs.getString(OAUTH_TOKEN, ""), prefs.getString(OAUTH_TOKEN_SECRET, ""));
		StatusUpdate update = new StatusUpdate(msg == null ? "" : msg);
		File image = imageFile(fileName);
		if (image != null && image.isFile()) {
			update.setMedia(image);
		}
		try {
			twitter.updateStatus(update);
			return true;
		} catch (TwitterException e) {
			Log.e(TAG, "tweet not sent", e);
			if (e.getStatusCode() == 401) {
				prefs.edit().remove(OAUTH_TOKEN).remove(OAUTH_TOKEN_SECRET).commit();
			}
			return false;
		}
	}

	/** Stores a signed-in account's token and secret. */
	static void storeAccessToken(SharedPreferences prefs, AccessToken accessToken) {
		prefs.edit()
				.putString(OAUTH_TOKEN, accessToken.getToken())
				.putString(OAUTH_TOKEN_SECRET, accessToken.getTokenSecret())
				.commit();
	}

	/** Whether the settings feed gave the app's consumer key and secret. */
	static boolean hasConsumer() {
		return Constants.CONSUMER_KEY != null && Constants.CONSUMER_KEY.trim().length() > 0
				&& Constants.CONSUMER_SECRET != null && Constants.CONSUMER_SECRET.trim().length() > 0;
	}

	/** A client with the app's consumer key, and the account's token when one is given. */
	static Twitter newTwitter(String token, String tokenSecret) {
		ConfigurationBuilder cb = new ConfigurationBuilder()
				.setOAuthConsumerKey(Constants.CONSUMER_KEY.trim())
				.setOAuthConsumerSecret(Constants.CONSUMER_SECRET.trim())
				.setHttpConnectionTimeout(15000)
				.setHttpReadTimeout(30000);
		if (token != null && tokenSecret != null) {
			cb.setOAuthAccessToken(token).setOAuthAccessTokenSecret(tokenSecret);
		}
		return new TwitterFactory(cb.build()).getInstance();
	}

	/** Where the sharing screens save the image to tweet. */
	private static File imageFile(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return null;
		}
		return new File(Environment.getExternalStorageDirectory() + "/download", fileName);
	}
}

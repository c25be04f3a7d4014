// Stand-in for Facebook Android SDK 3's Session (for Robolectric runs): a plain sign-in with no
// Facebook server. Opening reports OPENING, then signs in with a made-up access token, kept in
// shared preferences so that a later Session starts CREATED_TOKEN_LOADED and opens at once; each
// state change reaches the StatusCallback on the main thread.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.UUID;

public class Session {
	private static final String TOKEN = "access_token";
	private static Session activeSession;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private final SharedPreferences prefs;
	private SessionState state;
	private String accessToken;
	private List<String> permissions;
	private StatusCallback callback;

	private Session(Context context) {
		prefs = context.getSharedPreferences("com.facebook.standin.session", Context.MODE_PRIVATE);
		accessToken = prefs.getString(TOKEN, null);
		state = accessToken != null ? SessionState.CREATED_TOKEN_LOADED : SessionState.CREATED;
	}

	public static Session getActiveSession() { return activeSession; }

	public static void setActiveSession(Session session) { activeSession = session; }

	public SessionState getState() { return state; }

	public boolean isOpened() { return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED; }

	public boolean isClosed() { return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED; }

	public String getAccessToken() { return accessToken; }

	public void openForRead(OpenRequest request) {
		if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED)
			throw new UnsupportedOperationException("Session: cannot open a session in state " + state);
		callback = request.callback;
		permissions = request.permissions;
		if (accessToken != null) { // a stored token opens the session at once
			moveTo(SessionState.OPENED);
			return;
		}
		moveTo(SessionState.OPENING);
		// the sign-in ends after the OPENING callback has run, as a login screen's would
		new Handler(Looper.getMainLooper()).post(() -> {
			accessToken = "standin-" + UUID.randomUUID();
			prefs.edit().putString(TOKEN, accessToken).apply();
			moveTo(SessionState.OPENED);
		});
	}

	/** Opens as openForRead does; the session then holds the publish permissions asked for. */
	public void openForPublish(OpenRequest request) { openForRead(request); }

	public List<String> getPermissions() { return permissions != null ? permissions : List.of(); }

	/** The sign-in needs no login activity, so no result is awaited. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { return false; }

	public void closeAndClearTokenInformation() {
		prefs.edit().remove(TOKEN).apply();
		accessToken = null;
		if (!isClosed()) moveTo(SessionState.CLOSED);
	}

	private void moveTo(SessionState newState) {
		state = newState;
		StatusCallback cb = callback;
		if (cb != null) new Handler(Looper.getMainLooper()).post(() -> cb.call(this, newState, null));
	}

	public static final class Builder {
		private final Context context;

		public Builder(Context context) { this.context = context; }

		public Session build() { return new Session(context); }
	}

	public static final class OpenRequest {
		private List<String> permissions = List.of();
		private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
		private StatusCallback callback;

		public OpenRequest(Activity activity) {}

		public OpenRequest setPermissions(List<String> p) { permissions = p != null ? List.copyOf(p) : List.of(); return this; }

		public OpenRequest setLoginBehavior(SessionLoginBehavior b) { loginBehavior = b; return this; }

		public OpenRequest setCallback(StatusCallback c) { callback = c; return this; }
	}
}

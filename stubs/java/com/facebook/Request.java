// Stand-in for Facebook Android SDK 3's Request (for Robolectric runs), with no Facebook server: a
// request runs on a background thread and calls back on the main thread with a Response holding a
// new object id, or an error when the session is not open, lacks the publish_actions permission
// (as Facebook refuses an upload without it) or the photo is missing.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Request {
	private static final AtomicLong nextId = new AtomicLong(100000000000001L);

	public interface Callback {
		void onCompleted(Response response);
	}

	private final Session session;
	private final Callback callback;
	private Bundle parameters = new Bundle();

	private Request(Session session, Callback callback) {
		this.session = session;
		this.callback = callback;
	}

	/** A photo upload to the signed-in user's album. */
	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		Request request = new Request(session, callback);
		request.parameters.putParcelable("picture", image);
		return request;
	}

	public Bundle getParameters() { return parameters; }

	public void setParameters(Bundle parameters) { this.parameters = parameters != null ? parameters : new Bundle(); }

	public static void executeBatchAsync(Request... requests) {
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			for (Request request : requests) {
				Response response = request.run();
				if (request.callback != null) main.post(() -> request.callback.onCompleted(response));
			}
		}, "facebook-request").start();
	}

	private Response run() {
		if (session == null || !session.isOpened())
			return new Response(null, new FacebookRequestError(190, "Session is not open"));
		if (!session.getPermissions().contains("publish_actions"))
			return new Response(null, new FacebookRequestError(200, "Requires extended permission: publish_actions"));
		if (parameters.getParcelable("picture") == null)
			return new Response(null, new FacebookRequestError(324, "No picture to upload"));
		Map<String, Object> values = Map.of("id", String.valueOf(nextId.getAndIncrement()));
		return new Response(values::get, null);
	}
}

package com.velbenor.navigation;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

/**
 * Hosts a stack of screens inside one activity, as ActivityGroup does: a screen started through
 * getLocalActivityManager() is shown with replaceView, and back (or the screen finishing) returns
 * to the one below. On a host that cannot run an activity inside another (Robolectric's Android
 * 15), the screen opens as an activity of its own instead and this empty host closes.
 */
public class NavigationGroupActivity extends Activity {

	private static final String TAG = "NavigationGroup";
	private static final String STATES_KEY = "android:states";

	/** The group whose activity manager hosts the screens; screens reach it through getParent(). */
	public NavigationGroupActivity group;

	/** The IDs of the screens on the stack, oldest first. */
	public ArrayList<String> strAllID = new ArrayList<String>();

	/** The views shown, in the same order as strAllID. */
	private final ArrayList<View> history = new ArrayList<View>();

	private final ScreenManager screens = new ScreenManager();

	/** False once the host has refused to run a screen inside this one. */
	private boolean embedding = true;

	/** Starts screens inside the group, or on their own where the host cannot embed them. */
	private class ScreenManager extends LocalActivityManager {
		ScreenManager() {
			super(NavigationGroupActivity.this, true);
		}

		@Override
		public Window startActivity(String id, Intent intent) {
			if (embedding) {
				try {
					return super.startActivity(id, intent);
				} catch (RuntimeException e) {
					Log.w(TAG, "this host cannot run " + id + " inside the group; opening it on its own", e);
					embedding = false;
				}
			}
			NavigationGroupActivity.this.startActivity(intent);
			// replaceView recognises the group's own window as "opened on its own".
			return getWindow();
		}
	}

	/** The manager that starts the group's screens. */
	public LocalActivityManager getLocalActivityManager() {
		return screens;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		group = this;
		screens.dispatchCreate(savedInstanceState != null ? savedInstanceState.getBundle(STATES_KEY) : null);
	}

	/** Shows the view of the screen started under id and puts it on the stack. */
	public void replaceView(View view, String id) {
		if (view == getWindow().getDecorView()) {
			// The screen opened as an activity of its own: this host has nothing left to show.
			strAllID.add(id);
			finish();
			return;
		}
		int old = strAllID.indexOf(id);
		// A screen restarted under an ID already on the stack is shown again, not stacked twice.
		if (old >= 0) {
			strAllID.remove(old);
			history.remove(old);
		}
		strAllID.add(id);
		history.add(view);
		setContentView(view);
	}

	/** Closes the screen on top and shows the one below it; with one screen left, closes the group. */
	public void back() {
		int size = history.size();
		if (size > 1) {
			String id = strAllID.remove(size - 1);
			history.remove(size - 1);
			screens.destroyActivity(id, true);
			setContentView(history.get(size - 2));
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/** A hosted screen that finishes itself goes back to the screen below it. */
	@Override
	public void finishFromChild(Activity child) {
		back();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (embedding) {
			screens.dispatchResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (embedding) {
			Bundle state = screens.saveInstanceState();
			if (state != null) {
				outState.putBundle(STATES_KEY, state);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (embedding) {
			screens.dispatchPause(isFinishing());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (embedding) {
			screens.dispatchStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (embedding) {
			screens.dispatchDestroy(isFinishing());
		}
	}
}

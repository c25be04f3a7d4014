package com.velbenor.navigation;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

/**
 * Hosts a stack of screens inside one activity: each screen started through its
 * LocalActivityManager is shown with replaceView, and back returns to the previous one.
 */
public class NavigationGroupActivity extends ActivityGroup {

	/** The group whose activity manager hosts the screens; screens reach it through getParent(). */
	public NavigationGroupActivity group;

	/** The IDs of the screens on the stack, oldest first. */
	public ArrayList<String> strAllID = new ArrayList<String>();

	/** The views shown, in the same order as strAllID. */
	private final ArrayList<View> history = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		group = this;
	}

	/** Shows the view of the screen started under id and puts it on the stack. */
	public void replaceView(View view, String id) {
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
			getLocalActivityManager().destroyActivity(id, true);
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
}

package com.velbenor.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class NavigationActivity extends Activity {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must run before any setContentView, or Android throws an exception.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}

/*
 * Abstract activity base that adds shared helpers on top of NavigationActivity; subclasses must
 * supply initViews, initData and setListener. It holds a broadcast receiver that opens the
 * Popuppromo screen and checks whether another package's task is on top of the task stack. It also
 * checks whether a network is available, shows simple info dialogs and can request a window with
 * no title bar.
 */
package com.zentezo.ui.basic;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.Window;

import com.android.PopPromo.Popuppromo;
import com.drasadex.apps.R;
import com.velbenor.main.HomePagger;
import com.velbenor.navigation.NavigationActivity;

import java.util.List;

public abstract class BasicUI extends NavigationActivity {
	public abstract void initViews();

	public abstract void initData();

	public abstract void setListener();

	Context appContext;
	public static String act="com.android.PopPromo.Poppromo_Broadcastreceiver";
	/**
	 * Static counters, so one value is shared by every instance of every subclass in the process.
	 */
	public static int favourityCount = 0;
	public static int recentviewCount = 0;
	/**
	 * Opening the popup from the receiver's own context needs FLAG_ACTIVITY_NEW_TASK, because that
	 * context need not be an activity. CLEAR_TOP brings an existing Popuppromo instance back by
	 * closing the activities above it.
	 */
	public BroadcastReceiver br=new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("broadcast receiving done ","successfully");
			Log.e("intent value ","Successfull");
			// Any failure to start the activity is printed and swallowed, so a failed launch does
			// not crash the receiver callback.
			try {
			      Intent popup= new Intent(context,Popuppromo.class);
			      popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			      context.startActivity(popup);
			         
			     } catch(Exception e)
			     {
			      e.printStackTrace();
			     }
			
		}
	};
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	/******
	 * isApplicationBroughtToBackground is checking application background activity
	 *****/
	public boolean isApplicationBroughtToBackground() {
		appContext=getApplicationContext();
		ActivityManager am = (ActivityManager) appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the top task. On newer Android versions this call is limited to the
		// caller's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// With an empty task list the method falls through and returns false.
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			// True only when the top activity belongs to a different package, and in that case
			// HomePagger.val is set to "ok" first.
			if (!topActivity.getPackageName().equals(appContext.getPackageName())) {
				Log.e("Application goes foreground","ok");
			HomePagger. val="ok";
				return true;
			}
		}	
		return false;
	}


	/**
	 * @Description: check the internet connection is available or not
	 * @return boolean
	 */
	public boolean checkInternetConnection() {
		boolean isInternetExist = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, so null counts as
		// offline.
		if (net != null && net.isAvailable()) {
			isInternetExist = true;
		}
		return isInternetExist;
	}

	public void showMessage(String title, String message) {
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
		messageDialog.setTitle(title);
		messageDialog.setMessage(message);
		messageDialog.setIcon(android.R.drawable.ic_dialog_info);
		// A null listener means the button only dismisses the dialog.
		messageDialog.setNegativeButton(getResources().getString(R.string.ok), null);
		messageDialog.show();
	}
	
	public void showMessage(String message) {
		AlertDialog.Builder messageDialog = new AlertDialog.Builder(this);
		messageDialog.setMessage(message);
		messageDialog.setIcon(android.R.drawable.ic_dialog_info);
		messageDialog.setNegativeButton(getResources().getString(R.string.ok), null);
		messageDialog.show();
	}

	public void setFullScreen() {
		// Android allows requestWindowFeature only before content is set, so call this before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}

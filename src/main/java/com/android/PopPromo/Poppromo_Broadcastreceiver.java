/*
 * Broadcast receiver whose onReceive writes one log line for each intent it gets, without reading
 * the context or the intent. Popuppromo's timer sends broadcasts whose action names this class.
 */
package com.android.PopPromo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Poppromo_Broadcastreceiver extends BroadcastReceiver
{
	public static	AlarmManager	am							;
	public static	PendingIntent	pendingintent				;
	private	static	final	long	INTERVAL_TIME  =	15000	; 
	Context context;
	@Override
	public void onReceive(Context arg0, Intent intent)
	{
		
		Log.e("intent value ","Successfull");
	}
	
}

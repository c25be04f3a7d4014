/*
 * Application subclass holding an action string and a static flag that Popuppromo.callTimer sets.
 */
package com.android.PopPromo;

import android.app.Application;

public class ApplicationGlobalClass extends Application
{
	final	String act							=	"com.android.PopPromo.Poppromo_Broadcastreceiver";
	public static boolean _status =false;
}

package com.zentezo.constants;

import android.app.Application;

/**
 * Define global variables.
 */
public class ApplicationLife extends Application {

	/**
	 * Application life flag, true by default.
	 */
	public static boolean appLife_flag=true;
}

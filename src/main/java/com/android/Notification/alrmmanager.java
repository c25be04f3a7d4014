/*
 * An empty class with no fields or methods.
 */
package com.android.Notification;

public class alrmmanager
{

	
}

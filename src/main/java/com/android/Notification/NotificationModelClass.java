/*
 * Holds one notification's message, date and time as strings for the list adapter. Each field
 * starts as an empty string, and its setter stores any value, including null.
 */
package com.android.Notification;

public class NotificationModelClass
{
  private String notification_message="";
  private String notification_date="";
  private String notification_time="";
public String getNotification_message()
{
	return notification_message;
}
public void setNotification_message(String notification_message)
{
	this.notification_message=notification_message;
}
public String getNotification_date()
{
	return notification_date;
}
public void setNotification_date(String notification_date)
{
	this.notification_date=notification_date;
}
public String getNotification_time()
{
	return notification_time;
}
public void setNotification_time(String notification_time)
{
	this.notification_time=notification_time;
}

}

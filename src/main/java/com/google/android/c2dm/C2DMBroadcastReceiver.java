package com.google.android.c2dm;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.drasadex.apps.R;
import com.velbenor.main.C2DMReceiver;
import com.velbenor.main.Main;

import java.util.List;

/**
 * The BroadcastReceiver that receives the push messages. It hands the
 * intent to {@link C2DMBaseReceiver} and shows a notification for
 * messages carrying a "message" extra.
 */
public class C2DMBroadcastReceiver extends BroadcastReceiver {
	/**
	 * The home screen (HomePagger sets it in onCreate); wakeupFunc casts it to Activity. While it
	 * is null, only the service hand-off runs and no notification is shown.
	 */
	public static Context context = null;
	private boolean frontflag=false;
    @Override
    public final void onReceive(Context mContext, Intent intent) {
    		// Every intent goes to the service first, whether or not it carries a message.
    		C2DMBaseReceiver.runIntentInService(mContext, intent);
            String notifyMessage = intent.getExtras().getString("message");
            if(notifyMessage!=null && context!=null){

            	wakeupFunc();

            	NotificationManager mNotificationManager = 
            		(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            	Notification notification = new Notification (R.drawable.icon,context.getResources().getString(R.string.app_name), System.currentTimeMillis());
            	notification.flags |= Notification.FLAG_AUTO_CANCEL;
            	notification.defaults = Notification.DEFAULT_SOUND;
            	// Also sets frontflag, so it must run before frontflag is read below.
            	String topClass = getFirstClass();
            	Intent notificationIntent = null;
            	// No task of this app is running, so the notification opens Main.
            	if(topClass == null){
            		notificationIntent = new Intent(context, Main.class);
            		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            	}
            	else {
            		try {
            			notificationIntent = new Intent(context, Class.forName(topClass));
            			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					} catch (ClassNotFoundException e) {
					}
            	}
            	// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            	PendingIntent contentIntent = PendingIntent.getActivity(context,0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
            	notification.setLatestEventInfo(context, context.getResources().getString(R.string.app_name), notifyMessage, contentIntent);
            	// The id is fixed at 446, so each new message replaces the previous notification
            	// instead of adding another.
            	int notifyId = 446;
            	mNotificationManager.notify(notifyId, notification);
            	// the app is in front: show the message through EmptyActivity
            	if(topClass != null && context != null && frontflag == true){
            		
            		Intent i = new Intent(context, EmptyActivity.class);
            		i.putExtra("classname", topClass);
            		i.putExtra("message", notifyMessage);
            		context.startActivity(i);
            	}    	
            }

        setResult(Activity.RESULT_OK, null /* data */, null /* extra */);
        
    }
    
    public void wakeupFunc() {

		if (context != null) {
			Window win = ((Activity) context).getWindow();
			win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

			win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
    
    // Returns the top activity of the app's task and sets frontflag if that task is in front.
    public String getFirstClass(){
    	ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	// Only the 30 most recent tasks are checked. Index 0 is the task in front.
    	List<ActivityManager.RunningTaskInfo> infolist  = am.getRunningTasks(30);
    	for(int i=0; i< infolist.size(); i++){
    		ActivityManager.RunningTaskInfo info = infolist.get(i);
    		// Matches by substring of the base activity's package name.
    		if(info.baseActivity.getPackageName().contains(C2DMReceiver.appPackageName)){
    			if(i==0)
    				frontflag=true;
    			else
    				frontflag=false;
    			return info.topActivity.getClassName();
    		}else{
    			continue;
    		}
    	}
    	return null;
    }

}

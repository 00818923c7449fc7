/*
 * Schedules, cancels and posts local notifications through AlarmManager. schedule prefixes the id
 * with "local_" and uses it as the broadcast action; the text and group are saved in shared
 * storage under that id, and a wakeup alarm is set inSecond seconds ahead, while a negative delay
 * only cancels. When the alarm broadcast arrives, onReceive reads the text and group back by
 * action and posts a notification only when main.instance() returns null. Tapping it launches the
 * main activity with the message id in the "startup" extra.
 */
package com.norvezo.main.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;

import com.sqsy.og.zjfk.R;
import com.norvezo.main.main;

import java.util.Calendar;

/**
 * 本地推送通知接口类
 */
public class LocalPush extends BroadcastReceiver
{

	private final static String PUSH_CATEGORY = "push_notify"; 
	private final static String PUSH_GROUP_CATEGORY = "push_notify_group"; 
	private final static String LOCAL_PREFIX = "local_"; 
	
	public static void schedule(Context context, 
			String msgID, String msgText, int nGroup, int inSecond) 
	{
		if(inSecond >= 0)
		{
			// A delay of zero or more registers a message; a negative delay only unregisters it.
			TTLog.i("LocalPush", "reg: " + msgID + " (+" + inSecond + "s) - \ufffd\ufffd\ufffd"  + 
				msgText + "\ufffd\ufffd\ufffd group: " + nGroup); 
		}
		else 
		{
			TTLog.i("LocalPush", "unreg: " + msgID + "."); 
		}
		// Example: id "daily" becomes action "local_daily", which is also the key onReceive reads
		// back.
		_doPushMsg(context, LOCAL_PREFIX + msgID, msgText, nGroup, inSecond); 
	}
	
	/**
	 * 注册/注销本地通知
	 * @param context
	 * @param msgID
	 * @param msgText
	 * @param nGroup
	 * @param inSecond
	 */
	private static void _doPushMsg(Context context, String msgID, 
			String msgText, int nGroup, int inSecond)
	{		
		/*
		 * 注销当前的通知
		 */
		Intent nc = new Intent(context, LocalPush.class); 
		nc.setAction(msgID); 
		// Alarm PendingIntents match on action and component but not on extras, so this fresh
		// intent finds and cancels any alarm set earlier for the same id.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, nc, 0 );
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(sender); 

		/*
		 * 注册新的通知
		 */
		if(inSecond >= 0)
		{
			nc = new Intent(context, LocalPush.class);
			nc.setAction(msgID); 
			nc.putExtra("msg", msgText);
			nc.putExtra("title", R.string.app_name);
			
			// Text and group live in shared storage because onReceive reads them by action rather
			// than from the extras; with flags 0 an existing PendingIntent keeps the extras it was
			// first made with.
			main.saveSharedString(PUSH_CATEGORY, msgID, msgText); 
			main.saveSharedString(PUSH_GROUP_CATEGORY, msgID, "" + nGroup); 
			
			sender = PendingIntent.getBroadcast(context, 0, nc, 0 );
			
			/*
			 * 时间测算
			 */
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Example: inSecond 3600 sets the alarm one hour from now in wall-clock time;
			// RTC_WAKEUP wakes the device for it.
			calendar.add(Calendar.SECOND, inSecond);
	
			/*
			 * 注册新的Alarm通知
			 */
			alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
		} 
	}

	/**
	 * 这个函数会在 本地消息被触发的时候执行，然后通过其它的方式通知用户 (使用比较多的是Notification)
	 */
	public void onReceive(Context context, Intent intent)
	{
		if(context == null || intent == null)
			return; 
	
		/*
		 * 读取消息文字
		 */
		String sMsgID = intent.getAction(); 
		String sMsg = main.loadSharedString(context, PUSH_CATEGORY, sMsgID, ""); 
		// A missing or unparsable group falls back to 0.
		String sGroup = main.loadSharedString(context, PUSH_GROUP_CATEGORY, sMsgID, "0"); 
		int nGroup = 0; 
		
		try {
			nGroup = Integer.parseInt(sGroup); 
		} catch (Exception e) {
		}
		
		/*
		 * 发出Notification
		 */
		if(main.instance() == null)
		{
			// The notification is only posted when main.instance() returns null, and any exception
			// while posting is swallowed.
			try {
				_notify(context, context.getString(R.string.app_name), sMsg, sMsgID, nGroup); 
			} catch (Exception e) {
			}
		}
		
		TTLog.i("LocalPush", "notify: " + sMsgID + " - \ufffd\ufffd\ufffd"  + sMsg + "\ufffd\ufffd\ufffd"); 
	}
	
	/**
	 * 发Notification消息
	 * @param context
	 * @param sTitle
	 * @param sMsg
	 * @param sMsgID
	 * @param nGroup
	 */
	private void _notify(Context context, String sTitle, String sMsg, String sMsgID, int nGroup)
	{
		// An empty title or message posts nothing, so an id with no stored text (default "") is
		// skipped.
		if(context == null || StringUtil.isEmpty(sTitle) || StringUtil.isEmpty(sMsg))
			return; 
		
		/*
		 * 如果是晚上23:00～第二天早上8:00不打开声音 
		 */
		Time time = new Time();
	    time.setToNow();		
		
		/*
		 * 发送Notification
		 */
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = sMsg;
		// Sound plays only from 8:00 to 22:59; at hour 23 or hour 7, for example, defaults is 0
		// and the notification is silent.
		notification.defaults = (time.hour >= 8 && time.hour < 23 ? Notification.DEFAULT_SOUND : 0);
		notification.audioStreamType = -1;
		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
    	intent.putExtra("startup", sMsgID);
    	intent.putExtra("from", "notification");
        intent.addCategory(Intent.CATEGORY_LAUNCHER); 
        
        /* 
         * 设置Intent的组件为本应用的启动Activity
         */  
        String sPackName = context.getPackageName();
        String sLaunch = main.class.getName();
        // Targets the main class explicitly so the launcher-category intent opens this app's
        // activity.
        intent.setComponent(new ComponentName(sPackName, sLaunch)); 
        
        /*
         * 设置Flag属性 
         */
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + 
        				Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
		
        /*
         * 设置PendingIntent ...
         */
        PendingIntent pendingIntent = PendingIntent.getActivity(context, sMsgID.hashCode(), intent,  
        				PendingIntent.FLAG_ONE_SHOT); 
        // The request code from the id's hash keeps one PendingIntent per message id, firing once;
        // notify below uses nGroup as the id, so two messages with group 2 leave only the latest
        // shown.
        notification.setLatestEventInfo(context, sTitle, sMsg, pendingIntent);
		
		/*
		 * 发出显示Notification的消息
		 */
		manager.notify(nGroup, notification);
	}	
}

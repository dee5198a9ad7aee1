/*
 * Schedules a broadcast with the time-report action on every half hour, aligned to :00 and :30,
 * and formats the current time as "HH:mm". calculateTriggerMillis gives the milliseconds until the
 * next boundary. startTimer uses that as the first delay of a repeating 30-minute alarm, and
 * stopTimer cancels it by building an equal PendingIntent.
 */
package com.letv.browser.pad.liveTV.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeReportUtil {

	public static final String TAG = "TimeReportUtil";

	public static final String ACTION_TIME_REPORT = "com.letv.browser.pad.zhibo.launcher.TIME_REPORT";

	/**
	 * 1800000 ms, which is half an hour.
	 */
	public static final int INTERVAL = 30 * 60 * 1000;

    public static long calculateTriggerMillis(){
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date());
    	int min = calendar.get(Calendar.MINUTE);
    	int sec = calendar.get(Calendar.SECOND);
    	// Example: at 14:17:42 the time moves 13 minutes on and 42 seconds back, to 14:30:00; at
    	// 14:45:10 it moves one hour on, then 45 minutes and 10 seconds back, to 15:00:00. At
    	// exactly 14:30:00 the target is 15:00. Milliseconds are not cleared.
    	if(min < 30){
    		calendar.add(Calendar.MINUTE, 30 - min);
    		calendar.add(Calendar.SECOND, -sec);
    	}else{
    		calendar.add(Calendar.HOUR_OF_DAY, 1);
    		calendar.add(Calendar.MINUTE, -min);
    		calendar.add(Calendar.SECOND, -sec);
    	}
    	LetvLog.d(TAG, "next report is at"+calendar.get(Calendar.HOUR_OF_DAY)+
    			":"+calendar.get(Calendar.MINUTE));
    	return calendar.getTimeInMillis() - System.currentTimeMillis();
    }
    /*
     * 每半小时发送一次报时广播
     */
    public static void startTimer(Context context){
    	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	PendingIntent pi = PendingIntent.getBroadcast(context, 0, 
    			new Intent(ACTION_TIME_REPORT), PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerMillis = calculateTriggerMillis();
        // Cancelling first clears any earlier schedule for an equal PendingIntent before the new
        // one is set.
        alarmManager.cancel(pi);
        // ELAPSED_REALTIME does not wake the device, and it counts from boot, so a wall-clock
        // change after scheduling shifts the half-hour alignment.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, 
         triggerMillis+ SystemClock.elapsedRealtime(), INTERVAL, pi); 
    }
    
    public static void stopTimer(Context context){
    	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	// Request code 0 and an Intent with the same action make this PendingIntent equal to the
    	// one startTimer created, so cancel removes that alarm.
    	PendingIntent pi = PendingIntent.getBroadcast(context, 0, 
    			new Intent(ACTION_TIME_REPORT), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pi);
    }
   
    public static String getTimeString() {
    	// HH is the 24-hour clock, and the default locale and time zone apply.
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    	return sdf.format(new Date());
    }
}

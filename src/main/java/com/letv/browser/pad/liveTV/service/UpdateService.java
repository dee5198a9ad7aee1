/*
 * Keeps the channel list fresh in the background: a start action arms an hourly repeating alarm
 * whose PendingIntent re-delivers ACTION_UPDATE_CHANNELLIST to this service, and a stop action
 * cancels that alarm. Each refresh first checks for a network, then issues the channel-list HTTP
 * request, and the callback methods hand its result to ChannelManager. startAutoUpdate and
 * cancelAutoUpdate must build matching PendingIntents, because the armed alarm is found again only
 * through that match.
 */
package com.letv.browser.pad.liveTV.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.letv.browser.pad.liveTV.http.HttpRequestCallback;
import com.letv.browser.pad.liveTV.http.HttpRequestFactory;
import com.letv.browser.pad.liveTV.util.DeviceUtil;
import com.letv.browser.pad.liveTV.util.LetvLog;
import com.letv.browser.pad.liveTV.view.ChannelManager;

import java.util.List;

public class UpdateService extends Service implements HttpRequestCallback{
	
	private static final String TAG = "UpdateService";

	public static final int TASK_POSTER = 1;
	public static final int TASK_CHANNELLIST = TASK_POSTER + 1;
	/**
	 * One hour in milliseconds: 1000 × 60 × 60 = 3,600,000.
	 */
	private static final long INTERVAL_CHANNELLIST = 1000 * 60 * 60;

	public static final String DATE_NEW_DAY = "com.letv.browser.pad.zhibo.action.alarm.new_day";
	public static final String DATE_CHANGED = Intent.ACTION_DATE_CHANGED;
	public static final String DATE_CHANGED_GMT8 = 
			"com.letv.browser.pad.zhibo.action.livetv.gmt8";
	public static final String ACTION_UPDATE_CHANNELLIST = 
			"com.letv.browser.pad.zhibo.action.livetv.channellist";
	public static final String ACTION_UPDATE_START = "com.letv.browser.pad.zhibo.action.autoupdate.start";
	public static final String ACTION_UPDATE_STOP = "com.letv.browser.pad.zhibo.action.autoupdate.stop";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A null intent, as delivered when the system restarts the service, is ignored.
		if (intent == null) {
			// #DO NOTHING
			return super.onStartCommand(intent, flags, startId);
		}
		// Start and stop only arm or cancel the alarm, so the service stops itself right after
		// either one.
		if (ACTION_UPDATE_START.equals(intent.getAction())) {
			startAutoUpdate();
			stopSelf();
		} else if (ACTION_UPDATE_STOP.equals(intent.getAction())) {
			cancelAutoUpdate();
			stopSelf();
		} else if (ACTION_UPDATE_CHANNELLIST.equals(intent.getAction())) {
			// The refresh branches do not stop the service; a missing network, onSuccess, onError
			// and onCancel do.
			runTaskUnderNetwork(TASK_CHANNELLIST);
		} else if (DATE_CHANGED_GMT8.equals(intent
				.getAction())) {
			runTaskUnderNetwork(TASK_CHANNELLIST);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void startAutoUpdate() {
		// Cancelling first leaves at most one repeating alarm armed, even if the start action
		// arrives twice.
		cancelAutoUpdate();
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Intent intent;
		PendingIntent pi;

		// 任务#2: 每小时更新频道列表
		intent = new Intent(ACTION_UPDATE_CHANNELLIST);
		// Request code 0, the action-only intent and FLAG_UPDATE_CURRENT must stay identical in
		// cancelAutoUpdate, or its cancel will not match this alarm.
		pi = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// ELAPSED_REALTIME counts from boot and does not wake the device; starting at the current
		// elapsed time makes the first refresh fire at once, then once every INTERVAL_CHANNELLIST.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				INTERVAL_CHANNELLIST, pi);

	}

	private void cancelAutoUpdate() {
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 任务#2: 每小时更新频道列表
		Intent i;
		PendingIntent pi;
		i = new Intent(ACTION_UPDATE_CHANNELLIST);
		pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(pi);
	}

	/**
	 * 专用更新任务函数，执行任务之前检查是否有网络 如果有网络，就更新，如果没有，不更新。
	 * @param taskId 任务编号
	 */
	private void runTaskUnderNetwork(int taskId) {
		// Without a connection no request is sent and the service stops; the next alarm tries
		// again.
		if (!DeviceUtil.isNetworkConnected(this)) {
			Log.d(TAG, "[Update Service tast start, but no network]，task id：" + taskId);
			stopSelf();
			return;
		}
		// Only TASK_CHANNELLIST starts a request; any other id does nothing.
		switch (taskId) {
		case TASK_CHANNELLIST:
			HttpRequestFactory.createChannelListHttpRequest(this,
					DeviceUtil.getMac());
			break;
		default:
			break;
		}
	}

	/**
	 * @see com.letv.browser.pad.liveTV.http.HttpRequestCallback#onStart(int)
	 */
	@Override
	public void onStart(int requestType) {
	}

	/**
	 * @see com.letv.browser.pad.liveTV.http.HttpRequestCallback#onSuccess(int, String, Object)
	 */
	@Override
	public void onSuccess(int requestType, final String identifier, Object result) {
		switch (requestType) {
		// 频道列表请求
		case HttpRequestFactory.CHANNELLIST:
			try {
				try {
					// A result that is not a List throws ClassCastException here and is recorded
					// with setChannelListEmpty(true); any other exception is only logged.
					List channelInfoList = (List) result;
					// A null or empty list skips setChannelList and calls setChannelListEmpty with
					// false, unlike the error paths, which pass true.
					if (channelInfoList != null && !channelInfoList.isEmpty()) {
						ChannelManager
								.getInstance(getApplicationContext())
								.setChannelList(channelInfoList);
						
					} else {
						ChannelManager
						.getInstance(getApplicationContext())
						.setChannelListEmpty(false);
					}
				} catch (ClassCastException e) {
					ChannelManager.getInstance(getApplicationContext())
							.setChannelListEmpty(true);
				}
			} catch (Exception e) {
				LetvLog.e("Error while parsing HttpRequest result.", e);
			}
			break;
		}
		// The service stops after every response, whatever the request type.
		stopSelf();
	}

	/**
	 * @see com.letv.browser.pad.liveTV.http.HttpRequestCallback#onError(int, int)
	 */
	@Override
	public void onError(int requestType, int errorCode) {
		switch (requestType) {
		// 频道列表请求
		case HttpRequestFactory.CHANNELLIST:
			// A failed channel-list request passes true, the same as a result of the wrong type.
			ChannelManager
					.getInstance(getApplicationContext())
					.setChannelListEmpty(true);
			break;
		}
		stopSelf();
	}

	/**
	 * @see com.letv.browser.pad.liveTV.http.HttpRequestCallback#onCancel(int)
	 */
	@Override
	public void onCancel(int requestType) {
		stopSelf();
	}
}

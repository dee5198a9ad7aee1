/*
 * Singleton that turns events reported by callers into LogRequests and sends each one through
 * HttpSender on a new thread, with the results handled on the main thread. handleResult retries a
 * failed request after 30 s through RetryTask. When a heartbeat or play report succeeds, it
 * restarts the matching timer, so each report covers the time since the last successful one. Two
 * long-lived threads, HeartbeatTask and PlayTimeTask, read and update the timing fields here. The
 * start, pause, resume and stop methods only change those flags and timestamps.
 */
package com.letv.browser.pad.task;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.Queue;

public class StatsReporter {
	private static volatile StatsReporter instance = null;
	int heartbeatDuration = 180; //单位：s
	int playDuration = 20; //播放视频的时长计时
	/**
	 * Bound to the main Looper, whichever thread first calls getInstance. handleResult and retries
	 * run there.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	private Thread heartbeatThread;
	private Thread playThread = null;
	volatile boolean heartbeatRunning;
	volatile boolean playRunning; //视频播放的正在计时的命令
	volatile boolean firstPlay = true; //是否是第一次计时播放视频
	String playTitle; //播放视频标题
	String playUrl; //播放视频的链接
	String uuid = ""; //uuid号
	boolean firstHeartbeat = true; //是否是第一次发送心跳
	long heartbeatStartTime; //心跳计时开始时间
	long playStartTime; //播放计时开始时间
	private Queue<LogRequest> requestQueue = new LinkedList<LogRequest>();

	private StatsReporter() {
	}

	public static StatsReporter getInstance() {
		if (instance == null) {
			synchronized (StatsReporter.class) {
				if (instance == null) {
					instance = new StatsReporter();
				}
			}
		}
		return instance;
	}

	/**
	 * The thread is created only once and keeps looping; later calls just set the flag again.
	 */
	public void startHeartbeat() {
		// 启动心跳计时进程
		heartbeatRunning = true;
		if (heartbeatThread == null) {
			heartbeatThread = new Thread(new HeartbeatTask(this));
			heartbeatThread.start();
		}
	}

	public void pauseHeartbeat() {
		// 暂停心跳计时
		heartbeatRunning = false;
	}

	public void stopHeartbeat() {
		// 停止心跳计时
		heartbeatDuration = (int) (System.currentTimeMillis() - heartbeatStartTime) / 1000;
		// Reports the seconds since heartbeatStartTime was last reset, for example 95 when stopped
		// 95 s after a successful heartbeat.
		sendHeartbeat(heartbeatDuration);
		heartbeatRunning = false;
	}

	public void startPlay(String title, String url) {
		// 开始播放视频
		playRunning = true;
		playTitle = title;
		playUrl = url;
		playStartTime = System.currentTimeMillis();
		// A fresh ID for each playback ties all of that playback's reports together.
		uuid=LogBuilder.getInstance().getUuid();
		startPlayThread();
	}

	public void pausePlay() {
		//暂停播放
		playRunning = false;
	}

	public void resumePlay() {
		playRunning = true;
	}

	public void stopPlay(String title, String url) {
		// 停止播放
		playDuration = (int) (System.currentTimeMillis() - playStartTime) / 1000;
		sendPlayVideoLog(title, url, uuid, playDuration);
		playRunning = false;
		// Makes the next playback begin with the fixed 10 s report again.
		firstPlay = true;
	}

	private void startPlayThread() {
		// 启动视频播放计时进程
		if (playThread == null) {
			playThread = new Thread(new PlayTimeTask(this));
			playThread.start();
		}
	}

	/**
	 * Offers the request and then sends from the head of the queue under the same lock. Each call
	 * therefore starts one send thread, and the queue returns to the size it had before.
	 */
	public synchronized boolean enqueue(LogRequest request) {
		if (requestQueue != null) {
			requestQueue.offer(request);
		}
		if (requestQueue != null && requestQueue.size() > 0) {
			sendNext();
		}
		return false;
	}

	public void sendNext() {
		LogRequest request = pollRequest();
		if (request != null) {
			//先将当前请求的重试次数加1
			request.setRetryCount(request.getRetryCount() + 1);
			new Thread(new SendTask(this, request)).start();
		}
	}

	public synchronized LogRequest pollRequest() {
		if (requestQueue != null && requestQueue.size() > 0) {
			return requestQueue.poll();
		}
		return null;
	}

	/**
	 * Runs on the main thread, reached through ResultTask.
	 */
	void handleResult(LogRequest result) {
		if (result != null) {
			if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
				sendNext();
				//发送心跳成功后，记录当前时间，通过差值来进行计算
				if ("http://log.tvbrowser.example/api/log/browser/heartbeat".equals(result
						.getUrl())) {
					// Heartbeats go out every 180 s. After a success the next one reports about
					// 180, but after a failure the start is not reset, so the next one reports
					// about 360.
					heartbeatStartTime = System.currentTimeMillis();
				}
				//发送播放时长成功后，记录当前时间，通过差值来进行计算
				if ("http://log.tvbrowser.example/api/log/browser/playvideo".equals(result
						.getUrl())) {
					playStartTime = System.currentTimeMillis();
				}
			} else {
				// The first send sets retryCount to 1, and RetryTask re-enqueues only while it is
				// below 5, so a request gets at most five attempts.
				handler.postDelayed(new RetryTask(this, result), 30 * 1000);
			}
		}
	}

	/**
	 * Called both from the heartbeat thread and from stopHeartbeat, so it may run off the main
	 * thread.
	 */
	void sendHeartbeat(int duration) {
		LogRequest request = new LogRequest();
		request.setUrl("http://log.tvbrowser.example/api/log/browser/heartbeat");
		request.setBody(LogBuilder.getInstance().getHeartbeatPayload(duration));
		getInstance().enqueue(request);
	}

	public void sendBaiduLog() {
		LogRequest request = new LogRequest();
		request.setUrl("http://log.tvbrowser.example/api/log/browser/baidu");
		request.setBody(LogBuilder.getInstance().getBaiduPayload());
		getInstance().enqueue(request);
	}

	public void sendStartupLog() {
		LogRequest request = new LogRequest();
		request.setUrl("http://log.tvbrowser.example/api/log/browser/startup");
		request.setBody(LogBuilder.getInstance().getStartupPayload());
		getInstance().enqueue(request);
	}

	public void sendLinkLog(String url) {
		LogRequest request = new LogRequest();
		request.setUrl("http://log.tvbrowser.example/api/log/browser/link");
		request.setBody(LogBuilder.getInstance().getLinkPayload(url));
		getInstance().enqueue(request);
	}

	public void sendNavLog(String url) {
		LogRequest request = new LogRequest();
		request.setUrl("http://log.tvbrowser.example/api/log/browser/nav");
		request.setBody(LogBuilder.getInstance().getNavPayload(url));
		getInstance().enqueue(request);
	}

	public void sendPlayVideoLog(String title, String url, String uuid,
			int duration) {
		LogRequest request = new LogRequest();
		request.setUrl("http://log.tvbrowser.example/api/log/browser/playvideo");
		request.setBody(LogBuilder.getInstance().getPlayVideoPayload(title, url,
				uuid, duration));
		getInstance().enqueue(request);
	}
}

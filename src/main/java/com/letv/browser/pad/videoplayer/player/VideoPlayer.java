/*
 * Wraps one MediaPlayer that plays onto a SurfaceHolder and relays its callbacks to a single
 * VideoPlayerListener. prepare() hands the URL to a PrepareThread; onPrepared then starts playback
 * and sends message 0 to the progress handler, which stopProgressUpdates, onCompletion and release
 * remove. The prepared flag gates resume and canSeek, and release() nulls the MediaPlayer so the
 * next prepare builds a new one. setListener must come before prepare, because the callbacks call
 * the listener directly.
 */
package com.letv.browser.pad.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.letv.browser.pad.task.StatsReporter;

public class VideoPlayer implements MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnInfoListener {

	MediaPlayer mediaPlayer;
	SurfaceHolder surfaceHolder;
	Context context;
	String userAgent;
	/**
	 * ProgressHandler receives this player; this class only ever sends and removes messages with
	 * what 0.
	 */
	private Handler handler = new ProgressHandler(this);
	VideoPlayerListener listener;
	/**
	 * 可调用 setDataSource() 和 pause() 的状态 成功调用 release() 之后，代表播放器是否可再用
	 */
	boolean released = false;
	/** 播放是否已准备好。 */
	private boolean prepared = false;

	boolean completed = false;

	public VideoPlayer(Context context, String ua) {
		this.context = context;
		this.userAgent = ua;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnInfoListener(this);
		prepared = false;
	}

	public void setListener(VideoPlayerListener listener) {
		this.listener = listener;
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}

	public int getPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	public int getVideoWidth() {
		return mediaPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mediaPlayer.getVideoHeight();
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	/**
	 * Stops first if playing, then resets and releases. Nulling the field makes PrepareThread
	 * build and wire a new MediaPlayer on the next prepare. Pending progress messages are removed
	 * even when there was no player.
	 */
	public void release() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			released = true;
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		handler.removeMessages(0);
	}

	/** MediaPlayer 停止播放 */
	public void stop() {
		prepared = false;
		mediaPlayer.stop();
		mediaPlayer.reset();
	}

	public boolean isReleased() {
		return released;
	}

	public boolean hasMediaPlayer() {
		return this.mediaPlayer != null;
	}

	/**
	 * Pauses only a live, playing player, but StatsReporter is told of the pause in every case.
	 */
	public void pause() {
		if (this.mediaPlayer != null && mediaPlayer.isPlaying())
			mediaPlayer.pause();
		StatsReporter.getInstance().pausePlay();

	}

	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	/**
	 * Starts only when prepared and not already playing, and restarts progress messages. After
	 * onCompletion clears prepared, resume does nothing until a new prepare.
	 */
	public void resume() {
		if (!mediaPlayer.isPlaying() && prepared) {
			mediaPlayer.start(); // 开始播放视频
			handler.sendEmptyMessage(0);
		}
		StatsReporter.getInstance().resumePlay();
	}

	public void seekTo(int msec) {
		mediaPlayer.seekTo(msec);
	}

	public void stopProgressUpdates() {
		handler.removeMessages(0);
	}

	/**
	 * 准备播放
	 * 
	 * @param url
	 *            播放的 url
	 */
	public void prepare(String url) {
		new PrepareThread(this, url).start();
	}

	public boolean isPrepared() {
		return prepared;
	}

	/** 可拖动进度: 已准备好且时长已知 */
	public boolean canSeek() {
		return prepared && mediaPlayer.getDuration() > 0;
	}

	// ---------- MediaPlayer 回调方法 ----------
	@Override
	public void onPrepared(MediaPlayer mp) {
		listener.onPrepared();
		mediaPlayer.start();// 开始播放视频
		completed = false;
		prepared = true;
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		listener.onError();
		prepared = false;
		// Returning false makes MediaPlayer go on to call onCompletion as well.
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		listener.onBufferingUpdate(percent);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			listener.onBufferingStart();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			listener.onBufferingEnd();
			break;
		}
		// Returning true marks every info event as handled, including those the switch ignores.
		return true;
	}

	@Override
	public void onSeekComplete(final MediaPlayer mp) {
		// Each finished seek restarts playback, even if the player was paused before the seek.
		mp.start(); // 开始播放视频
		handler.sendEmptyMessage(0);
		listener.onSeekComplete();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		completed = true;
		prepared = false;
		stopProgressUpdates();
		listener.onCompletion();
	}
}

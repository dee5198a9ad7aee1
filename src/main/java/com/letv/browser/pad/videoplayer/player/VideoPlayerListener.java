/*
 * Callbacks a VideoPlayer raises for progress, preparation, buffering, completion, errors and
 * finished seeks.
 */
package com.letv.browser.pad.videoplayer.player;

public interface VideoPlayerListener {

	// 进度改变事件
	void onProgress(int progress);

	// 视频准备完成事件
	void onPrepared();

	void onBufferingUpdate(int percent);

	// 视频播放完成事件
	void onCompletion();

	// 错误发生事件
	void onError();

	// 开始缓存状态
	void onBufferingStart();

	// 结束缓存状态
	void onBufferingEnd();

	void onSeekComplete();
}

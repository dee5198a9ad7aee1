/*
 * Callbacks for state changes of an ad and of the main video; the two progress methods take the
 * played time as an int.
 */
package com.letv.adlib.managers.status.ad;

public interface IAdStatusManager {
	public void onAdPlayStart();
	public void onAdPlayComplete();
	public void onAdStoped();
	public void onAdPaused();
	public void onAdResumed();
	public void onAdLoadError();
	public void onAdClosed();
	public void onAdPlayProgress(int playedTime);
	public void onAdClicked();
	public void onVideoPlayProgress(int newPlayedTime);
	public void onVideoPaused();
	public void onVideoResumed();
}

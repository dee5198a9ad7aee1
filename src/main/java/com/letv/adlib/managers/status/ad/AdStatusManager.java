/*
 * Receives ad and video playback events and writes each one to the Android verbose log under the
 * tag "Ad Status"; onAdPlayComplete does nothing. Each constructor sets only one of the ad fields,
 * either the AdData or the id, together with the client info.
 */
package com.letv.adlib.managers.status.ad;

import android.util.Log;

import com.letv.adlib.model.ad.vast.AdData;
import com.letv.adlib.model.video.ClientInfo;

public class AdStatusManager implements IAdStatusManager {
	private ClientInfo _clientInfo;
	private AdData _adInfo;
	private String _adId;
	
	public AdStatusManager(AdData adInfo,ClientInfo clientInfo){
		_adInfo = adInfo;
		_clientInfo = clientInfo;	
	}
	
	/**
	 * The _adInfo field stays null when this constructor is used, just as _adId stays null with
	 * the other one.
	 */
	public AdStatusManager(String adId,ClientInfo clientInfo){
		_adId = adId;
		_clientInfo = clientInfo;
	}
	
	@Override
	public void onAdPlayStart() {
		Log.v("Ad Status","Ad Start");
	}

	@Override
	public void onAdPlayComplete() {
		
	}

	@Override
	public void onAdStoped() {
		Log.v("Ad Status","Ad Stoped");
	}

	@Override
	public void onAdPaused() {
		Log.v("Ad Status","Ad Paused");
	}

	@Override
	public void onAdResumed() {
		Log.v("Ad Status","Ad Resumed");
	}

	@Override
	public void onAdLoadError() {
		Log.v("Ad Status","Ad Load Error");
	}

	@Override
	public void onAdClosed() {
		Log.v("Ad Status","Ad Closed");
	}

	@Override
	public void onAdPlayProgress(int playedTime) {
		// The played time is appended without a separator, so 12 logs as "Ad Progress12".
		Log.v("Ad Status","Ad Progress" + playedTime);
	}

	@Override
	public void onAdClicked() {
		Log.v("Ad Status","Ad Clicked");
	}

	@Override
	public void onVideoPlayProgress(int playedTime) {
		// Only the fixed text is logged; the playedTime argument is not written.
		Log.v("Ad Status","Video Progress");
	}

	@Override
	public void onVideoPaused() {
		Log.v("Ad Status","Video Paused");
	}

	@Override
	public void onVideoResumed() {
		Log.v("Ad Status","Video Resumed");
	}


}

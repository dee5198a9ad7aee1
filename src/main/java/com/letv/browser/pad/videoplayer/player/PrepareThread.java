/*
 * Runs on its own thread to load a URL into the VideoPlayer's MediaPlayer. It either resets the
 * existing player or builds a fresh one wired to the VideoPlayer's callbacks, then sets the data
 * source and display and starts asynchronous preparation, whose outcome arrives later through
 * VideoPlayer.onPrepared or onError. Any exception on the way is printed and becomes one
 * listener.onError call.
 */
package com.letv.browser.pad.videoplayer.player;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Prepare Thread.
 */
class PrepareThread extends Thread {
	final VideoPlayer player;
	private final String url;

	PrepareThread(VideoPlayer player, String url) {
		this.player = player;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			// A reset player can take a new data source. A new one is created only after release()
			// has nulled the field, and reports to the VideoPlayer as the first one did.
			if (player.mediaPlayer != null) {
				player.mediaPlayer.reset();
			} else {
				player.mediaPlayer = new MediaPlayer();
				player.mediaPlayer.setOnPreparedListener(player);
				player.mediaPlayer.setOnErrorListener(player);
				player.mediaPlayer.setOnBufferingUpdateListener(player);
				player.mediaPlayer.setOnSeekCompleteListener(player);
				player.mediaPlayer.setOnCompletionListener(player);
				player.mediaPlayer.setOnInfoListener(player);
				player.released = false;
			}

			// A non-empty user agent needs the Uri-plus-headers overload, because the plain string
			// overload takes no headers; a null or empty agent falls back to setDataSource(url).
			if (player.userAgent != null && !player.userAgent.equals("")) {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("User-Agent", player.userAgent);
				Uri uri = Uri.parse(url);
				player.mediaPlayer.setDataSource(player.context, uri, headers);
			} else {
				player.mediaPlayer.setDataSource(url);
			}

			// The display must be attached before preparing; a null holder plays the audio track
			// only.
			player.mediaPlayer.setDisplay(player.surfaceHolder);
			player.mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			player.listener.onError();
		} catch (SecurityException e) {
			e.printStackTrace();
			player.listener.onError();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			player.listener.onError();
		} catch (IOException e) {
			e.printStackTrace();
			player.listener.onError();
		} catch (Exception e) {
			e.printStackTrace();
			player.listener.onError();
		}
	}

}

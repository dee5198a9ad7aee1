/*
 * The activity's whole content is a HistoryPanel, and the activity serves as that panel's
 * callbacks. A browsing entry comes back through onResult as a URL and goes to BrowserActivity. A
 * play-history entry comes through onPlayRequested: its position is kept in fields and a ParseTask
 * is started. When the parse succeeds, those fields travel with the parsed video into
 * VideoPlayerActivity.
 */
package com.letv.browser.pad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.letv.browser.pad.videoplayer.VideoPlayerActivity;
import com.letv.browser.pad.videoplayer.parse.ParseCallback;
import com.letv.browser.pad.videoplayer.parse.ParseError;
import com.letv.browser.pad.videoplayer.parse.ParseTask;
import com.letv.browser.pad.videoplayer.parse.VideoResult;

/**
 * The history screen (menu → History): browsing history and play history in a HistoryPanel. An
 * entry opens in the browser; a played video is parsed again and resumes in the video player.
 */
public class HistoryActivity extends Activity implements StringCallback, PlayItemCallback,
        ParseCallback {

    /**
     * Written by onPlayRequested and read by onParseSuccess. If a second request arrives before
     * the first parse returns, it overwrites them, so any result uses the position of the last
     * request.
     */
    private String playUrl;
    private int part, partTime, prevTotalTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new HistoryPanel(this));
    }

    /** Opens a browsing-history entry in the browser and closes the history screen. */
    @Override
    public void onResult(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClass(this, BrowserActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a BrowserActivity already in the task is brought forward,
        // the activities above it are closed, and it receives the intent through onNewIntent
        // instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing keeps the history screen from being returned to by Back from the browser.
        finish();
    }

    @Override
    public void onPlayRequested(String url, int part, int partTime, int prevTotalTime) {
        playUrl = url;
        this.part = part;
        this.partTime = partTime;
        this.prevTotalTime = prevTotalTime;
        // An empty format lets the parse service pick its default.
        new ParseTask(url, "", this).execute();
    }

    /** Starts the player on the parsed video, at the part and time it was left. */
    @Override
    public void onParseSuccess(VideoResult result) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("url", playUrl);
        intent.putExtra("file_name", result.getTitle());
        intent.putExtra("duration", result.getDuration());
        intent.putExtra("videoList", result.getUrls());
        intent.putExtra("video_capture", result.getThumb());
        intent.putExtra("formatList", result.getFormats());
        intent.putExtra("formatCodeList", result.getFormatCodes());
        intent.putExtra("currentFormat", result.getFormat());
        intent.putExtra("part", part);
        intent.putExtra("current_part_time", partTime);
        intent.putExtra("prev_total_time", prevTotalTime);
        // The history screen is not finished here, so leaving the player returns to the list.
        startActivity(intent);
    }

    /** A video that can't be parsed stays in the list; the play error is shown. */
    @Override
    public void onParseError(ParseError error) {
        Toast.makeText(this, R.string.play_error, Toast.LENGTH_SHORT).show();
    }
}

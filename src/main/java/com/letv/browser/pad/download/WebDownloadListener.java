/*
 * Turns each download a web page starts into a DownloadInfo and hands it to DownloadManager, which
 * names, stores and starts it, and then starts DownloadService.
 */
package com.letv.browser.pad.download;

import android.content.Context;
import android.content.Intent;
import android.webkit.DownloadListener;

import com.letv.browser.pad.download.common.DownloadInfo;
import com.letv.browser.pad.download.core.DownloadManager;
import com.letv.browser.pad.download.service.DownloadService;

/**
 * The web views' download listener: each download a page starts goes to DownloadManager, and
 * DownloadService is started.
 */
public class WebDownloadListener implements DownloadListener {
    private final Context context;

    public WebDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype, long contentLength) {
        // Only the fields the web view supplies are set; folder keeps its default, and add fills
        // in fileName and startTime.
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.userAgent = userAgent;
        info.contentDisposition = contentDisposition;
        info.mimetype = mimetype;
        info.contentLength = contentLength;
        DownloadManager.getInstance().add(info);
        // Called for every download; calling startService while the service is running does not
        // create a second instance.
        context.startService(new Intent(context, DownloadService.class));
    }
}

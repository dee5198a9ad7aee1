/*
 * Keeps the web view and error of the dialog that created it. On a click it clears the
 * controller's sslDialog field. It then finds the tab that owns that web view through the tab
 * manager and asks the dialog controller to show that tab's page info, passing true and the
 * error's URL.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.WebView;

/**
 * Page info button on the SSL error dialog. Only sslDialog is cleared; the SSL fields stay so page
 * info can return to the error dialog. Page info shows the error's URL.
 */
class SslPageInfoListener implements DialogInterface.OnClickListener
{
    private final WebView webView;
    private final SslError sslError;
    final BrowserDialogController dialogController;
    
    SslPageInfoListener(BrowserDialogController dialogController, WebView webView, SslError sslError)
    {
        super();
        this.dialogController = dialogController;
        this.webView = webView;
        this.sslError = sslError;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialogController.sslDialog = null;
        dialogController.showPageInfo(dialogController.controller.getTabManager().getTab(webView), true, sslError.getUrl());
    }
}

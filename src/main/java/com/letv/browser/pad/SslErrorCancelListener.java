/*
 * Runs when the SSL error dialog is cancelled. It clears every SSL field the controller kept for
 * rebuilding or reopening that dialog. It then uses its own copies of the view, handler and error
 * to reach the owning tab's client.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

class SslErrorCancelListener implements DialogInterface.OnCancelListener
{


    /**
     * The listener keeps its own copies because the controller's matching fields are nulled before
     * they are used.
     */
    private final WebView webView;
    private final SslErrorHandler errorHandler;
    private final SslError sslError;
    final BrowserDialogController dialogController;
    
    SslErrorCancelListener(BrowserDialogController dialogController, WebView webView, SslErrorHandler errorHandler, SslError sslError)
    {
        super();
        this.dialogController = dialogController;
        this.webView = webView;
        this.errorHandler = errorHandler;
        this.sslError = sslError;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Nulling all four keeps onConfigurationChanged from rebuilding a dialog that is gone.
        dialogController.sslDialog = null;
        dialogController.sslWebView = null;
        dialogController.sslHandler = null;
        dialogController.sslError = null;
        
        // The same error is handed back to the WebViewClient of the tab showing webView, and only
        // when such a tab is found. Exceptions are logged, not rethrown.
        try {
            // The tab manager maps the WebView back to the tab that shows it.
            Tab tab = dialogController.controller.getTabManager().getTab(webView);
            if (null != tab && tab.getWebViewClient() != null)
                tab.getWebViewClient().onReceivedSslError(webView, errorHandler, sslError);
        } catch (Exception e) {
            Log.e("FeishiBrowser", "showSSLCertificateOnError :" + e);
        }
    }
}

/*
 * Handles the OK button of the SSL error dialog. It clears the controller's saved SSL state. It
 * then marks the owning tab's security state as a bad certificate and passes the original view,
 * handler and error to that tab's WebViewClient.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

class SslOkListener implements DialogInterface.OnClickListener
{
    
    /**
     * Own copies are kept because the controller's matching fields are cleared at the start of
     * onClick.
     */
    private final WebView webView;
    private final SslErrorHandler errorHandler;
    private final SslError sslError;
    final BrowserDialogController dialogController;
    
    SslOkListener(BrowserDialogController dialogController, WebView w, SslErrorHandler handler, SslError error)
    {
        super();
        this.dialogController = dialogController;
        webView = w;
        errorHandler = handler;
        sslError = error;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialogController.sslDialog = null;
        dialogController.sslWebView = null;
        dialogController.sslHandler = null;
        dialogController.sslError = null;
        
        // The error goes back, its certificate accepted, to the WebViewClient of the tab showing
        // webView, only when that tab and its client exist. Failures are logged, not thrown.
        try {
            Tab tab = dialogController.controller.getTabManager().getTab(webView);
            if (tab != null && tab.getWebViewClient() != null) {
                // The state is set before the client callback, so code run by onReceivedSslError
                // already sees SECURITY_STATE_BAD_CERTIFICATE.
                tab.info.securityState = SecurityState.SECURITY_STATE_BAD_CERTIFICATE;
                tab.getWebViewClient().onReceivedSslError(webView, errorHandler, sslError);
            }
        } catch (Exception e) {
            Log.e("FeishiBrowser", "onReceivedSslError :" + e);
        }
    }
}

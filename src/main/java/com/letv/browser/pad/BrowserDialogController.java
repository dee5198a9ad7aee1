package com.letv.browser.pad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Owns the SSL error, certificate, page info and HTTP auth dialogs. It keeps the arguments each
 * dialog was shown with, so a dialog can be rebuilt later.
 */
public class BrowserDialogController
{

    /** SSL error dialog - shown when HTTPS certificate can't be verified */
    AlertDialog sslDialog;
    /** Page info dialog */
    AlertDialog pageInfoDialog;
    /** HTTP authentication credential request dialog */
    HttpAuthDialog httpAuthDialog;
    /** Certificate information dialog - shown from the page info dialog */
    AlertDialog certDialog;
    /** Tab for the page info dialog */
    Tab pageInfoTab;
    /** Tab for the HTTPS certificate information dialog */
    Tab certTab;
    /** SSL error handler for the current SSL error dialog */
    SslErrorHandler sslHandler;
    /** SSL error for the current SSL error dialog */
    SslError sslError;
    /** WebView of the current SSL error dialog */
    WebView sslWebView;
    /** Whether the page info dialog shows the URL of the SSL error
     * instead of the tab's URL */
    private boolean useCustomUrl;
    /**
     * URL shown by the page info dialog when useCustomUrl is set. It is kept so the dialog can be
     * recreated.
     */
    private String customUrl;
    /** The browser controller */
    BrowserController controller;
    
    private Context context;

    public BrowserDialogController(Context context, BrowserController controller)
    {
        this.context = context;
        this.controller = controller;
    }

    /**
     * Each open dialog is dismissed and then shown again from the saved fields, so the new one
     * uses the new configuration. The auth dialog rebuilds itself through recreate().
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (pageInfoDialog != null) {
            pageInfoDialog.dismiss();
            showPageInfo(pageInfoTab, useCustomUrl, customUrl);
        }

        if (certDialog != null) {
            certDialog.dismiss();
            showCertificateDialog(certTab);
        }

        if (sslDialog != null) {
            sslDialog.dismiss();
            showSslErrorDialog(sslWebView, sslHandler, sslError);
        }

        if (httpAuthDialog != null) {
            httpAuthDialog.recreate();
        }
    }
    
    /**
     * called to display an HTTP authentication dialog.
     * 
     * @param handler The HttpAuthHandler used to set the WebView's
     *            response
     * @param host The host requiring authentication
     * @param realm The realm for which authentication is required
     */
    void showHttpAuthDialog(final Tab tab, final HttpAuthHandler handler,
            final String host, final String realm)
    {
        // Replaces any earlier auth dialog reference. The submit and cancel callbacks clear it
        // again.
        httpAuthDialog = new HttpAuthDialog(context, host, realm);
        httpAuthDialog.setSubmitListener(new HttpAuthProceedCallback(this, handler));
				httpAuthDialog.setCancelListener(new HttpAuthCancelCallback(this, handler, tab));
        httpAuthDialog.show();
    }

    /**
     * Stores the HTTP authentication credentials in the current WebView.
     * 
     * @param host The host requiring authentication.
     * @param realm The realm for which authentication is required.
     * @param username The username to authenticate with.
     * @param password The password to authenticate with.
     */
    public void setHttpAuthCredentials(String host, String realm, String username, String password)
    {
       // Without a current WebView nothing is stored, but the submit callback still lets the
       // request proceed.
       WebView w = controller.getCurrentWebView();
       if (w != null) {
           w.setHttpAuthUsernamePassword(host, realm, username, password);
       }
    }

    /**
     * called to display the page info dialog
     */
    void showPageInfo(Tab tab, boolean realUrl, String overrideKeyEntry)
    {
        // A null tab shows nothing and leaves the saved page info state as it was.
        if (null == tab) {
            return;
        }
        
        final View certificateView = LayoutInflater.from(context).inflate(
                R.layout.page_info, null);
        final WebView w = tab.getWebView();
        // use the given URL if requested, otherwise the tab's URL
        
        String urlText = realUrl ? overrideKeyEntry : tab.getUrl();
        String titleText = tab.getTitle();
        
        // A null URL or title is shown as an empty string. When realUrl is true the URL comes from
        // overrideKeyEntry rather than from the tab.
        if (urlText == null) {
            urlText = "";
        }
        
        if (titleText == null) {
            titleText = "";
        }
        
        // set the values
        ((TextView) certificateView.findViewById(R.id.address)).setText(urlText);
        ((TextView) certificateView.findViewById(R.id.title)).setText(titleText);

        // remember the arguments so that the dialog can be recreated
        // on a configuration change
        pageInfoTab = tab;
        useCustomUrl = realUrl;
        customUrl = overrideKeyEntry;
        
        // OK and cancel both receive realUrl. Closing a page info dialog opened from the SSL error
        // dialog therefore brings that dialog back.
        AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(
                        R.string.page_info).setIcon(android.R.drawable.ic_dialog_info).setView(
                        certificateView).setPositiveButton(R.string.ok,
                        new PageInfoOkListener(this, realUrl)).setOnCancelListener(new PageInfoCancelListener(this, realUrl));
        
        // The certificate button is offered when coming from an SSL error, or when the tab's page
        // has a certificate.
        if (realUrl || (w != null && w.getCertificate() != null)) {
        		b.setNeutralButton(R.string.view_certificate, new PageInfoCertListener(this, realUrl, tab));
        	}
        
        // The returned dialog is kept so onConfigurationChanged can dismiss and rebuild it.
        pageInfoDialog = b.show();
    }

    /**
     * called to display a SSL certificate dialog
     */
    void showCertificateDialog(final Tab tab)
    {
        // Assumes the tab has a WebView. Without a certificate no dialog is shown and certTab is
        // not updated.
        SslCertificate cert = tab.getWebView().getCertificate();
        if (cert != null) {
            certTab = tab;
            certDialog = createCertificateDialogBuilder(cert, tab.getSslError()).setPositiveButton(
                    R.string.ok, new CertOkListener(this, tab)).setOnCancelListener(
                    new CertCancelListener(this, tab)).show();
        }
    }
    
    /**
     * called to display a SSL error dialog
     */
    void showSslErrorDialog(final WebView w, final SslErrorHandler handler, final SslError error)
    {
        // Without a certificate nothing is shown, and neither proceed nor cancel is called on the
        // handler here.
        SslCertificate cert = error.getCertificate();
        if (cert != null) {
            // Saved so the dialog can be shown again after a configuration change or on returning
            // from page info.
            sslHandler = handler;
            sslWebView = w;
            sslError = error;

            sslDialog = createCertificateDialogBuilder(cert, error).setPositiveButton(R.string.ok,
                    new SslOkListener(this, w, handler, error)).setNeutralButton(
                            R.string.page_info_view, new SslPageInfoListener(this, w, error)).setOnCancelListener(
                            new SslErrorCancelListener(this, w, handler, error)).show();
        }
    }
    
    /**
     * Builds the certificate view with one row for each SSL error flag, or a success line when
     * sslError is null. Several flags can be set at once, and each adds its own row.
     */
    private AlertDialog.Builder createCertificateDialogBuilder(SslCertificate cert, SslError sslError) {
        View certificateView = cert.inflateCertificateView(context);
        // framework-internal id of the placeholder inside the certificate view
        LinearLayout placeholder = (LinearLayout)certificateView.findViewById(
                context.getResources().getIdentifier("placeholder", "id", "android"));
        LayoutInflater factory = LayoutInflater.from(context);
        
        if (sslError == null) {
            LinearLayout sslContent = (LinearLayout)factory.inflate(R.layout.ssl_success, placeholder);
            TextView successTextView = (TextView)sslContent.findViewById(R.id.success);
            // framework-internal string resource
            successTextView.setText(context.getResources().getIdentifier("ssl_certificate_is_valid", "string", "android"));
            
        } else {
            if (sslError.hasError(SslError.SSL_UNTRUSTED)) {
                addSslErrorRow(factory, placeholder, R.string.ssl_untrusted);
            }
            
            if (sslError.hasError(SslError.SSL_IDMISMATCH)) {
                addSslErrorRow(factory, placeholder, R.string.ssl_mismatch);
            }
            
            if (sslError.hasError(SslError.SSL_EXPIRED)) {
                addSslErrorRow(factory, placeholder, R.string.ssl_expired);
            }
            
            if (sslError.hasError(SslError.SSL_NOTYETVALID)) {
                addSslErrorRow(factory, placeholder, R.string.ssl_not_yet_valid);
            }
            
            if (sslError.hasError(SslError.SSL_DATE_INVALID)) {
                addSslErrorRow(factory, placeholder, R.string.ssl_date_invalid);
            }
            
            if (sslError.hasError(SslError.SSL_INVALID)) {
                addSslErrorRow(factory, placeholder, R.string.ssl_invalid);
            }
            
            // A generic row is added when no known flag produced one. With a null placeholder this
            // step is skipped.
            if (null != placeholder && placeholder.getChildCount() == 0) {
                addSslErrorRow(factory, placeholder, R.string.ssl_unknown);
            }
        } 
        
        // framework-internal string resource used as title
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
                context.getResources().getIdentifier("ssl_certificate", "string", "android")).setView(certificateView);
        
        return builder;
    }

    /**
     * Inflated with attachToRoot false, so the row itself is returned and then added explicitly.
     * If the add throws, the row is silently dropped.
     */
    private final void addSslErrorRow(LayoutInflater factory, LinearLayout parent, int error) {
        TextView tv = (TextView) factory.inflate(R.layout.ssl_warning, parent, false);
        tv.setText(error);
        try {
            parent.addView(tv);
        } catch (Exception e) {
            // the certificate view may not contain the placeholder layout
        }
    }
}

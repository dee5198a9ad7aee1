/*
 * Handles the view-certificate button of the page info dialog. After clearing the page info state
 * it goes back to the SSL error dialog when reshow is set. Otherwise it opens the certificate
 * dialog for the tab.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

class PageInfoCertListener implements DialogInterface.OnClickListener
{
    private final boolean reshow;
    private final Tab tab;
    final BrowserDialogController dialogController;
    
    PageInfoCertListener(BrowserDialogController dialogController, boolean reshow, Tab tab)
    {
        super();
        this.dialogController = dialogController;
        this.reshow = reshow;
        this.tab = tab;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialogController.pageInfoDialog = null;
        dialogController.pageInfoTab = null;
        // With reshow, the saved sslWebView, sslHandler and sslError must still be set, since
        // showSslErrorDialog reads the error's certificate directly.
        if(reshow)
            dialogController.showSslErrorDialog(dialogController.sslWebView, dialogController.sslHandler, dialogController.sslError);
        else 
            dialogController.showCertificateDialog(tab);
    }
}

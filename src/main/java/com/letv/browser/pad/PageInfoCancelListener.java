/*
 * When the page info dialog is cancelled, the controller drops the dialog and its tab. If reshow
 * is set, the SSL error dialog is rebuilt from the controller's saved SSL fields.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

class PageInfoCancelListener implements DialogInterface.OnCancelListener
{
    private final boolean reshow;
    final BrowserDialogController dialogController;
    
    PageInfoCancelListener(BrowserDialogController dialogController, boolean reshow)
    {
        super();
        this.dialogController = dialogController;
        this.reshow = reshow;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        dialogController.pageInfoDialog = null;
        dialogController.pageInfoTab = null;
        // reshow is the realUrl value that was passed to showPageInfo when this dialog was built.
        if(reshow)
            dialogController.showSslErrorDialog(dialogController.sslWebView, dialogController.sslHandler, dialogController.sslError);
    }
}

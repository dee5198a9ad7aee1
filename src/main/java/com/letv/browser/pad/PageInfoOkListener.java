/*
 * The OK button of the page info dialog behaves like cancelling it: page info state is cleared
 * and, when reshow is true, the saved SSL error dialog opens again.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

class PageInfoOkListener implements DialogInterface.OnClickListener
{
    private final boolean reshow;
    final BrowserDialogController dialogController;
    
    PageInfoOkListener(BrowserDialogController dialogController, boolean reshow)
    {
        super();
        this.dialogController = dialogController;
        this.reshow = reshow;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Clearing pageInfoDialog keeps onConfigurationChanged from showing page info again.
        dialogController.pageInfoDialog = null;
        dialogController.pageInfoTab = null;
        if(reshow)
            dialogController.showSslErrorDialog(dialogController.sslWebView, dialogController.sslHandler, dialogController.sslError);
    }
}

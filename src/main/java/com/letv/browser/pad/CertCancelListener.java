/*
 * When the certificate dialog is cancelled, the controller forgets that dialog and its tab and
 * reopens the page info dialog for the same tab.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

class CertCancelListener implements DialogInterface.OnCancelListener {

    private final Tab tab;
    final BrowserDialogController dialogController;
    
    CertCancelListener(BrowserDialogController dialogController, Tab tab)
    {
        super();
        this.dialogController = dialogController;
        this.tab = tab;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        // Clearing certDialog keeps onConfigurationChanged from rebuilding a dialog that is gone.
        dialogController.certDialog = null;
        dialogController.certTab = null;
        dialogController.showPageInfo(tab, false, null);
    }
}

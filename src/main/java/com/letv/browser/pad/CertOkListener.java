/*
 * The certificate dialog's OK button does the same as cancelling it: the controller forgets the
 * dialog and its tab, then page info reopens.
 */
package com.letv.browser.pad;

import android.content.DialogInterface;

class CertOkListener implements DialogInterface.OnClickListener
{

    private final Tab tab;
    final BrowserDialogController dialogController;
    
    CertOkListener(BrowserDialogController dialogController, Tab tab)
    {
        super();
        this.dialogController = dialogController;
        this.tab = tab;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int id)
    {
        dialogController.certDialog = null;
        dialogController.certTab = null;
        // Passing false and null makes page info show tab.getUrl() rather than a saved SSL error
        // URL.
        dialogController.showPageInfo(tab, false, null);
    }

}

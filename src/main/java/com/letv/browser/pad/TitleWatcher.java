/*
 * Enables the bookmark dialog's positive button and turns its label white when the title and URL
 * fields both have text, and disables the button and greys the label when the title is emptied.
 */
package com.letv.browser.pad;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * The title twin of UrlWatcher: an empty title disables the positive button; a title with
 * a URL enables it.
 */
class TitleWatcher implements TextWatcher
{
    final AddBookmarkDialog owner;

    TitleWatcher(AddBookmarkDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        // Reads both fields from the dialog instead of the changed text, so the result depends on
        // the two fields together.
        if (TextUtils.isEmpty(owner.titleEdit.getText().toString())) {
            owner.positiveButton.setClickable(false);
            owner.positiveText.setTextColor(owner.navigationBar.getResources().getColor(
                    R.color.grey));
            // A non-empty title with an empty URL falls through both branches and changes nothing,
            // leaving whatever state UrlWatcher last set.
            return;
        } else if (!TextUtils.isEmpty(owner.urlEdit.getText().toString())) {
            owner.positiveButton.setClickable(true);
            owner.positiveText.setTextColor(owner.navigationBar.getResources().getColor(
                    R.color.white));
        }
    }
}

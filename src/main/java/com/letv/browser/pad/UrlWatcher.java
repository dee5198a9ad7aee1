/*
 * Re-checks the bookmark dialog's positive button whenever the URL field changes and sets its
 * clickable state and label colour from both fields.
 */
package com.letv.browser.pad;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Makes the bookmark dialog's positive button clickable only when both the URL and the title are
 * non-empty.
 */
class UrlWatcher implements TextWatcher
{
    final AddBookmarkDialog owner;

    UrlWatcher(AddBookmarkDialog dialog)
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
        // An empty URL always disables the button and greys its text. A URL with an empty title
        // leaves the button in its current state.
        if (TextUtils.isEmpty(owner.urlEdit.getText().toString())) {
            owner.positiveButton.setClickable(false);
            owner.positiveText.setTextColor(owner.navigationBar.getResources().getColor(
                    R.color.grey));
            // Returning here keeps the enabling branch from ever running while the URL is empty.
            return;
        } else if (!TextUtils.isEmpty(owner.titleEdit.getText().toString())) {
            owner.positiveButton.setClickable(true);
            owner.positiveText.setTextColor(owner.navigationBar.getResources().getColor(
                    R.color.white));
        }
    }
}

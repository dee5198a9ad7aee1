/*
 * A text view that shows a prompt of a given type and remembers both the type and the text
 * resource. The remembered type decides whether speed updates are shown. setPIP scales the text
 * between full and half size.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.letv.browser.pad.R;

/**
 * Centred message over the video: loading, error, or loading with the download speed.
 */
public class PromptView extends TextView {

    public enum PromptType {
        LOADING, ERROR, SPEED
    }

    private PromptType mType;
    /**
     * Kept so that a speed update can rebuild the message around the original prompt text.
     */
    private int mTextId;
    private boolean mPip;

    public PromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showPrompt(PromptType type, int textRes) {
        mType = type;
        mTextId = textRes;
        setText(textRes);
        setVisibility(View.VISIBLE);
    }

    public void hidePrompt() {
        // Clearing the type makes later updateLoadingSpeed calls do nothing until the next
        // showPrompt.
        mType = null;
        setVisibility(View.GONE);
    }

    /**
     * In picture-in-picture the prompt is drawn at half size.
     */
    public void setPIP(boolean pip) {
        if (pip != mPip) {
            mPip = pip;
            // getTextSize returns pixels, so the size is set back in PX. Entering PIP halves it
            // (40px becomes 20px) and leaving doubles it back. The pip != mPip check keeps
            // repeated calls from scaling twice.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * (pip ? 0.5f : 2f));
        }
    }

    /**
     * Adds the speed, in KB/s, to a shown loading or speed prompt.
     */
    public void updateLoadingSpeed(int speed, String url) {
        if (mType == PromptType.LOADING || mType == PromptType.SPEED) {
            // The loading_speed format gets the remembered prompt text and the speed, so the
            // message keeps its wording and gains the figure.
            setText(getContext().getString(R.string.loading_speed, getContext().getString(mTextId), speed));
        }
    }
}

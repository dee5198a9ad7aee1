/*
 * Shows a channel-switch prompt in a text view inflated from its own layout, built by putting a
 * channel name into a localized format string.
 */
package com.letv.browser.pad.liveTV.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.browser.pad.R;

public class ChannelSwitchView extends LinearLayout {
    private TextView mPromptText;
    private Context mContext;
    public ChannelSwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.channel_switch_view, this);
        mPromptText = (TextView) findViewById(R.id.channel_name_tv);
        mContext = context;
    }

    public ChannelSwitchView(Context context, AttributeSet attrs) {
        this(context,attrs, 0);
    }

    public ChannelSwitchView(Context context) {
        this(context, null);
    }

    public void setChannelInfoText(String text) {
        String channelName;
        // A null name is replaced by an empty string, so the format still yields the prompt, just
        // without a name.
        if (text == null) {
            channelName = "";
        }else {
            channelName = text;
        }
        // The format string is looked up again through the constructor's context on every call.
        String formatStr = mContext.getString(R.string.channel_switch_prompt);
        String prompt = String.format(formatStr, channelName);
        mPromptText.setText(prompt);
    }

}

/*
 * A focusable text row that, when clicked, toggles whether ChannelManager's current channel is a
 * favourite. The click does not change the text, so the owner keeps the label current through
 * setCollection or setValue.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.model.ChannelModel;

/**
 * The favourite row of the settings panel: a click adds the current channel to the favourites, or
 * removes it when it is one already.
 */
public class CollectionSwitcher extends TextView implements View.OnClickListener {

    public CollectionSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setOnClickListener(this);
    }

    /**
     * @param add true when a click will add the channel, false when it will remove it
     */
    public void setCollection(boolean add) {
        // Pass true when the current channel is not yet a favourite, so the label names the action
        // a click will take.
        setText(add ? R.string.add_collection_menu : R.string.remove_collection_menu);
    }

    public void setValue(String value) {
        setText(value);
    }

    @Override
    public void onClick(View v) {
        ChannelManager manager = ChannelManager.getInstance(getContext());
        ChannelModel channel = manager.getCurrentChannel();
        // Decides by asking the manager at click time, so the action matches the real state even
        // when the label is stale.
        if (manager.isCollectionChannel(channel.channelId)) {
            manager.removeColletcionChannel(channel.channelId);
        } else {
            manager.addCollectionChannel(channel.channelId);
        }
    }
}

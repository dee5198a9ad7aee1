/*
 * Row cache for the channel list, holding the number, name and current-program views plus the
 * owning adapter.
 */
package com.letv.browser.pad.liveTV.adapter;

import android.widget.TextView;

public class ChannelListAdapter$ViewHolder
  {
    public TextView number;
    public TextView name;
    public TextView programInfo;
    final ChannelListAdapter adapter;

    public ChannelListAdapter$ViewHolder(ChannelListAdapter adapter) {
      this.adapter = adapter;
    }
  }

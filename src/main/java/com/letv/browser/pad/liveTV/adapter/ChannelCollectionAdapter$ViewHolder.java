/*
 * Row cache for the collection grid, holding the name and collected-flag views, the channel number
 * and collected state that getView fills in, and the owning adapter.
 */
package com.letv.browser.pad.liveTV.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ChannelCollectionAdapter$ViewHolder {
		public int index;
		public TextView name;
		public ImageView collection;
		public boolean isCollection = false;
		final ChannelCollectionAdapter adapter;

		public ChannelCollectionAdapter$ViewHolder(ChannelCollectionAdapter adapter) {
			this.adapter = adapter;
		}
	}

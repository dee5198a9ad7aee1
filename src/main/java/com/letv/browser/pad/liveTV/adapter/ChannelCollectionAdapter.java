/*
 * Grid adapter for choosing collected channels: the incoming list is rearranged into a
 * column-major grid of mRowCount rows and padded with empty cells, which getView hides. Each
 * visible cell shows the channel's number in the full list, its name, and a collected or
 * not-collected icon, all looked up from ChannelManager.
 */
package com.letv.browser.pad.liveTV.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.util.Constants;
import com.letv.browser.pad.liveTV.view.ChannelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelCollectionAdapter extends BaseAdapter {

	private List<ChannelModel> mChannels;
	private Context mContext;
	private ChannelManager mChannelManager;
	/**
	 * Maps a channel's ename to its grid cell; it is filled only when there are more channels than
	 * rows.
	 */
	public Map<String, Integer> mPosition = new HashMap<String, Integer>();
	private int mColCount = 0;
	private int mRowCount = 0;
	public ChannelCollectionAdapter(Context c,List<ChannelModel> channels,int rowNum){
		mChannels = new ArrayList<ChannelModel>();
		mContext = c;
		mRowCount = rowNum;
		generateDisplayList(channels);
		mChannelManager = ChannelManager.getInstance(c.getApplicationContext());
	}

	public void updateAdapter(List<ChannelModel> channels) {
		// Clearing, rebuilding and notifying under the list's lock keeps getCount, which takes the
		// same lock, from seeing a half-built list.
		synchronized (mChannels) {
			mChannels.clear();
			mPosition.clear();
			generateDisplayList(channels);
			this.notifyDataSetChanged();
		}
	}

	// Reorders the channels so that they fill the grid column by column.
	private void generateDisplayList(List<ChannelModel> channels) {
		// When there are no more channels than rows, they keep their order, mPosition stays empty
		// and mColCount is left as it was.
		if (channels.size() <= mRowCount) {
			for (int i = 0; i < channels.size(); i++) {
				mChannels.add(channels.get(i));
			}
		} else {
			// Example with 7 channels and 3 rows: this gives 3 columns and 9 cells. Cell 2 gets
			// col 3, row 1 and channel 6; cell 3 gets col 1, row 2 and channel 1; cell 5 gets col
			// 3, row 2 and channel 7, which does not exist, so it becomes a padding cell. The
			// first row thus reads channels 0, 3, 6.
			mColCount = (int) Math.ceil(channels.size() * 1.0f / mRowCount);
			for (int i = 0; i < mRowCount * mColCount; i++) {
				int col = (i + 1) % mColCount == 0 ? mColCount : (i + 1) % mColCount;
				int row = (int) Math.ceil((i + 1) / (mColCount * 1.0f));
				int channelIndex = (col - 1) * mRowCount + row - 1;
				// Always equals i, so mPosition records the cell the channel is placed in.
				int index = col - 1 + (row - 1) * mColCount;
				ChannelModel m;
				if (channelIndex >= channels.size()) {
					m = new ChannelModel();
				} else {
					m = channels.get(channelIndex);
				}
				// Cells without an ename are not recorded.
				if(m.channel_ename != null){
					mPosition.put(m.channel_ename, index);
				}
				mChannels.add(i, m);
			}
		}
	}

	@Override
	public int getCount() {
		synchronized (mChannels) {
			return mChannels == null ? 0 : mChannels.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return mChannels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChannelCollectionAdapter$ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ChannelCollectionAdapter$ViewHolder(this);
			convertView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.item_collection, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.text_channel_name);
			viewHolder.collection = (ImageView) convertView.findViewById(R.id.img_collection_flag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChannelCollectionAdapter$ViewHolder) convertView.getTag();
		}
		// Padding cells and channels without an ename collapse to GONE; the branch below restores
		// VISIBLE, which recycled views need.
		if(TextUtils.isEmpty(mChannels.get(position).channel_ename)){
			convertView.setVisibility(View.GONE);
		}else{
			convertView.setVisibility(View.VISIBLE);
			viewHolder.index = mChannelManager.getIndexOfChannelInfoWithEName(mChannels.get(position).channel_ename,Constants.CHANNEL_TYPE_ALL);
			viewHolder.name.setText(mChannelManager.getIndexOfChannelInfoWithEName(mChannels.get(position).channel_ename,Constants.CHANNEL_TYPE_ALL)+" "
					+ mChannels.get(position).channelName);
			if (mChannelManager.isCollectionChannel(mChannels.get(position).channelId)) {
				viewHolder.collection.setImageResource(R.drawable.ic_source_collect_already);
				viewHolder.isCollection = true;
			} else {
				viewHolder.collection.setImageResource(R.drawable.ic_source_collect);
				viewHolder.isCollection = false;
			}
		}
		return convertView;
	}

	private int getIndexInChannelList(int position) {
		int r = 0;
		int count = getCount();
		if (position > count) {
			r = 0;
		} else {
			int col = (position + 1) % mColCount == 0 ? mColCount : (position + 1) % mColCount;
			int row = (int) Math.ceil((position + 1) / (mColCount * 1.0f));
			int last_col_count = count - mColCount * (mRowCount - 1);
			if (col != 1 && col > last_col_count) {
				r = (col - 1) * (mRowCount - 1) + row + last_col_count;
			} else {
				r = (col - 1) * mRowCount + row;
			}
			r = r - 1;
		}

		return r;
	}
}

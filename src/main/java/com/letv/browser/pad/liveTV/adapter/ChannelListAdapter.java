/*
 * List adapter for one page of live channels: it keeps a private deep copy of the channel list it
 * is given and renders each row with the channel's number in the full list, its name and its
 * current program title, all looked up in ChannelManager. The row of the channel that
 * ChannelManager reports as current is drawn in a highlight colour, and updateAdapter swaps in a
 * fresh copy and re-reads that current channel. Lookups by ename let callers find the current
 * channel's row.
 */
package com.letv.browser.pad.liveTV.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.model.ProgramList.ProgramInfo;
import com.letv.browser.pad.liveTV.util.CharUtil;
import com.letv.browser.pad.liveTV.util.Constants;
import com.letv.browser.pad.liveTV.view.ChannelManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

public class ChannelListAdapter extends BaseAdapter {

    /**
     * Owned copy made by deepCopy, so later changes to the caller's list do not show here until
     * updateAdapter runs.
     */
    private List<ChannelModel> mChannels;
    private Context mContext;
    private String mCurrentEname;
    private ChannelManager mChannelManager;
    private int mType = Constants.CHANNEL_TYPE_ALL;

    public ChannelListAdapter(Context c, List<ChannelModel> channels, HashMap<String, String> programInfos,
            String currentEname, int channelType) {
        mContext = c.getApplicationContext();
        try {
            // If copying fails, the error is only printed, mChannels stays null and getCount
            // reports 0.
            mChannels = deepCopy(channels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCurrentEname = currentEname;
        mChannelManager = ChannelManager.getInstance(c.getApplicationContext());
        mType = channelType;
    }

    public void updateAdapter(List<ChannelModel> channels) {
        synchronized (mChannels) {
            // The old copy is emptied before the new one replaces it, so if the new copy fails the
            // adapter is left with an empty list.
            mChannels.clear();
            try {
                mChannels = deepCopy(channels);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Re-read after every update so the highlight follows whichever channel ChannelManager now
        // reports as current, rather than the one given to the constructor.
        mCurrentEname = mChannelManager.getCurrentChannelEName();
        this.notifyDataSetChanged();
    }

    /**
     * Round trip through Java serialization: every element must be Serializable, or writeObject
     * throws NotSerializableException. The source is written under its own lock, which
     * ChannelManager holds while it changes its lists.
     */
    public List deepCopy(List src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        synchronized (src) {
            out.writeObject(src);
        }
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        // The result is a new list with new element objects, so edits to either side never reach
        // the other.
        return (List) in.readObject();
    }

    public boolean checkCurrentList() {
        boolean isCurrentChannelList = false;
        // Rows with an empty ename are skipped, so a null current ename never counts as a match.
        String channelEname = mChannelManager.getCurrentChannelEName();
        synchronized (mChannels) {
            for (ChannelModel mod : mChannels) {
                if (!TextUtils.isEmpty(mod.channel_ename) && mod.channel_ename.equals(channelEname)) {
                    isCurrentChannelList = true;
                    break;
                }
            }
        }
        return isCurrentChannelList;
    }

    @Override
    public int getCount() {
        return mChannels == null ? 0 : mChannels.size();
    }

    @Override
    public ChannelModel getItem(int position) {
        synchronized (mChannels) {
            return mChannels.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Returns the first row whose ename matches, or -1 for an empty list or when nothing matches.
     */
    public int getItemPostionByChannelEName(String ename) {
        if (mChannels == null || mChannels.size() == 0) {
            return -1;
        }
        for (int i = 0; i < mChannels.size(); i++) {
            if (!TextUtils.isEmpty(mChannels.get(i).channel_ename) && mChannels.get(i).channel_ename.equals(ename)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions past the end yield null instead of throwing.
        if (position >= mChannels.size()) {
            return null;
        }
        ChannelListAdapter$ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ChannelListAdapter$ViewHolder(this);
            convertView = LayoutInflater.from(mContext.getApplicationContext()).inflate(R.layout.item_channel, null);
            viewHolder.number = (TextView) convertView.findViewById(R.id.text_channel_number);
            viewHolder.name = (TextView) convertView.findViewById(R.id.text_channel_name);
            viewHolder.programInfo = (TextView) convertView.findViewById(R.id.text_channel_programInfo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChannelListAdapter$ViewHolder) convertView.getTag();
        }
        viewHolder.name.setText(mChannels.get(position).channelName);
        ProgramInfo info = mChannelManager.getCurrentProgramInfoByChannelEname(mChannels.get(position).channel_ename);
        // A channel without a current program shows the program_empty string.
        if (info == null) {
            viewHolder.programInfo.setText(R.string.program_empty);
        } else {
            viewHolder.programInfo.setText(info.getTitle());
        }
        // The number view may be missing from the inflated layout, so every use of it is
        // null-checked.
        if (viewHolder.number != null) {
            int index = mChannelManager.getIndexOfChannelInfoWithEName(mChannels.get(position).channel_ename, Constants.CHANNEL_TYPE_ALL);
            viewHolder.number.setText(CharUtil.integerToString(index) + "");
        }
        // Both branches set every colour because rows are recycled, and a row once used for the
        // current channel would otherwise keep the highlight. The current row gets a fixed colour,
        // and the others get a colour state list that changes with the row's state.
        if (mChannels.get(position).channel_ename.equals(mCurrentEname)) {
            if (viewHolder.number != null) {
                viewHolder.number.setTextColor(mContext.getResources().getColor(R.color.current_channel_text_bg));
            }
            viewHolder.name.setTextColor(mContext.getResources().getColor(R.color.current_channel_text_bg));
            viewHolder.programInfo.setTextColor(mContext.getResources().getColor(R.color.current_channel_text_bg));
        } else {
            if (viewHolder.number != null) {
                viewHolder.number.setTextColor(mContext.getResources().getColorStateList(R.color.channeltextbg));
            }
            viewHolder.name.setTextColor(mContext.getResources().getColorStateList(R.color.channeltextbg));
            viewHolder.programInfo.setTextColor(mContext.getResources().getColorStateList(R.color.channeltextbg));
        }
        return convertView;
    }

}

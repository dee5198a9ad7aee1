/*
 * Shows every channel from ChannelManager in a grid of ROW_COUNT rows and as many columns as
 * needed, and toggles a channel's favourite state on click. show() fills or refreshes the adapter,
 * sizes the grid and subscribes to channel-list changes. hide() unsubscribes, so favourite add and
 * remove events redraw the grid only while the manager is visible. BACK hides it and tells the
 * listener through onHide.
 */
package com.letv.browser.pad.liveTV.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.letv.browser.pad.R;
import com.letv.browser.pad.liveTV.adapter.ChannelCollectionAdapter;
import com.letv.browser.pad.liveTV.model.ChannelModel;
import com.letv.browser.pad.liveTV.util.Constants;

import java.util.List;

/**
 * Favourites manager: every channel in a grid, filled column by column; a click adds the channel to
 * the favourites or removes it, and BACK closes the manager.
 */
public class CollectionManageView extends FrameLayout implements AdapterView.OnItemClickListener,
        ChannelManager.OnChannelListChangedListener {

    public interface OnCollectionViewListener {
        void onHide();
    }

    /**
     * Fixed number of rows. The grid grows sideways, one column per six channels.
     */
    private static final int ROW_COUNT = 6;

    private final CollectionGridView mGridView;
    private final ChannelManager mChannelManager;
    private ChannelCollectionAdapter mAdapter;
    private OnCollectionViewListener mListener;

    public CollectionManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.collection_manage_view, this);
        mGridView = (CollectionGridView) findViewById(R.id.collection_grid);
        mGridView.setOnItemClickListener(this);
        mChannelManager = ChannelManager.getInstance(context);
    }

    public void setCollectionViewListener(OnCollectionViewListener listener) {
        mListener = listener;
    }

    public void show() {
        List<ChannelModel> channels = mChannelManager.getChannelList(Constants.CHANNEL_TYPE_ALL);
        if (mAdapter == null) {
            // The adapter is built on the first show only and reused later with the new list, so
            // the grid keeps the same adapter instance.
            mAdapter = new ChannelCollectionAdapter(getContext(), channels, ROW_COUNT);
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.updateAdapter(channels);
        }
        // Column count is the ceiling of channels / ROW_COUNT, e.g. 13 channels give (13 + 5) / 6
        // = 3 columns. An empty list still gets one column, because setNumColumns needs at least
        // 1.
        mGridView.setNumColumns(Math.max(1, (channels.size() + ROW_COUNT - 1) / ROW_COUNT));
        mGridView.resetSelection();
        // Pairs with removeChannelListObserver in hide(). onChannelChanged is only expected while
        // the view is shown.
        mChannelManager.addChannelListObserver(this);
        setVisibility(View.VISIBLE);
        mGridView.requestFocus();
    }

    public void hide() {
        // Guards the unsubscribe so that hide() on an already hidden view does not remove the
        // observer a second time.
        if (getVisibility() == View.VISIBLE) {
            mChannelManager.removeChannelListObserver(this);
            mGridView.setFocusViewVisiblity(View.GONE);
            setVisibility(View.GONE);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the view is shown, both the down and the up event of BACK are consumed so that
        // neither reaches the parent. Only the up event closes the view.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShown()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                hide();
                if (mListener != null) {
                    mListener.onHide();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChannelModel channel = (ChannelModel) mAdapter.getItem(position);
        // Entries without a channel id cannot be favourites, so a click on them does nothing.
        if (channel.channelId == null) {
            return;
        }
        if (mChannelManager.isCollectionChannel(channel.channelId)) {
            // The state is read from the manager at click time. The grid is redrawn by the
            // CHANNEL_COLLECTION_ADD or CHANNEL_COLLECTION_REMOVE notification, not here.
            mChannelManager.removeColletcionChannel(channel.channelId);
        } else {
            mChannelManager.addCollectionChannel(channel.channelId);
        }
    }

    @Override
    public void onChannelEmpty(boolean isEmpty) {
    }

    @Override
    public void onChannelChanged(int what, Object obj) {
        // Other kinds of change are ignored, since only the favourite marks on the existing items
        // can change while the view is open.
        if (what == ChannelManager.CHANNEL_COLLECTION_ADD || what == ChannelManager.CHANNEL_COLLECTION_REMOVE) {
            mAdapter.notifyDataSetChanged();
        }
    }
}

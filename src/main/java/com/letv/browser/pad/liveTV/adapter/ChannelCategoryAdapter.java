/*
 * Pager adapter over four channel list pages, built once in the constructor in the order history,
 * all, collection and user-defined; the same views are reused rather than recreated. A current
 * page index, changed through setCurrentPostion, decides which page shows its category header and
 * which page receives the selection, focus and list-check calls forwarded by the later methods.
 */
package com.letv.browser.pad.liveTV.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.letv.browser.pad.liveTV.util.Constants;
import com.letv.browser.pad.liveTV.util.LetvLog;
import com.letv.browser.pad.liveTV.view.ChannelListView;
import com.letv.browser.pad.liveTV.view.ChannelMenu;

import java.util.ArrayList;

public class ChannelCategoryAdapter extends PagerAdapter { 
    /**
     * Page order matters: refeshChannel addresses pages by the fixed indexes 0 to 3, matching the
     * constructor's add order.
     */
    private ArrayList<ChannelListView> mChannelList;
    /**
     * Defaults to page 0, the history page, until setCurrentPostion is called.
     */
    private int mPosition = 0;
    public ChannelCategoryAdapter(Context context) {
        mChannelList = new ArrayList<ChannelListView>();
        
        ChannelListView historyPage = new ChannelListView(context);
        historyPage.setChannelType(Constants.CHANNEL_TYPE_HISTROY);
        mChannelList.add(historyPage);
        
        ChannelListView allPage = new ChannelListView(context);
        allPage.setChannelType(Constants.CHANNEL_TYPE_ALL);
        allPage.setShowCategory(true);
        mChannelList.add(allPage);
        
        ChannelListView collectionPage = new ChannelListView(context);
        collectionPage.setChannelType(Constants.CHANNEL_TYPE_COLLECTION);
        collectionPage.addHeaderForCollection();
        mChannelList.add(collectionPage);
        
        ChannelListView definedPage = new ChannelListView(context);
        definedPage.setChannelType(Constants.CHANNEL_TYPE_DEFINED);
        mChannelList.add(definedPage);
        
    }
    @Override
    public int getCount() {
        return mChannelList.size();
    }
    
    @Override
    public void startUpdate(View container) {
    }
    @Override
    public Object instantiateItem(View container, int position) {
        try {
            // A page view can still be attached to an old parent, so it is removed from that
            // parent first, because adding a view that already has a parent throws.
            if(mChannelList.get(position).getParent() == null) {
                ((ViewPager) container).addView(mChannelList.get(position),0);
            } else {
                ((ViewGroup)mChannelList.get(position).getParent()).removeView(mChannelList.get(position));
                ((ViewPager) container).addView(mChannelList.get(position),0);
            }
        } catch(Exception e) {
            LetvLog.e("parent=","" + mChannelList.get(position).getParent());
            e.printStackTrace();
        }
        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return mChannelList.get(position);
    }
    
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mChannelList.get(position));
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
    
    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across restarts.
        return null;
    }
    
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public void setCurrentPostion(int postion) {
        mPosition = postion;
        // Exactly one page, the chosen one, shows its category; every other page has it turned
        // off, including the all page that the constructor enabled.
        for(int i = 0; i < mChannelList.size(); i++) {
            if(i == postion) {
                mChannelList.get(i).setShowCategory(true);
            } else {
                mChannelList.get(i).setShowCategory(false);
            }
        }
    }
    
    public void refeshAllChannel() {
        for(int i = 0; i < mChannelList.size(); i++) {
            mChannelList.get(i).refeshChannel();
        }
    }

    public void refeshChannel(int category) {
        // Any category other than all, collection or user-defined, including history, refreshes
        // page 0.
        if (category == Constants.CHANNEL_TYPE_ALL) {
            mChannelList.get(1).refeshChannel();
        } else if (category == Constants.CHANNEL_TYPE_COLLECTION) {
            mChannelList.get(2).refeshChannel();
        } else if (category == Constants.CHANNEL_TYPE_DEFINED) {
            mChannelList.get(3).refeshChannel();
        } else {
            mChannelList.get(0).refeshChannel();
        }
    }
    
    public void setOnChannelChangedListener(ChannelMenu.OnChannelChangedListener l) {
        for (int i = 0; i < mChannelList.size(); i++) {
            mChannelList.get(i).setOnChannelChangedListener(l);
        }
    }
    /**
     * Forwarded to the current page only.
     */
    public void setSelectedChannel(int index) {
        mChannelList.get(mPosition).setSelectedChannel(index);
    }
    
    public void setSelectedCurrentChannel() {
        mChannelList.get(mPosition).setSelectedCurrentChannel();
    }
    
    public boolean checkCurrentList() {
        return mChannelList.get(mPosition).checkCurrentList();
    }
    
    public void calFocusPostion() {
        mChannelList.get(mPosition).calFocusPostion();
    }
    
    public void requestFocus() {
        mChannelList.get(mPosition).requestFocus();
    }
}

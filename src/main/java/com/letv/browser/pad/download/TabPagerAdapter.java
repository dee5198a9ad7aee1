/*
 * Serves the activity's two prebuilt page views to the pager. instantiateItem adds the view at
 * that index and returns the view itself as the key, so isViewFromObject compares by identity.
 * destroyItem removes the view again. Pages are never rebuilt, so the same views come back when
 * the user swipes back.
 */
package com.letv.browser.pad.download;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class TabPagerAdapter extends PagerAdapter {

    final DownloadActivity owner;

    TabPagerAdapter(DownloadActivity downloadActivity) {
        this.owner = downloadActivity;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // Zero until the activity has built its page list.
        return owner.pages != null ? owner.pages.size() : 0;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        for (int i = 0; i < ((ViewPager) container).getChildCount(); i++) {
            if (((ViewPager) container).getChildAt(i) == owner.pages.get(position)) {
                ((ViewPager) container).removeView(owner.pages
                        .get(position));
            }
        }

    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(owner.pages.get(position));
        return owner.pages.get(position);
    }
}

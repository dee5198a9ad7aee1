/*
 * Keeps the tab bar styled to match the pager. When a page becomes selected, index 0 highlights
 * the downloading tab and index 1 the completed tab; scroll callbacks are ignored.
 */
package com.letv.browser.pad.download;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final DownloadActivity owner;

    TabPageChangeListener(DownloadActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Any other index changes nothing; the activity's page list holds only these two pages.
        switch (position) {
            case 0:
                owner.updateTabHighlight(owner.downloadingIcon);
                break;
            case 1:
                owner.updateTabHighlight(owner.completeIcon);
                break;
        }

    }
}

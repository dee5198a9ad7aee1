/*
 * Chooses, once per process, which display-mode helper the player code uses. The first getHelper
 * call compares the device product name with one fixed string, picks one of two helper singletons,
 * and caches it for every later call.
 */
package com.letv.browser.pad.liveTV.porting;

import com.letv.browser.pad.liveTV.util.Product;

public class HelperInstance {
    private MediaPlayerInterface mMediaPlayerInterface;
    private static HelperInstance mHelperInstance;
    private static String LETV_40 = "Android TV on MStar Amber3";

    private HelperInstance() {
    }

    public static HelperInstance getInstance() {
        if (mHelperInstance == null) {
            mHelperInstance = new HelperInstance();
        }
        return mHelperInstance;
    }

    public MediaPlayerInterface getHelper() {
        // The choice happens only on the first call. A null or non-matching product name falls
        // through to the general helper.
        if (mMediaPlayerInterface == null) {
            String product = Product.getProductName();
            // MStar Amber3 devices set the aspect ratio through the TV picture manager
            if (product != null && product.equals(LETV_40)) {
                mMediaPlayerInterface = MediaPlayerHelper_40.getInstance();
            } else {
                mMediaPlayerInterface = MediaPlayerHelper.getInstance();
            }
        }
        return mMediaPlayerInterface;
    }
}

/*
 * Returns the device model string reported by Build.MODEL.
 */
package com.letv.browser.pad.liveTV.util;

import android.os.Build;

public class Product {

    public static String getProductName(){
    	return Build.MODEL;
    }
}

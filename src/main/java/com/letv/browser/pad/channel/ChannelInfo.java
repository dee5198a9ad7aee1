/*
 * Resolves the app's distribution channel once per process: a lazily built singleton reads the
 * "UMENG_CHANNEL" manifest meta-data entry through the package manager and keeps "MARKET" when the
 * package lookup fails; getChannel then returns the cached value.
 */
package com.letv.browser.pad.channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.letv.browser.pad.Browser;

public class ChannelInfo {

	private String channel = "MARKET";
	
    public static boolean enabled = true;

    public static final int channelTypes[] = new int[] {
           6,8,11,12,13
    };
    
    public static final String channelNames[] = new String[] {
        "AIJIA","QIPO","SHAFAWANG","DIANSHIJIA","DANGBEI",
        "GAOQINGFAN","HUANSHANGDIAN","ANZHUOSHANGDIAN","TVYINGYONGBAO","SHENMAZHUOMIAN","LETVSTORE"
    };
	
	private static ChannelInfo sInstance;

	private ChannelInfo(){
			try {
				channel = readUmengChannel();
			} catch (PackageManager.NameNotFoundException e) {
			}
	}
	
	/**
	 * Double-checked creation: the outer test skips the lock once the instance exists, and the
	 * inner test stops two threads that both saw null from each building one.
	 */
	public static ChannelInfo getInstance(){
		if (sInstance == null){
			synchronized (ChannelInfo.class) {
				if (sInstance == null){
					sInstance = new ChannelInfo();
				}
			}
		}
		return sInstance;
	}

	public static String readUmengChannel() throws PackageManager.NameNotFoundException{
		ApplicationInfo ai = Browser.getBrowserApp().getPackageManager()
				.getApplicationInfo(Browser.getBrowserApp().getPackageName(), PackageManager.GET_META_DATA);
		return ai.metaData.getString("UMENG_CHANNEL");
	}
	
	public String getChannel(){
		return channel;
	}


}

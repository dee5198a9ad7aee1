/*
 * Reads network state and the Wi-Fi MAC. The connectivity checks query the system services on each
 * call, while the MAC is cached in a static field that initDeviceInfo sets and getMac reads.
 */
package com.letv.browser.pad.liveTV.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class DeviceUtil {
	
	private static final String TAG = "LetvUSB: ";
	/**
	 * Stays "0" until initDeviceInfo finds a Wi-Fi MAC. getMac returns it as is, and UpdateService
	 * hands it to the channel-list request, which leaves it out of the URL.
	 */
	private static String mMac = "0";
	public static boolean isNetworkConnected(Context c) {
		NetworkInfo networkInfo = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// An active network that is still only connecting counts as not connected.
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}
	
	public static boolean isNetworkConnecting(Context c) {
		WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info != null) {
			NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(info.getSupplicantState());
			// These three supplicant stages count as a connection in progress.
			if ((state == NetworkInfo.DetailedState.CONNECTING) ||
				(state == NetworkInfo.DetailedState.AUTHENTICATING) ||
				(state == NetworkInfo.DetailedState.OBTAINING_IPADDR)) {
				return true;
			}
			// Scanning counts only when at least one saved network is configured; with a null or
			// empty list the method returns false.
			if (state == NetworkInfo.DetailedState.SCANNING) {
				List<WifiConfiguration> configLst = wifiManager.getConfiguredNetworks();
				if (configLst != null && configLst.size() > 0) {
					return true;
				}
			}
		}
		return false;
	}
	
	public static String getMac() {
		return mMac;
	}
	
	public static int getNetworkType(Context c) {
		ConnectivityManager cm = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// -1 means no active network; otherwise the ConnectivityManager type is returned, for
		// example TYPE_WIFI (1).
		if (info == null) {
			// 无可用网络
			return -1;
		} else {
			info.isConnectedOrConnecting();
		}
		return info.getType();
	}
	
	public static String getIP(Context c) {
		getNetworkType(c);
		return null;
	}
	
	public static void initDeviceInfo(Context c) {
		
		WifiManager wifiManager = (WifiManager)c.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
		
		if (wifiInfo != null) {
			String mac = wifiInfo.getMacAddress();
			if (mac != null) {
				// Colons are stripped, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff; a null manager,
				// info or address keeps the previous value.
				mMac = mac.replaceAll(":", "");
			}
		}
	}
}

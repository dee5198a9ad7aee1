/*
 * Collects identifying details of the device and app for LogBuilder's payloads: a MAC-style ID,
 * the app's version name, the product name from system properties, the OS name and release, and
 * random IDs. getMacAddress tries the Wi-Fi address first, then the net.local.mac property, and
 * finally a random 12-digit ID kept in shared preferences. The static model checks compare the
 * product name with two fixed tables.
 */
package com.letv.browser.pad.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.letv.browser.pad.Browser;

import java.util.Random;
import java.util.UUID;

/**
 * DeviceInfo获取当前设备的信息
 * 
 */
public class DeviceInfo {

	private Context context;
	TelephonyManager telephonyManager;

	/**
	 * Instantiates a new DeviceInfo
	 * 
	 * @param context
	 */
	public DeviceInfo(Context context) {
		this.context = context;
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE); // 获取手机管理器 ,

	}
	
	//本品牌模组表
    public static final String[] letvModels = {"C1","C1S","C1A","C1B","T1","T1S","NEWC1S","S40","GS39","S50","S240","S250","X60","MAX70","C2","S2-40","S2-50",};
    //特殊模组表
    public static final String[] specialModels = {"T1","S40","S50",};


	/**
	 * Gets the device mac address.
	 * 
	 * @return the device mac address
	 */
	public String getMacAddress() {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String mac= "";
		// 获取Wifi状态下的Mac地址
		if(wifiInfo!=null){
			mac = wifiInfo.getMacAddress(); // 无线网卡的网络地址
			//联网情况下也获取不到mac地址
			if(mac==null||"000000000000".equals(mac.replaceAll(":", ""))){
				return generateRandomMac();
			}
		}else{
			//尝试获取有线网口的mac地址
			if(!"".equals(getLocalMac())){
				return getLocalMac();
			}
			//wifi未联网
			return generateRandomMac();
		}
		// Colons are stripped, so 00:1A:2B:3C:4D:5E becomes 001A2B3C4D5E.
		return mac.replaceAll(":", "");
	}
	
	/**
	 * Makes the fallback ID only once and stores it under the generated_mac key, so later calls
	 * and later launches return the same 12 digits until the app's data is cleared. commit writes
	 * synchronously, so the value is saved before it is returned.
	 */
	public String generateRandomMac(){
		// 记录生成的mac地址到文件
		SharedPreferences prefs = Browser.getBrowserApp().getSharedPreferences("generated_mac" , Context.MODE_PRIVATE);
		String mac=prefs.getString("generated_mac", "");
		if("".equals(mac)){
			Random r = new Random();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 12; i++) {
				sb.append(String.valueOf(r.nextInt(9)));
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("generated_mac", sb.toString());
			editor.commit();
			return sb.toString();
		}else{
			return prefs.getString("generated_mac", "");
		}
	}
	
	/**
	 * 获取系统属性net.local.mac中的mac地址
	 */
	public String getLocalMac() {
		String macStr = "";
		try {
			// Read through the platform SystemProperties class. Any exception leaves the empty
			// string, which getMacAddress treats as having no wired address.
			macStr = SystemProperties.get("net.local.mac");
			macStr = macStr.replaceAll(":", "");
		} catch (Exception e) {
		}
		return macStr;
	}

	/**
	 * Gets the version name.
	 * 
	 * @return the version name
	 */
	public String getVersionName() {
		// Stays empty if the package lookup fails.
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;

	}

	/**
	 * Gets the product name.
	 * 
	 * @return the product name
	 */
	public static String getProductName() {
		// Falls back to the second property when the first is null or empty. Both may be empty,
		// and an empty name then matches neither model table.
		String sysModel = SystemProperties.get("ro.letv.product.name");
		if (sysModel == null || "".equals(sysModel)) {
			sysModel = SystemProperties.get("persist.product.letv.name");
		}
		return sysModel;
	}

	/**
	 * Gets the os name.
	 * 
	 * @return the os name
	 */
	public String getOsName() {
		return "android";
	}

	/**
	 * Gets the os version.
	 * 
	 * @return the os version
	 */
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Generate uuid.
	 * 
	 * @return the string
	 */
	public String generateUuid() {
		String uuid = UUID.randomUUID().toString();
		// The UUID's five hyphen-separated groups (8-4-4-4-12) are joined into 32 hex characters.
		String uid[] = uuid.split("-");
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < uid.length; i++) {
			builder.append(uid[i]);
		}
		return builder.toString();
	}
	
	/**
     * 判断是否是盒子类型的设备（对品牌进行判断）
     */
    public static boolean isLetvModel(String model){
        if(model != null){
            for(int i = 0; i< letvModels.length; i++){
                // Substring match on the upper-cased name, so x60-pro becomes X60-PRO and matches
                // X60. A null name gives false.
                if (model.toUpperCase().contains(letvModels[i]))
                    return true;
            }
        }
        return false;
    }
    
    /**
     * 判断是否是特殊的盒子类型的设备(对型号进行判定)
     */
    public static boolean isSpecialModel(String model){
        if(model != null){
            for(int i = 0; i< specialModels.length; i++){
                // Exact match after upper-casing, so s40 matches but S40A does not.
                if (model.toUpperCase().equals(specialModels[i]))
                    return true;
            }
        }
        return false;
    }
    
    /**
     * 判断是否是本品牌的机子
     */
    public static boolean isLetvDevice(){
    	return DeviceInfo.isLetvModel(DeviceInfo.getProductName());
    }

    /**
     * 判断是否是特殊设备(T1,S40,S50)
     */
    public static boolean isSpecialDevice(){
    	return DeviceInfo.isSpecialModel(DeviceInfo.getProductName());
    }

}

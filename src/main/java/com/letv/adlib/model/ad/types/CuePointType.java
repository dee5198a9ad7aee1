package com.letv.adlib.model.ad.types;

public enum CuePointType
{
	Page(0),//页级别广告
	DrawCurtain(1),//Splash 广告(闪屏广告)
	PreRoll(2),//前贴片广告
	Standard(3),//辅助广告
	MidRoll(4),//中插广告
	PostRoll(5),//后贴片广告
	Pause(6),//暂停广告
	Overlay(7);//悬浮广告
	private int _value;
	
	private CuePointType(int value)	
	{
		_value = value;
	}
	
	/**
	 * Fixed code as a decimal string, e.g. PreRoll gives "2", sent as ct.
	 */
	public String value() 
	{
		return Integer.toString(_value);
	}
}

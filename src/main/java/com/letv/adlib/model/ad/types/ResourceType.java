/*
 * Two resource kinds, Vod and Live, each returning its fixed int code.
 */
package com.letv.adlib.model.ad.types;

public enum ResourceType
{
	Vod(0),//点播
	Live(1);//直播
	private int _value;

	private ResourceType(int value)
	{
		_value = value;
	}

	public int value()
	{
		return _value;
	}
}

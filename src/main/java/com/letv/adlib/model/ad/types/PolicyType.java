/*
 * Two polling policies, each tied to a fixed int code returned by value().
 */
package com.letv.adlib.model.ad.types;

public enum PolicyType
{
	Sequence(0),//顺序轮询
	Random(1);//随机轮询
	private int _value;

	private PolicyType(int value)
	{
		_value = value;
	}

	public int value()
	{
		return _value;
	}
}

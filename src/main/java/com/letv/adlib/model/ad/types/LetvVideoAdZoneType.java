/*
 * Ad zone types, each mapped to a fixed lowercase string that value() returns; for example,
 * PREROLL gives "preroll".
 */
package com.letv.adlib.model.ad.types;

public enum LetvVideoAdZoneType 
{
	SPLASH_SCREEN("splash_screen"),
	FOCUS("focus"),
	BANNER("banner"),
	PREROLL("preroll"),
	PAUSE("pause");
	

	private String _value;

	private LetvVideoAdZoneType(String value) 
	{
		_value = value;
	}

	public String value() 
	{
		return _value;
	}
}

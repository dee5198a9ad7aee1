/*
 * Holds one string, initially null, and prints it after a label.
 */
package com.letv.browser.pad;

public class ExtractedString
{
	private String value=null;
	
	@Override
	public String toString()
	{
		return "ExtractedString = "+value;
	}

}

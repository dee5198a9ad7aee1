/*
 * Seven public string fields, all null until a caller sets them.
 */
package com.letv.adlib.model.request;

public class TrackingReqArkInfo {
	public String rt;
	public String oid;
	public String im;
	public String cuid;
	public String t;
	public String data;
	public String s;
}

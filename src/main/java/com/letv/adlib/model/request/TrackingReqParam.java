/*
 * Pairs a tracking URL with its ark info; both start null.
 */
package com.letv.adlib.model.request;

public class TrackingReqParam {
	public TrackingReqArkInfo arkInfo;
	public String trackingURL;
}

/*
 * A single public retry count, zero until a caller assigns it.
 */
package com.letv.adlib.model.request;

public class HClientParams {
	public int retryCount;
}

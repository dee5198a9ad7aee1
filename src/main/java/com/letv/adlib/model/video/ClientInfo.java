/*
 * An empty class with no fields or methods; it holds no data.
 */
package com.letv.adlib.model.video;

public class ClientInfo {
}

/*
 * An empty class with no fields or methods; it holds no data.
 */
package com.letv.adlib.managers.status.avd;

public class AVDInitParam {
}

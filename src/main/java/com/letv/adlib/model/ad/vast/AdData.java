/*
 * An empty class with no fields or methods; it holds no data.
 */
package com.letv.adlib.model.ad.vast;

public class AdData {
}

/*
 * Declares an empty public class with no fields or methods.
 */
package com.letv.browser.pad.download.database;

public class PlaceholderStub {

}

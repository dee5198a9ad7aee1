/*
 * Lets a caller learn a check's result; onChanged(false) is sent when a manual check finds nothing
 * newer.
 */
package com.letv.browser.pad.d;

public abstract interface UpdateCallback
{
  public abstract void onChanged(boolean isChanged);
}

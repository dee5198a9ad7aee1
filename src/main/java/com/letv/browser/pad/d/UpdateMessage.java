/*
 * Serializable holder for one parsed update answer. It carries a status code that the checker,
 * dialog and dismiss listener branch on, a version and note joined into the dialog text, and the
 * download URL that DownloadThread opens.
 */
package com.letv.browser.pad.d;

import java.io.Serializable;

public class UpdateMessage
  implements Serializable
{
  /**
   * Status code 2 makes the dialog forced and closes the activities when the dialog is dismissed.
   */
  private int info;
  private String version;
  private String note;
  private String url;

  public int getInfo()
  {
    return this.info;
  }

  public void setInfo(int info)
  {
    this.info = info;
  }

  public String getVersion()
  {
    return this.version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  public String getNote()
  {
    return this.note;
  }

  public void setNote(String note)
  {
    this.note = note;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public String toString()
  {
    return "UpdateMessage [info=" + this.info + ", version=" + this.version + ", note=" + this.note + ", url=" + this.url + "]";
  }
}

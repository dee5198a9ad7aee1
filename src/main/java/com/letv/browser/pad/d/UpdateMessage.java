package com.letv.browser.pad.d;

import java.io.Serializable;

public class UpdateMessage
  implements Serializable
{
  private int info;
  private String version;
  private String note;
  private String url;

  public int getInfo()
  {
    return this.info;
  }

  public void setInfo(int paramInt)
  {
    this.info = paramInt;
  }

  public String getVersion()
  {
    return this.version;
  }

  public void setVersion(String paramString)
  {
    this.version = paramString;
  }

  public String getNote()
  {
    return this.note;
  }

  public void setNote(String paramString)
  {
    this.note = paramString;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setUrl(String paramString)
  {
    this.url = paramString;
  }

  public String toString()
  {
    return "UpdateMessage [info=" + this.info + ", version=" + this.version + ", note=" + this.note + ", url=" + this.url + "]";
  }
}

package com.letv.browser.pad.d;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread
{
  final UpdateManager manager;

  public DownloadThread(UpdateManager paramUpdateManager)
  {
    this.manager = paramUpdateManager;
  }

  public void run()
  {
    if (Environment.getExternalStorageState().equals("mounted"))
    {
      String dirPath = Environment.getExternalStorageDirectory() + File.separator + "examplecorp" + File.separator;
      File localFile = new File(dirPath);
      if (!localFile.exists())
        localFile.mkdir();
      HttpURLConnection localHttpURLConnection = null;
      FileOutputStream localFileOutputStream = null;
      try
      {
        localHttpURLConnection = (HttpURLConnection)new URL(this.manager.updateInfo.getUrl()).openConnection();
        localHttpURLConnection.setConnectTimeout(30000);
        localHttpURLConnection.setReadTimeout(30000);
        if (localHttpURLConnection.getResponseCode() == 200)
        {
          InputStream localInputStream = localHttpURLConnection.getInputStream();
          int contentLength = localHttpURLConnection.getContentLength();
          // message 0: download started, arg2 carries the total size
          this.manager.handler.sendMessage(this.manager.handler.obtainMessage(0, 0, contentLength));
          this.manager.apkFile = new File(localFile, "ifacetvbrowser.apk");
          localFileOutputStream = new FileOutputStream(this.manager.apkFile);
          byte[] arrayOfByte = new byte[2048];
          int downloaded = 0;
          while (true)
          {
            int read = localInputStream.read(arrayOfByte, 0, arrayOfByte.length);
            if ((read == -1) || (this.manager.cancelled))
              break;
            localFileOutputStream.write(arrayOfByte, 0, read);
            // message 1: progress, arg1 is the byte count so far, arg2 the total size
            this.manager.handler.sendMessage(this.manager.handler.obtainMessage(1, downloaded += read, contentLength));
          }
          localInputStream.close();
          localFileOutputStream.close();
          if (this.manager.cancelled)
            this.manager.apkFile.delete();
          else
            this.manager.installApk();
        }
        else
        {
          // message 2: server side failure
          this.manager.handler.sendEmptyMessage(2);
        }
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
        // message 3: client side failure
        this.manager.handler.sendEmptyMessage(3);
      }
      finally
      {
        if (localHttpURLConnection != null)
          localHttpURLConnection.disconnect();
        // a failed read or write leaves the file open; closing it again after success does nothing
        if (localFileOutputStream != null)
          try
          {
            localFileOutputStream.close();
          }
          catch (IOException localIOException)
          {
            localIOException.printStackTrace();
          }
        // message 100: download finished, close the dialog
        this.manager.handler.sendEmptyMessage(100);
        UpdateChecker.updating = false;
      }
    }
    else
    {
      this.manager.handler.sendEmptyMessage(3);
    }
  }
}

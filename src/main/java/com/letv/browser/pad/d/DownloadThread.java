/*
 * Downloads the update package on a background thread into a folder on external storage and
 * reports each stage to the handler held by UpdateManager, which is the dialog's
 * UpdateDialogHandler. It reads the URL, the cancel flag and the handler from the manager, and
 * writes the saved file back to it before asking the manager to install it. Once storage is
 * mounted, the finally block always dismisses the dialog with message 100 and clears
 * UpdateChecker.updating, whether the download succeeds, fails or is cancelled.
 */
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

  public DownloadThread(UpdateManager manager)
  {
    this.manager = manager;
  }

  public void run()
  {
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    {
      String dirPath = Environment.getExternalStorageDirectory() + File.separator + "examplecorp" + File.separator;
      File dir = new File(dirPath);
      // The result of mkdir is not checked; a folder that still does not exist makes the
      // FileOutputStream constructor throw an IOException, which sends message 3.
      if (!dir.exists())
        dir.mkdir();
      HttpURLConnection connection = null;
      FileOutputStream output = null;
      try
      {
        connection = (HttpURLConnection)new URL(this.manager.updateInfo.getUrl()).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
          InputStream input = connection.getInputStream();
          int contentLength = connection.getContentLength();
          // message 0: download started, arg2 carries the total size
          this.manager.handler.sendMessage(this.manager.handler.obtainMessage(0, 0, contentLength));
          this.manager.apkFile = new File(dir, "ifacetvbrowser.apk");
          output = new FileOutputStream(this.manager.apkFile);
          byte[] buffer = new byte[2048];
          int downloaded = 0;
          // The cancel flag is checked only after each read, so a cancel drops the bytes of that
          // read; with reads of 2048, 2048 and 1000 bytes, the progress messages carry 2048, 4096
          // and 5096.
          while (true)
          {
            int read = input.read(buffer, 0, buffer.length);
            if ((read == -1) || (this.manager.cancelled))
              break;
            output.write(buffer, 0, read);
            // message 1: progress, arg1 is the byte count so far, arg2 the total size
            this.manager.handler.sendMessage(this.manager.handler.obtainMessage(1, downloaded += read, contentLength));
          }
          input.close();
          output.close();
          // installApk runs on this thread before the finally block sends message 100, so the
          // installer is started before the dialog closes.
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
      catch (IOException e)
      {
        e.printStackTrace();
        // message 3: client side failure
        this.manager.handler.sendEmptyMessage(3);
      }
      finally
      {
        if (connection != null)
          connection.disconnect();
        // a failed read or write leaves the file open; closing it again after success does nothing
        if (output != null)
          try
          {
            output.close();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }
        // message 100: download finished, close the dialog
        this.manager.handler.sendEmptyMessage(100);
        UpdateChecker.updating = false;
      }
    }
    else
    {
      // When storage is not mounted, only message 3 is sent and the dialog gets no message 100
      // from this path.
      this.manager.handler.sendEmptyMessage(3);
    }
  }
}
